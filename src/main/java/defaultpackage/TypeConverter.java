package defaultpackage;

/**
 * 类型转换器
 */
public interface TypeConverter<I, O> {
}
