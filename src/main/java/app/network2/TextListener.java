/*
 * Callback interface that receives an id, a text and a flag together.
 */
package app.network2;

public interface TextListener {
    void onText(final int id, final String text, final boolean flag);
}
