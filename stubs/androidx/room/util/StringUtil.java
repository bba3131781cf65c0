// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room.util;

public final class StringUtil {
  private StringUtil() {
  }

  public static StringBuilder newStringBuilder() {
    return new StringBuilder();
  }

  /** Appends count placeholders, "?,?,?" for 3. */
  public static void appendPlaceholders(StringBuilder builder, int count) {
    for (int i = 0; i < count; i++) {
      builder.append(i == 0 ? "?" : ",?");
    }
  }
}
