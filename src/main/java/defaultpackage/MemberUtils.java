/*
 * Small static reflection checks used when matching arguments to members.
 */
package defaultpackage;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

/**
 * Reflection helpers shared by the member models.
 */
final class MemberUtils {
    private MemberUtils() {
    }

    static String getName(Member member) {
        return member.getName();
    }

    static boolean isVarArgs(Member member) {
        // Any Member that is not a Method is cast to Constructor.
        return member instanceof Method ? ((Method) member).isVarArgs() : ((Constructor) member).isVarArgs();
    }

    /** The wrapper class of a primitive type (int.class gives Integer.class); other types as given. */
    static Class boxed(Class type) {
        // A one-element primitive array returns its element boxed, so getClass gives the wrapper;
        // void has no arrays, so it is kept as given.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }

    /**
     * Whether value can be passed for a parameter of the type: null fits any non-primitive type,
     * and a Number fits any number type (Invoker.coerceArguments converts it).
     */
    static boolean fits(Class type, Object value) {
        if (value == null) {
            return !type.isPrimitive();
        }
        Class target = boxed(type);
        // For example, with an int parameter and a Long value, Integer is not its instance, but
        // Long is a Number and Integer is a Number type, so the value fits.
        return target.isInstance(value) || value instanceof Number && Number.class.isAssignableFrom(target);
    }
}
