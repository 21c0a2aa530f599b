package defaultpackage;

/**
 * Turns plain Java objects into ModelResults; Transformers are given the one in use.
 */
public interface DataSchema {
}
