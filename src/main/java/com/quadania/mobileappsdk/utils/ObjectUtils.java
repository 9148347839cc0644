/*
 * Equality, hashing, defaulting and emptiness checks that accept null. Every typed isEmpty
 * overload treats null as empty. The Object overload checks at runtime for arrays, CharSequence,
 * Collection, Map and the sparse array types, and returns false for any other non-null object.
 * Each isNotEmpty negates the isEmpty overload with the same parameter type, chosen at compile
 * time.
 */
package com.quadania.mobileappsdk.utils;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

  public static boolean equals(Object a, Object b) {
    // Reference equality is tested first, so two nulls are equal; otherwise a's equals decides.
    return (a == b) || (a != null && a.equals(b));
  }

  public static <T> T getOrDefault(T value, T defaultValue) {
    // Only null triggers the default, so empty strings or collections are returned as they are.
    return value != null ? value : defaultValue;
  }

  public static int hashCode(Object obj) {
    // Null hashes to 0.
    return (obj != null) ? obj.hashCode() : 0;
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) public static boolean isEmpty(LongSparseArray array) {
    return array == null || array.size() == 0;
  }

  public static boolean isEmpty(SparseArray array) {
    return array == null || array.size() == 0;
  }

  public static boolean isEmpty(SparseBooleanArray array) {
    return array == null || array.size() == 0;
  }

  public static boolean isEmpty(SparseIntArray array) {
    return array == null || array.size() == 0;
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2) public static boolean isEmpty(SparseLongArray array) {
    return array == null || array.size() == 0;
  }

  public static boolean isEmpty(CharSequence text) {
    // Goes through toString().length(), so any CharSequence works; an empty StringBuilder counts
    // as empty.
    return text == null || text.toString().length() == 0;
  }

  public static boolean isEmpty(Object obj) {
    if (obj == null) {
      return true;
    }
    // Array.getLength handles both primitive and object arrays.
    if (obj.getClass().isArray()) {
      return Array.getLength(obj) == 0;
    }
    if (obj instanceof CharSequence) {
      return obj.toString().length() == 0;
    }
    if (obj instanceof Collection) {
      return ((Collection) obj).isEmpty();
    }
    if (obj instanceof Map) {
      return ((Map) obj).isEmpty();
    }
    if (obj instanceof SparseArray) {
      return ((SparseArray) obj).size() == 0;
    }
    if (obj instanceof SparseBooleanArray) {
      return ((SparseBooleanArray) obj).size() == 0;
    }
    if (obj instanceof SparseIntArray) {
      return ((SparseIntArray) obj).size() == 0;
    }
    // The SDK check comes first, so SparseLongArray is only touched on API 18 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && obj instanceof SparseLongArray) {
      return ((SparseLongArray) obj).size() == 0;
    }
    // Any other type, such as an Integer, counts as non-empty.
    return false;
  }

  public static boolean isEmpty(Collection collection) {
    return collection == null || collection.isEmpty();
  }

  public static boolean isEmpty(Map map) {
    return map == null || map.isEmpty();
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) public static boolean isNotEmpty(LongSparseArray array) {
    return !isEmpty(array);
  }

  public static boolean isNotEmpty(SparseArray array) {
    return !isEmpty(array);
  }

  public static boolean isNotEmpty(SparseBooleanArray array) {
    return !isEmpty(array);
  }

  public static boolean isNotEmpty(SparseIntArray array) {
    return !isEmpty(array);
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2) public static boolean isNotEmpty(SparseLongArray array) {
    return !isEmpty(array);
  }

  public static boolean isNotEmpty(CharSequence text) {
    return !isEmpty(text);
  }

  /**
   * An argument whose static type is Object goes through the runtime checks of isEmpty(Object),
   * even if its actual class has its own overload.
   */
  public static boolean isNotEmpty(Object obj) {
    return !isEmpty(obj);
  }

  public static boolean isNotEmpty(Collection collection) {
    return !isEmpty(collection);
  }

  public static boolean isNotEmpty(Map map) {
    return !isEmpty(map);
  }

  /**
   * Throws NullPointerException with no message if the array or any element is null. A call with
   * no arguments passes.
   */
  public static void requireNonNull(Object... objects) {
    if (objects == null) {
      throw new NullPointerException();
    }

    for (Object obj : objects) {
      if (obj == null) {
        throw new NullPointerException();
      }
    }
  }
}
