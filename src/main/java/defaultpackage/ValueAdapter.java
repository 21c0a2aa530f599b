package defaultpackage;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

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
  public abstract void write(JsonWriter writer, T value) throws IOException;

  /**
   * Reads a value from {@code reader}.
   *
   * @return the read value.
   */
  public abstract T read(JsonReader reader) throws IOException;
}
