/*
 * Resolves a call among overloads by argument count. It takes the parameter type list stored for
 * that count, unwraps each template argument toward it, then asks findMember for the member that
 * best fits the unwrapped values. A match yields a MemberInvocation with its arguments reordered
 * or coerced; any miss yields a FailedInvocation.
 */
package defaultpackage;

import freemarker.template.TemplateModelException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class OverloadResolver extends OverloadedMethodsBase {

  OverloadResolver(boolean overloaded) {
    super(overloaded);
  }

  @Override
  Class[] getParameterTypes(MemberModel memberModel) {
    return memberModel.getParameterTypes();
  }

  @Override
  void setArgumentOrder(Class[] parameterTypes, int[] argumentOrder) {}

  @Override
  InvocationResult invokeWithArgs(List modelArgs, Invoker invoker) throws TemplateModelException {
    if (modelArgs == null) {
      modelArgs = Collections.EMPTY_LIST;
    }
    int l = modelArgs.size();
    Class[][] typeLists = getTypeLists();
    // More arguments than any overload accepts
    if (typeLists.length <= l) {
      return FailedInvocation.NO_MATCH;
    }
    // No overload takes exactly this number of arguments
    Class[] c = typeLists[l];
    if (c == null) {
      return FailedInvocation.NO_MATCH;
    }

    Object[] args = new Object[l];
    int[] argumentOrder = getArgumentOrder(l);
    // The shared default order is treated as no order, so unwrapping receives 0 for each argument
    // and no reordering is applied later.
    if (argumentOrder == OverloadedMethodsBase.DEFAULT_ARGUMENT_ORDER) {
      argumentOrder = null;
    }

    // Convert object wrappers to java objects
    Iterator it = modelArgs.iterator();
    for (int i = 0; i < l; ++i) {
      Object arg = invoker.unwrapArgument((ModelResult) it.next(), c[i], argumentOrder != null ? argumentOrder[i] : 0);
      if (arg == ConversionMarkers.CANT_CONVERT) {
        // Positions are reported 1-based, so a failure on the first argument reports 1.
        return FailedInvocation.argumentMismatch(i + 1);
      }
      args[i] = arg;
    }

    MemberLookup candidate = findMember(args, false);
    if (candidate instanceof MemberModel) {
      MemberModel memberModel = (MemberModel) candidate;
      // With useArgumentOrder set, arguments are reordered only when a non-default order exists.
      // Otherwise they are coerced to the chosen member's parameter types.
      if (useArgumentOrder) {
        if (argumentOrder != null) {
          applyArgumentOrder(args, memberModel.getParameterTypes(), argumentOrder);
        }
      } else {
        Invoker.coerceArguments(memberModel.getParameterTypes(), args);
      }
      return new MemberInvocation(memberModel, args);

    }
    // Any result that is not a MemberModel is cast to LookupFailure.
    return FailedInvocation.fromLookup((LookupFailure) candidate, args);
  }
}
