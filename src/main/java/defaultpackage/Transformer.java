package defaultpackage;

/**
 * Turns a raw data record into a ModelResult according to the given schema.
 */
public interface Transformer {
    /**
     * Transforms a data record.
     *
     * @param dataRecord The {@link Object} representing data.
     * @param schema     The schema of the data.
     * @return The data result of transformation.
     */
    ModelResult transform(Object dataRecord, DataSchema schema);
}
