package app.ui;

/**
 * Helper of the view keys' record-style toString, which reads "Name[a=..., b=...]".
 */
public final class RecordStrings {

    /**
     * Appends the simple class name followed by the opening text.
     */
    public static void appendHeader(Class<?> type, StringBuilder builder, String open) {
        builder.append(type.getSimpleName()).append(open);
    }
}
