/*
 * Keeps an immutable list whose items sit in the first count slots of an Object array, with reads
 * indexing straight into that array. Every method that yields a changed list builds a fresh array
 * and wraps it in a new instance; it may instead return this when nothing changes, or a list from
 * of() or empty() for zero, one or two items. The constructors assert more than two items, so
 * small results are routed elsewhere first. A passed-in array may be kept rather than copied, so
 * the caller must not write to it afterwards.
 */
package nl.gallafen.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.function.lookup;

final
class FixedArrayList extends ImmutableList {

  /**
   * Backing store, possibly longer than count; the loops here stop at count and do not read slots
   * past it.
   */
  private final Object[] elements;
  private final int count;

  /**
   * Wraps the caller's array without copying, so later writes to that array would show through;
   * count is the full length.
   */
  FixedArrayList(Object[] elements0) {
    assert (elements0.length > 2) : "Should not use array";
    elements = elements0;
    count = elements0.length;
  }
  
  /**
   * The array is kept when it has fewer than four spare slots. For example, length 10 with count 7
   * leaves 3 spare and is kept, while count 5 leaves 5 spare and is trimmed to a new 5-slot array.
   */
  FixedArrayList(Object[] elements0, int count0) {
    int arrayLength = elements0.length;
    assert (count0 <= arrayLength) : "Count too high";
    assert(count0 > 2) : "Should not use array with count";
    // Keep the given array unless it has too many unused slots
    if (arrayLength == count0)
      elements = elements0;
    else if (arrayLength - count0 < 4)
      elements = elements0;
    else {
      elements = new Object[count0];
      System.arraycopy(elements0, 0, elements, 0, count0);
    }
    count = count0;
  }

  @Override
  public int size() {
    return count;
  }

  @Override
  public boolean isEmpty() {
    return count == 0;
  }

  @Override
  public Object getFirst() {
    return get(0);
  }
  
  @Override
  public Object getLast() {
    return get(count - 1);
  }
  
  @Override
  public Object get(int index) {
    return elements[index];
  }

  /**
   * Uses the 31-based formula that java.util.List defines for hashCode, so equal lists of other
   * List types hash alike; null items add 0.
   */
  @Override
  public int hashCode() {
    int hashCode = 1;
    int count0 = count;
    for (int i = 0; i < count0; i++) {
      Object e = elements[i];
      hashCode = 31 * hashCode + (e == null ? 0 : e.hashCode());  
    }
    return hashCode;
  }

  @Override
  public boolean equalsList(List otherList) {
    if (count != otherList.size())
      return false;
    // After the sizes match, the other list's iterator is walked in step with the index, so next()
    // is called exactly count times.
    Iterator it = otherList.iterator();
    int count0 = count;
    for (int i = 0; i < count0; i++) {
      if (!EqualityHelper.areEqual(elements[i], it.next()))
        return false;
    }
    return true;
  }

  @Override
  public String toString() {
    int count0 = count;
    // Capacity guess of 4 plus 8 per item, so 3 items start at 28 chars; the builder grows if
    // items print longer.
    StringBuilder b = new StringBuilder(4 + 8 * count0);
    b.append('[');
    for (int i = 0; i < count0; i++) {
      if (i > 0)
        b.append(", ");
      b.append(elements[i]);
    }
    b.append(']');
    return b.toString();
  }

  @Override
  public Object[] toArray() {
    int count0 = count;
    Object[] result = new Object[count0];
    for (int i = 0; i < count0; i++)
      result[i] = elements[i];
    return result;
  }

  @Override
  public Object[] toArray(Object[] result) {
    return ArrayUtil.toArray(result, elements, 0, count);
  }

  @Override
  public Iterator iterator() {
    return new ForwardIterator(this);
  }
  
  @Override
  public Iterator descendingIterator() {
    return new ReverseIterator(this);
  }

  @Override
  public ListIterator listIterator() {
    return listIterator(0);
  }
  
  @Override
  public ListIterator listIterator(int start) {
    int count0 = count;
    // start may equal count, which gives an iterator placed after the last item.
    if (start < 0 || start > count0)
      throw new IndexOutOfBoundsException("Index: " + start);
    return new IndexedIterator(this, start, count0);
  }

  @Override
  public boolean contains(Object element) {
    return indexOf(element) >= 0;
  }

  @Override
  public boolean containsAll(Collection otherList) {
    for (Object c : otherList)
      if (indexOf(c) < 0)
        return false;
    return true;
  }

  @Override
  public int indexOf2(Object element) {
    return ArrayUtil.findIndex(elements, 0, count, element);
  }
  
  @Override
  public int indexOfRange(Object element, int offset, int length) {
    // The index from ArrayUtil is taken as relative to offset; any negative result becomes -1.
    int ix = ArrayUtil.indexOf(elements, offset, length, element);
    return (ix < 0) ? -1 : (offset + ix);
  }

  @Override
  public int indexOf(Object element) {
    return ArrayUtil.indexOf(elements, 0, count, element);
  }
  
  @Override
  public int lastIndexOf(Object element) {
    return ArrayUtil.lastIndexOf(elements, 0, count, element);
  }

  @Override
  public int findFirstIndex(Predicate filter) {
    return findIndexFrom(0, filter);
  }

  @Override
  public int findLastIndex(Predicate filter) {
    return findLastIndexFrom(count - 1, filter);
  }

  /**
   * Scans upward from startIndex and returns the first index the filter accepts, or -1; the
   * asserts only check when assertions are enabled.
   */
  @Override
  public int findIndexFrom(int startIndex, Predicate filter) {
    assert ((filter != null)) : "No filter";
    assert ((startIndex < count)) : "start index wrong";
    int range = count;
    for (int i = startIndex; i < range; i++) {
      Object e = get(i);
      if (filter.test(e))
        return i;
    }
    return -1;
  }

  @Override
  public int findLastIndexFrom(int endIndex, Predicate filter) {
    assert ((filter != null)) : "No filter";
    assert ((endIndex < count)) : "start index wrong";
    for (int i = endIndex; i >= 0; i--) {
      Object e = get(i);
      if (filter.test(e))
        return i;
    }
    return -1;
  }

  @Override
  public ImmutableList reverse() {
    // Works on a copy from toArray, so this list's array is left as it is.
    Object[] tmp = toArray();
    ArrayUtil.reverse(tmp);
    return new FixedArrayList(tmp);
  }
  
  @Override
  public ImmutableList sorted(Comparator comp) {
    // Arrays.sort is stable for objects, so items the comparator calls equal end up in the reverse
    // of their order in this list after the reverse step.
    Object[] tmp = toArray();
    ArrayUtil.reverse(tmp);
    Arrays.sort(tmp, comp);
    return new FixedArrayList(tmp);
  }
  
  @Override
  public ImmutableList distinct() {
    Object[] tmp = toArray();
    // Sorts a copy by natural order, so the items must be mutually Comparable and non-null, or
    // Arrays.sort throws.
    Arrays.sort(tmp);
    return new FixedArrayList(tmp);
  }
  
  @Override
  public ImmutableList sortedDescending(Comparator comp) {
    // Lists of fewer than two items are returned as they are; otherwise a copy is sorted with
    // comp.
    if (size() < 2)
      return this;
    Object[] tmp = toArray();
    Arrays.sort(tmp, comp);
    return new FixedArrayList(tmp);
  }

  /**
   * Needs the list sorted ascending by keyOf's key. It returns the index of a match or -(insertion
   * point + 1). Example: keys 10, 20, 30 searched for 25 give middle 1 (20 < 25, low = 2), then
   * middle 2 (30 > 25, high = 1), and the result is -3.
   */
  @Override
  public int binarySearch(Comparable element, lookup keyOf) {
    int low = 0;
    int high = count - 1;
    while (low <= high) {
      // The unsigned shift halves the sum correctly even if low + high overflows int.
      int middle = (low + high) >>> 1;
      int c = ((Comparable)keyOf.getKey(get(middle))).compareTo(element);
      if (c < 0)
        low = middle + 1;
      else if (c > 0)
        high = middle - 1;
      else
        return middle;
    }
    return -(low + 1);
  }

  @Override
  public ImmutableList set(int index, Object element) {
    int size = size();
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException();
    // A one-item list is answered by of(), keeping the constructor's size rule.
    if (size == 1)
      return of(element);
    Object[] array = new Object[size];
    for (int i = 0; i < index; i++) {
      array[i] = elements[i];
    }
    array[index] = element;
    for (int i = index + 1; i < size; i++) {
      array[i] = elements[i];
    }
    return new FixedArrayList(array);
  }

  /**
   * Removes every occurrence of element. Null is matched by ==, other values by element.equals.
   * The first pass counts matches and remembers the first index so the copy can start there.
   */
  @Override
  public ImmutableList without(Object element) {
    int range = count;
    int found = -1;
    int count0 = 0;
    if (element == null) {
      for (int i = 0; i < range; i++) {
        if (elements[i] == null) {
          count0++;
          if(found < 0)
            found = i;
        }
      }
    } else {
      for (int i = 0; i < range; i++) {
        if (element.equals(elements[i])) {
          count0++;
          if(found < 0)
            found = i;
        }
      }
    }
    // No match leaves the list unchanged, and one match is handed to removeAt.
    if (count0 == 0)
      return this;
    if (count0 == 1)
      return removeAt(found);

    int newcount = range - count0;
    if (newcount == 0)
      return empty();
    // With a single survivor, the first item that differs from element is returned through of().
    if (newcount == 1) {
      if (element == null) {
        for (int i = 0; i < range; i++) {
          Object e = get(i);
          if (e != null)
            return of(e);
        }
      } else {
        for (int i = 0; i < range; i++) {
          Object e = get(i);
          if (!element.equals(e))
            return of(e);
        }
      }
    }
    if (newcount == 1) {
      if (element == null) {
        for (int i = 0; i < range; i++) {
          Object e = get(i);
          if (e != null)
            return of(e);
        }
      } else {
        for (int i = 0; i < range; i++) {
          Object e = get(i);
          if (!element.equals(e))
            return of(e);
        }
      }
    }
    // From here found is reused as the write cursor. Example: a, b, a, c without a gives found 0
    // and newcount 2; b and c are written to slots 0 and 1, found reaches 2, and of(b, c) is
    // returned.
    Object[] array = new Object[newcount];
    // Elements before the first match are kept as they are
    System.arraycopy(elements, 0, array, 0, found);
    if (element == null) {
      for (int i = found + 1; i < range; i++) {
        Object e = get(i);
        if (e != null)
          array[found++] = e;
      }
    } else {
      for (int i = found +1; i < range; i++) {
        Object e = get(i);
        if (!element.equals(e))
          array[found++] = e;
      }
    }
    // The array is exactly newcount long, so found equals newcount here.
    if (found == 2)
      return of(array[0], array[1]);
    return new FixedArrayList(array, found);
  }

  @Override
  public ImmutableList removeAt(int index) {
    int newcount0 = count - 1;
    // An index past the last item returns this unchanged.
    if (index > newcount0)
      return this;
    if (newcount0 == 0)
      return empty();
    // Two items shrink to one; 1 - index picks the other, so index 0 keeps get(1).
    if (newcount0 == 1)
      return of(get(1 - index));
    // Three items shrink to two, each case naming the two indices that remain.
    if (newcount0 == 2) {
      if (index == 0)
        return of(get(1),get(2));
      if (index == 1)
        return of(get(0),get(2));
      return of(get(0),get(1));
    }      
    // Items before index are copied as they are, and those after are shifted down one slot.
    Object[] array = new Object[newcount0];
    for (int i = 0; i < index; i++)
      array[i] = elements[i];
    for (int i = index; i < newcount0; i++)
      array[i] = elements[i+1];
    return new FixedArrayList(array, newcount0);
  }

  @Override
  public void forEach(Consumer action) {
    int count0 = size();
    for (int i = 0; i < count0; i++)
      action.accept(get(i));
  }

  @Override
  public void forEachReverse(Consumer action) {
    for (int i = size() - 1; i >= 0; i--)
      action.accept(get(i));
  }

  /**
   * Returns how many items passed the filter and were handed to action.
   */
  @Override
  public int forEachMatching(Predicate filter, Consumer action) {
    int count0 = 0;
    int range = size();
    for (int i = 0; i < range; i++) {
      Object e = get(i);
      if (filter.test(e)) {
        action.accept(e);
        count0++;
      }
    }
    return count0;
  }

  @Override
  public int countMatching(Predicate filter) {
    int count0 = 0;
    // A null filter counts nothing and returns 0.
    if (filter != null) {
      int range = size();
      for (int i = 0; i < range; i++) {
        Object e = get(i);
        if(filter.test(e))
          count0++;
      }
    }
    return count0;
  }

  @Override
  public boolean allMatch(Predicate filter) {
    // A null filter gives false, while a list with no items gives true.
    if (filter == null)
      return false;
    int range = size();
    for (int i = 0; i < range; i++)
      if (!filter.test(get(i)))
        return false;
    return true;
  }

  @Override
  public Object findByMappedValue(Function mapper, Object match) {
    assert (mapper != null) : "No function";
    int count0 = size();
    for (int i = 0; i < count0; i++) {
      Object e = get(i);
      Object v = mapper.apply(e);
      // Mapped values that are null never match, even when match is null.
      if (v != null && v.equals(match))
        return e;
    }
    return null;
  }

  @Override
  public Object firstMatch(Predicate filter) {
    assert (filter != null) : "No filter";
    int count0 = size();
    for (int i = 0; i < count0; i++) {
      Object e = get(i);
      if (filter.test(e))
        return e;
    }
    return null;
  }

  @Override
  public Object lastMatch(Predicate filter) {
    assert (filter != null) : "No filter";
    for (int i = size() - 1; i >= 0; i--) {
      Object e = get(i);
      if (filter.test(e))
        return e;
    }
    return null;
  }

  /**
   * Returns the first item passing both filters. Failing that, it returns the first item passing
   * only mainFilter, or null. Example: if x passes main only and y passes both, y is returned.
   */
  @Override
  public Object firstMatchOrFallback(Predicate mainFilter, Predicate fallbackFilter) {
    assert (mainFilter != null) : "No filter";
    assert (fallbackFilter != null) : "No sub select";
    Object fallback = null;
    int count0 = size();
    for (int i = 0; i < count0; i++) {
      Object e = get(i);
      if (mainFilter.test(e)) {
        if (fallbackFilter.test(e))
          return e;
        if (fallback == null)
          fallback = e;
      }
    }
    return fallback;
  }

  @Override
  public ImmutableList filter(Predicate filter) {
    // A null filter keeps the whole list.
    if (filter == null)
      return this;
    int range = size();
    int count0 = 0;
    int first = -1;
    int last = -1;
    for (int i = 0; i < range; i++) {
      if (filter.test(get(i))) {
        count0++;
        if (first < 0)
          first = i;
        last = i;
      }
    }
    if (count0 == 0)
      return empty();
    if (count0 == range)
      return this;
    if (count0 == 1)
      return of(get(first));
    if (count0 == 2)
      return of(get(first), get(last));
    // Only indices strictly between first and last are retested, since both ends are known to
    // pass; this relies on the filter giving the same answer on each call. Example: a..e matching
    // b, c and e gives first 1 and last 4; c is added from the loop, then e.
    Object[] array = new Object[count0];
    // count0 restarts as the write cursor, with slot 0 already holding the first match.
    count0 = 1;
    array[0] = get(first);
    for (int i = first + 1; i < last; i++) {
      Object e = get(i);
      if (filter.test(e))
        array[count0++] = e;
    }
    array[count0++] = get(last);
    return new FixedArrayList(array, count0);
  }

  @Override
  public ImmutableList filterMap(Predicate filter, Function mapper) {
    assert (filter != null) : "Filter must be non-null";
    assert (mapper != null) : "Function must be non-null";
    int range = size();
    int first = -1;
    int last = -1;
    int count0 = 0;
    for (int i = 0; i < range; i++) {
      if (filter.test(get(i))) {
        count0++;
        if (first < 0)
          first = i;
        last = i;
      }
    }
    if (count0 == 0)
      return empty();
    if (count0 == 1)
      return of(mapper.apply(get(first)));
    if (count0 == 2) {
      Object t1 = get(first);
      Object t2 = get(last);
      return of(mapper.apply(t1), mapper.apply(t2));
    }
    Object[] array = new Object[count0];
    // When every item passed, all are mapped without testing again; otherwise the same
    // first-to-last rescan as filter applies, and mapper runs only on passing items.
    if (count0 == range) {
      for (int i = 0; i < range; i++) {
        array[i] = mapper.apply(get(i));
      }
    } else {
      count0 = 1;
      array[0] = mapper.apply(get(first));
      for (int i = first + 1; i < last; i++) {
        Object e = get(i);
        if (filter.test(e))
          array[count0++] = mapper.apply(e);
      }
      array[count0++] = mapper.apply(get(last));
    }
    return new FixedArrayList(array, count0);
  }

  @Override
  public ImmutableList map(Function mapper) {
    assert (mapper != null) : "Function must be non-null";
    // Always builds a new array, even when mapper returns each item unchanged.
    int count0 = count;
    Object[] array = new Object[count0];
    for (int i = 0; i < count0; i++) {
      array[i] = mapper.apply(get(i));
    }
    return new FixedArrayList(array);
  }

  @Override
  public ImmutableList transform(UnaryOperator operator) {
    assert (operator != null) : "Operator must be non-null";

    int count0 = count;
    int newpos = -1;
    Object newElement = null;

    // Find the first element that the operator actually changes
    for (int i = 0; i < count0; i++) {
      Object element1 = get(i);
      Object element2 = operator.apply(element1);
      if (element1 != element2) {
        newpos = i;
        newElement = element2;
        break;
      }
    }

    if (newpos < 0)
      return this;

    Object[] array = new Object[count0];
    // Items before newpos came back as the same references, so they are copied from elements
    // rather than passed through the operator again; each item is thus passed to the operator
    // once.
    if (newpos != 0)
      System.arraycopy(elements, 0, array, 0, newpos);
    array[newpos] = newElement;

    for (int i = newpos + 1; i < count0; i++) {
      array[i] = operator.apply(get(i));
    }

    return new FixedArrayList(array);
  }

  /**
   * Unlike transform, this always builds a new array for a non-empty list, whether or not the
   * operator changed anything.
   */
  @Override
  public ImmutableList transformEach(UnaryOperator operator) {
    int count0 = size();
    if (count0 == 0)
      return this;

    Object[] array = new Object[count0];
    for (int i = 0; i < count0; i++) {
      array[i] = operator.apply(get(i));
    }

    return new FixedArrayList(array);
  }

  @Override
  public ImmutableList flatMap(Function mapper) {
    // Each mapped result must be an ImmutableList, or the loop below throws ClassCastException.
    // The loop totals the sizes and keeps the largest sub list.
    ImmutableList list1 = map(mapper);
    int count0 = 0;
    int maxCount0 = 0;
    ImmutableList maxList1 = empty();
    for (ImmutableList list2 : (Iterable<ImmutableList>) list1) {
      int currentCount0 = list2.size();
      count0 += currentCount0;
      if (currentCount0 > maxCount0) {
        maxCount0 = currentCount0;
        maxList1 = list2;
      }
    }

    // Nothing to merge when at most one sub list has elements
    if (count0 == 0 || count0 == maxCount0)
      return maxList1;

    // Sub lists are appended in order into one buffer sized to the total.
    ObjectList result = ObjectList.withCapacity(count0);
    list1.forEach(list -> ((ImmutableList) list).forEach(result::add));
    return result.toList();
  }

  @Override
  public FilterableSet filter2(Predicate filter) {
    return filter(filter);
  }

  @Override
  public FilterableSet without2(Object element) {
    return without(element);
  }
  
}
