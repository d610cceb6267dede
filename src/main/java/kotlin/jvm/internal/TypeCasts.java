/*
 * Raises ClassCastException when a value does not fit a Kotlin function type of a given arity or
 * the mutable-map type. checkArity derives the arity from ArityFunction or the fixed-arity
 * interfaces, castToMutableMap rejects maps that implement MappedMarker, and both report through
 * throwCastError.
 */
package kotlin.jvm.internal;

import java.util.HashMap;
import java.util.Map;

import app.functions.BinaryFunction;
import app.functions.Function1;
import app.functions.Initializer;
import app.functions.TernaryFunction;
import app.ui.UiUtils;
import app.util2.FunctionBase;
import markers.MappedMarker;

public abstract class TypeCasts {
    public static void checkArity(FunctionBase obj, int arity) {
        // A null obj always passes. An object matching none of the interfaces gets -1 and so fails
        // for any non-negative arity. For example, a Function1 checked against 2 gives 1 != 2 and
        // throws.
        if (obj != null && ((obj instanceof ArityFunction ? ((ArityFunction) obj).getArity()
                : obj instanceof Initializer ? 0
                : obj instanceof Function1 ? 1
                : obj instanceof BinaryFunction ? 2
                : obj instanceof TernaryFunction ? 3
                : -1) != arity)) {
            throwCastError(obj, "kotlin.jvm.functions.Function" + arity);
        }
    }

    public static Map castToMutableMap(HashMap map) {
        if (map instanceof MappedMarker) {
            throwCastError(map, "kotlin.collections.MutableMap");
        }
        return map;
    }

    public static void throwCastError(Object obj, String targetType) {
        // For a null obj the message reads "null cannot be cast to " followed by the target type.
        String message = UiUtils.concat3((obj == null ? "null" : obj.getClass().getName()), " cannot be cast to ", targetType);
        ClassCastException exception = new ClassCastException(message);

        Class<?> cls = TypeCasts.class;
        Intrinsics.sanitizeStackTrace(exception, cls.getName());
        throw exception;
    }
}
