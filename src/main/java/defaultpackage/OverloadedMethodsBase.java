package defaultpackage;

import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The members sharing one name, grouped by argument count. For each count, getTypeLists keeps the
 * parameter types common to all members taking that many arguments (Object where they differ).
 */
abstract class OverloadedMethodsBase {
    /** The order meaning "each argument stays where it is". */
    static final int[] DEFAULT_ARGUMENT_ORDER = new int[0];

    /** Whether arguments are reordered (when an order exists) instead of coerced to the parameter types. */
    final boolean useArgumentOrder;
    private final List<MemberModel> members = new ArrayList<>();
    private Class[][] typeLists = new Class[0][];

    OverloadedMethodsBase(boolean useArgumentOrder) {
        this.useArgumentOrder = useArgumentOrder;
    }

    abstract Class[] getParameterTypes(MemberModel memberModel);

    abstract void setArgumentOrder(Class[] parameterTypes, int[] argumentOrder);

    abstract InvocationResult invokeWithArgs(List modelArgs, Invoker invoker) throws TemplateModelException;

    void addMember(MemberModel member) {
        Class[] types = getParameterTypes(member);
        int n = types.length;
        if (typeLists.length <= n) {
            typeLists = Arrays.copyOf(typeLists, n + 1);
        }
        if (typeLists[n] == null) {
            typeLists[n] = types.clone();
        } else {
            for (int i = 0; i < n; i++) {
                if (typeLists[n][i] != types[i]) {
                    typeLists[n][i] = Object.class;
                }
            }
        }
        members.add(member);
    }

    Class[][] getTypeLists() {
        return typeLists;
    }

    /** This base keeps no order of its own: every argument count uses the default order. */
    int[] getArgumentOrder(int argumentCount) {
        return DEFAULT_ARGUMENT_ORDER;
    }

    /** Puts args in the order given, where order[i] is the position args[i] is taken from. */
    void applyArgumentOrder(Object[] args, Class[] parameterTypes, int[] order) {
        Object[] original = args.clone();
        for (int i = 0; i < args.length && i < order.length; i++) {
            args[i] = original[order[i]];
        }
    }

    /**
     * The one member (varargs or not, as asked) whose parameters the arguments fit, or a
     * LookupFailure when none or several do.
     */
    MemberLookup findMember(Object[] args, boolean varArgs) {
        MemberModel found = null;
        for (MemberModel member : members) {
            Class[] types = getParameterTypes(member);
            if (types.length != args.length || member.isVarArgs() != varArgs || !fitsAll(types, args)) {
                continue;
            }
            if (found != null) {
                return LookupFailure.AMBIGUOUS;
            }
            found = member;
        }
        return found != null ? found : LookupFailure.NONE;
    }

    private static boolean fitsAll(Class[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (!MemberUtils.fits(types[i], args[i])) {
                return false;
            }
        }
        return true;
    }
}
