package nl.gallafen.util;

import java.lang.reflect.Array;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Utilities for array manipulation.
 */
public final class ArrayUtils {
  /**
   * unmodifiable empty array
   */
  public static final Object[] EMPTY = new Object[0];

  private ArrayUtils() {

  }

  /**
   * Find an object matching this one using identity.
   *
   * @param list
   *          The source
   * @param from
   *          The offest to start at.
   * @param count
   *          The number of elements to find in.
   * @param object
   *          The object to find.
   * @return the index, or -1 when not found.
   */
  public static final int indexOfIdentity(final Object[] list, final int from, final int count, final Object object) {

    if ( object == null ) {
      for ( int i = 0; i < count; i++ ) {
        if ( list[from + i] == null ) {
          return i;
        }
      }
    } else {
      for ( int i = 0; i < count; i++ ) {
        if ( object == list[from + i] ) {
          return i;
        }
      }
    }

    return -1;
  }

  /**
   * Construct a copy of the following range of objects into a new Object array.
   *
   * @param items
   *          The source
   * @param offset
   *          The offest to start at.
   * @param count
   *          The number of elements to copy.
   */
  public static Object[] copyOfRange(final Object[] items, final int offset, final int count) {

    if ( count == 0 ) {
      // An empty range returns the shared empty array, not a new one.
      return ArrayUtils.EMPTY;
    }

    final Object[] copy = new Object[count];
    System.arraycopy(items, offset, copy, 0, count);

    return copy;
  }

  /**
   * Find an object matching this one using equals.
   *
   * @param list
   *          The source
   * @param from
   *          The offest to start at.
   * @param count
   *          The number of elements to find in.
   * @param object
   *          The object to find.
   * @return the index, or -1 when not found.
   */
  public static final int indexOf(final Object[] list, final int from, final int count, final Object object) {

    if ( object == null ) {
      for ( int i = 0; i < count; i++ ) {
        if ( list[from + i] == null ) {
          return i;
        }
      }
    } else {
      for ( int i = 0; i < count; i++ ) {
        if ( object.equals(list[from + i]) ) {
          return i;
        }
      }
    }

    return -1;
  }

  /**
   * Starts at the last element and returns the first index of that element in a loop. -1 when not
   * found.
   *
   * @param list
   *          The list to search.
   * @param object
   *          The object to search for.
   * @return the index of the last index matching the object or -1.
   */
  public static final int lastIndexOf(final Object[] list, final int from, final int count, final Object object) {

    if ( object == null ) {
      for ( int i = count - 1; i >= 0; i-- ) {
        if ( list[from + i] == null ) {
          return i;
        }
      }
    } else {
      for ( int i = count - 1; i >= 0; i-- ) {
        if ( object.equals(list[from + i]) ) {
          return i;
        }
      }
    }

    return -1;
  }

  /**
   * Remove duplicates from the list, while maintaining order ( due to absence of sorting mechanims
   * ), by keeping the first. Duplicates elemets are wiped with null.
   * <p>
   * This transformation does not change the capacity. Identy by comparring with lastIndexOf( to
   * check for this is unique ).
   *
   * @return The index AFTER the last unique elements.
   */
  public static int removeDuplicates(final Object[] list) {

    final int count = list.length;
    if ( count == 0 ) {
      return 0;
    }

    // Also move first element to buffer
    int actual = 1;
    for ( int i = 1; i < count; i++ ) {
      final Object object = list[i];
      // Searches only the unique prefix built so far, so this is quadratic in the array length.
      if ( lastIndexOf(list, 0, actual, object) < 0 ) {
        // Unique so copy to "fill in holes"
        if ( i != actual ) {
          list[actual] = object;
        }
        actual++;
      }
    }

    // Wipe duplicates for gc.
    for ( int i = actual; i < count; i++ ) {
      list[i] = null;
    }

    return actual;
  }

  /**
   * Remove duplicates from the list, while maintaining order ( due to absence of sorting mechanims
   * ), by keeping the first. Duplicates elemets are wiped with null.
   * <p>
   * This transformation does not change the capacity. Identy by comparring with lastIndexOf( to
   * check for this is unique ).
   *
   * @return The index AFTER the last unique elements.
   */
  public static int removeDuplicatesRange(final Object[] list, final int from, final int count) {

    if ( count == 0 ) {
      return 0;
    }
    // Also move first element to buffer
    int actual = 1;
    for ( int i = 1; i < count; i++ ) {
      final Object object = list[from + i];
      if ( lastIndexOf(list, from, actual, object) < 0 ) {
        // Unique so copy to "fill in holes"
        if ( i != actual ) {
          list[from + actual] = object;
        }
        actual++;
      }
    }

    // Wipe duplicates for gc.
    for ( int i = actual; i < count; i++ ) {
      list[from + i] = null;
    }

    return actual;
  }

  /**
   * Sift the elements in the specified array in place and return an array with the unique elements
   * in the same order as in the original array.
   *
   * @param objects
   *          The array to sift.
   * @return A sifted copy, or the same array when no duplicates are found.
   */
  public static final Object[] distinct(final Object[] objects) {

    final int count = removeDuplicatesRange(objects, 0, objects.length);

    // The same array is returned only when nothing was removed; in both cases the input has
    // already been changed in place.
    return objects.length == count ? objects : ArrayUtils.copyOfRange(objects, 0, count);
  }

  /**
   * Shuffle the order of the elements in this array. This is a complete, uniformely distributed
   * shuffle.
   *
   * @param array
   *          The array to shuffle.
   */
  public static void shuffle(final Object[] array) {

    shuffleRange(array, 0, array.length);
  }

  /**
   * Shuffle the order of the elements in this range of the array. This is a uniformely distributed
   * shuffle.
   *
   * @param array
   *          The array to shuffle.
   * @param from
   *          The first element.
   * @param count
   *          The number of elements to affect.
   */
  public static void shuffleRange(final Object[] array, final int from, final int count) {

    if ( count < 2 ) {
      return;
    }

    final Random random = ThreadLocalRandom.current();
    // Fisher-Yates shuffle: each position i swaps with a random position in 0..i, giving every
    // order the same chance.
    for ( int i = count - 1; i > 0; i-- ) {
      final int x = random.nextInt(i + 1);
      if ( x != i ) {
        final int a = from + i;
        final int b = from + x;
        final Object tmp = array[b];
        array[b] = array[a];
        array[a] = tmp;
      }
    }
  }

  /**
   * Copy a range of the source into the given array, or into a new array of the same type when the
   * given one is too small.
   */
  static final Object[] copyRange(final Object[] original, final Object[] source, final int from, final int count) {

    Object[] copy = original;
    if ( copy.length < count ) {
      // When the target is too small, a new array of the target's component type is made, as
      // Collection.toArray requires.
      copy = (Object[])Array.newInstance(copy.getClass().getComponentType(), count);
    }

    System.arraycopy(source, from, copy, 0, count);

    return copy;
  }

  /**
   * Put the element first in the given array, or in a new array of the same type when the given one
   * is empty.
   */
  static final Object[] setFirst(final Object[] original, final Object element) {

    Object[] copy = original;
    if ( copy.length < 1 ) {
      copy = (Object[])Array.newInstance(copy.getClass().getComponentType(), 1);
    }
    copy[0] = element;
    if ( copy.length > 1 ) {
      copy[1] = null;
    }

    return copy;
  }

  /**
   * Put the two elements first in the given array, or in a new array of the same type when the given
   * one is too small.
   */
  static final Object[] setFirstTwo(final Object[] original, final Object element1, final Object element2) {

    Object[] copy = original;
    final int count = 2;
    if ( original.length < count ) {
      copy = (Object[])Array.newInstance(copy.getClass().getComponentType(), count);
    }

    copy[0] = element1;
    copy[1] = element2;
    if ( copy.length > count ) {
      copy[count] = null;
    }

    return copy;
  }

  /**
   * Formats a part of an array.
   *
   * @param list
   *          The source of data.
   * @param from
   *          The first element in the result.
   * @param count
   *          The number of elements in the result.
   * @return the comma-separated list
   */
  public static String formatRange(final Object[] list, final int from, final int count) {

    if ( count == 0 ) {
      return "[]";
    } else {
      final StringBuilder out = new StringBuilder();

      out.append('[');
      out.append(list[from]);
      for ( int i = 1; i < count; i++ ) {
        out.append(',');
        out.append(list[from + i]);
      }
      out.append(']');

      return out.toString();
    }
  }
}
