package defaultpackage;

import java.util.HashMap;
import java.util.Map;

public abstract class NumberTypeRegistry {
    public static final DefaultTypes defaultTypes = new DefaultTypes();
    public static final NumberTypeMap numberTypes = new NumberTypeMap();
    protected int defaultWidth = 12;
    protected int defaultHeight = 12;
    protected int defaultScale = 4;

    public static class DefaultTypes extends NumberTypeRegistry {
    }

    public static class NumberTypeMap extends NumberTypeRegistry {
        private static final Map typeMap = buildTypeMap();

        private static Map buildTypeMap() {
            Map m = new HashMap(17);
            Integer i = new Integer(0);
            Class b = byteClass == null ? (byteClass = loadClass("java.lang.Byte")) : byteClass;
            m.put(b, i);
            Class s = shortClass == null ? (shortClass = loadClass("java.lang.Short")) : shortClass;
            m.put(s, i);
            Class t = integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass;
            m.put(t, i);
            Class c = longClass == null ? (longClass = loadClass("java.lang.Long")) : longClass;
            m.put(c, new Integer(1));
            Class f = floatClass == null ? (floatClass = loadClass("java.lang.Float")) : floatClass;
            m.put(f, new Integer(2));
            Class d = doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass;
            m.put(d, new Integer(3));
            Class bigint = bigIntegerClass == null ? (bigIntegerClass = loadClass("java.math.BigInteger")) : bigIntegerClass;
            m.put(bigint, new Integer(4));
            Class bigdecimal = bigDecimalClass == null ? (bigDecimalClass = loadClass("java.math.BigDecimal")) : bigDecimalClass;
            m.put(bigdecimal, new Integer(5));
            return m;
        }
    }

    static Class bigDecimalClass;
    static Class bigIntegerClass;
    static Class byteClass;
    static Class doubleClass;
    static Class floatClass;
    static Class integerClass;
    static Class longClass;
    static Class shortClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
