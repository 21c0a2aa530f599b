/*
 * Declares a single step that takes an input buffer and an output buffer.
 */
package defaultpackage;

/**
 * One step of block work over a shared state. The ciphers in this package keep all of their state
 * in the register they were built on and read neither array.
 */
public interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
