/*
 * The common shape of callable members: a lookup returns one as a MemberLookup, and a caller
 * checks its parameters and flags before calling invoke.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;

import java.lang.reflect.InvocationTargetException;

/**
 * A method or constructor that can be called with unwrapped arguments.
 */
abstract class MemberModel extends MemberLookup {
    /**
     * Checked reflection exceptions pass straight through to the caller.
     */
    abstract ModelResult invoke(Invoker invoker, Object target, Object[] arguments)
            throws TemplateModelException, InvocationTargetException, IllegalAccessException;

    abstract String getName();

    abstract boolean isConstructor();

    abstract boolean isStatic();

    abstract boolean isVarArgs();

    abstract Class[] getParameterTypes();
}
