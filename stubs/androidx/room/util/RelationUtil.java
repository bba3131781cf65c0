// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room.util;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RelationUtil {
  private RelationUtil() {
  }

  /**
   * Hands map to fetchBlock in parts of at most MAX_BIND_PARAMETER_CNT keys. Collections are filled
   * in place; single values a part receives are copied back into map.
   */
  public static <V> void recursiveFetchLongSparseArray(LongSparseArray<V> map,
      boolean isRelationCollection, Function1<LongSparseArray<V>, Unit> fetchBlock) {
    LongSparseArray<V> part = new LongSparseArray<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
    final int size = map.size();
    for (int i = 0; i < size; i++) {
      part.put(map.keyAt(i), map.valueAt(i));
      if (part.size() == RoomDatabase.MAX_BIND_PARAMETER_CNT || i == size - 1) {
        fetchBlock.invoke(part);
        if (!isRelationCollection) {
          map.putAll(part);
        }
        part = new LongSparseArray<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      }
    }
  }
}
