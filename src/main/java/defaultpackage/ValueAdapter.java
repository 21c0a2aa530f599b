package defaultpackage;

import java.io.IOException;

/**
 * Reads and writes values of type {@code T}.
 *
 * @param <T> the value type.
 */
public abstract class ValueAdapter<T> {
  /**
   * Writes {@code value} to {@code writer}.
   */
  public abstract void write(ValueWriter writer, T value) throws IOException;

  /**
   * Reads a value from {@code reader}.
   *
   * @return the read value.
   */
  public abstract T read(ValueReader reader) throws IOException;
}
