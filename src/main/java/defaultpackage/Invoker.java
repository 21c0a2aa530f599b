/*
 * Bridges template values and Java calls. unwrapArgument turns a wrapped model back into a plain
 * value and checks it against a parameter type. coerceArguments adjusts numeric arguments to the
 * exact parameter types. invokeMethod performs the reflective call and wraps what comes back.
 * Unwrapping and coercing come before invoking, because Method.invoke rejects a boxed number the
 * parameter can't take, such as a Long for an Integer parameter.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;

/**
 * Wraps Java values as ModelResults, unwraps them back for calls, and calls methods reflectively.
 */
class Invoker implements DataSchema {

    /**
     * The value behind model if it fits type, else ConversionMarkers.CANT_CONVERT. A model that
     * wraps no value stands for itself. The position's order flag takes no part here.
     */
    Object unwrapArgument(ModelResult model, Class type, int order) {
        // A CollectionResult is replaced by the collection it wraps; any other model, including
        // null, is checked as it is.
        Object value = model instanceof CollectionResult ? ((CollectionResult) model).collection : model;
        // CANT_CONVERT is a marker and not null, so a null value that fits a parameter can still
        // be told apart from a failed match.
        return MemberUtils.fits(type, value) ? value : ConversionMarkers.CANT_CONVERT;
    }

    /** Converts each Number argument to the number type of its parameter, in place. */
    static void coerceArguments(Class[] parameterTypes, Object[] args) {
        // Stops at the shorter array, so any arguments beyond the parameter list are left
        // untouched.
        for (int i = 0; i < args.length && i < parameterTypes.length; i++) {
            if (args[i] instanceof Number) {
                // The parameter type is boxed first, so an int parameter matches the Integer
                // branch of coerce.
                args[i] = coerce((Number) args[i], MemberUtils.boxed(parameterTypes[i]));
            }
        }
    }

    /**
     * Narrowing uses the Number methods, so values can truncate or wrap: 3.7 becomes 3 for
     * Integer, and 300 becomes 44 for Byte. The big types go through the decimal string, so 2.5
     * becomes 2 for BigInteger, and a NaN or infinite double makes the BigDecimal constructor
     * throw NumberFormatException. Any other type, such as Number or Object, gets n unchanged.
     */
    private static Object coerce(Number n, Class type) {
        if (type == Integer.class) return n.intValue();
        if (type == Long.class) return n.longValue();
        if (type == Double.class) return n.doubleValue();
        if (type == Float.class) return n.floatValue();
        if (type == Short.class) return n.shortValue();
        if (type == Byte.class) return n.byteValue();
        if (type == BigDecimal.class) return new BigDecimal(n.toString());
        if (type == BigInteger.class) return new BigDecimal(n.toString()).toBigInteger();
        return n;
    }

    /** Calls method on target and wraps its result; a result this invoker can't wrap is an error. */
    ModelResult invokeMethod(Object target, Method method, Object[] args)
            throws TemplateModelException, InvocationTargetException, IllegalAccessException {
        // An exception thrown by the method arrives as InvocationTargetException, and an access
        // problem as IllegalAccessException; both reach the caller unchanged.
        Object result = method.invoke(target, args);
        // A null result passes through as a null model, and a result that already is a ModelResult
        // is returned as it is.
        if (result == null || result instanceof ModelResult) {
            return (ModelResult) result;
        }
        if (result instanceof Collection) {
            // Any Collection, whether a List or a Set, becomes a CollectionResult; unwrapArgument
            // later undoes this by reading its collection field.
            return new CollectionResult((Collection) result, this);
        }
        // Any other result type, such as a String or a Map, is refused. A method returning neither
        // a model nor a collection can therefore not be called this way.
        throw new TemplateModelException("Can't wrap a " + result.getClass().getName() + " returned by " + method.getName());
    }
}
