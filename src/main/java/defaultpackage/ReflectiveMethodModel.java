/*
 * Wraps a reflective Method or Constructor as a MemberModel, with parameter types supplied by the
 * caller. The name, static and varargs queries read the wrapped member, and invoke hands the call
 * to the given Invoker.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

final class ReflectiveMethodModel extends MemberModel {
    
    private final Member method;
    /**
     * Stored as passed in rather than read from the member, and getParameterTypes returns this
     * same array.
     */
    final Class[] parameterTypes;

    ReflectiveMethodModel(Method method, Class[] parameterTypes) {
        this.method = method;
        this.parameterTypes = parameterTypes;

    }

    ReflectiveMethodModel(Constructor constucotr, Class[] parameterTypes) {
        this.method = constucotr;
        this.parameterTypes = parameterTypes;

    }

    @Override
    ModelResult invoke(Invoker invoker, Object o, Object[] specifiedArguments) throws TemplateModelException, InvocationTargetException, IllegalAccessException {
        return invoker.invokeMethod(o, (Method) method, specifiedArguments);
    }

    @Override
    String getName() {
        return MemberUtils.getName(method);
    }

    @Override
    boolean isConstructor() {
        // True only for an instance built with the Constructor overload.
        return (method instanceof Constructor);
    }

    @Override
    boolean isStatic() {
        // Reads the STATIC bit from the member's modifier flags.
        return ((method.getModifiers() & Modifier.STATIC ) != 0);
    }

    @Override
    boolean isVarArgs() {
        return MemberUtils.isVarArgs(method);
    }

    @Override
    Class[] getParameterTypes() {
        return this.parameterTypes;
    }

}
