package nl.gallafen.util;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A growable array list without nulls in contains. Several conversions hand over the backing array
 * and leave the list empty instead of copying it.
 */
public class ObjectList<T> extends AbstractCollection<T>
{
   private static final int DEFAULT_CAPACITY   = 8;
   private final int        initialCapacity;
   private Object[]          elements;
   private int              count;

   /**
    * Collect the keys in a 'map'.
    * @param map  The map to inspect.
    * @return     An ObjectList containing all keys.
    */
   public static final ObjectList ofKeys(final Map map)
   {
      final KeysCollector list= new KeysCollector(map.size());
      map.forEach(list);
      return list;
   }

   /**
    * Collect the values in a 'map'.
    * @param map  The map to inspect.
    * @return     An ObjectList containing all values.
    */
   public static final ObjectList ofValues(final Map map)
   {
      final ListAdder list= new ListAdder(map.size());
      map.forEach(list);

      return list;
   }

   /**
    * A shorthand by collecting the results from applying a BiFunction to a Map's key/value pairs.
    * @param map  The map to iterate
    * @param f    The BiFunction to get the mapped results.
    * @return     An ObjectList collecting the mapping results.
    *
    */
   public static final ObjectList ofMapped(final Map map, final BiFunction f)
   {
      final MappingCollector list= new MappingCollector(map.size(), f);
      map.forEach(list);

      return list;
   }

   public static final <T> ObjectList<T> empty()
   {
      return withCapacity(0);
   }

   /**
    * Same as {@link #empty()}: a new, empty list.
    */
   public static final <T> ObjectList<T> create()
   {
      return empty();
   }

   public static final <T> ObjectList<T> withCapacity(final int capacity)
   {
      return new ObjectList<>(capacity);
   }

   public static final ObjectList copyOf(final ObjectList extend, final int newCapacity)
   {
      return new ObjectList(extend, newCapacity);
   }

   protected ObjectList(final int capacity)
   {
      // A capacity of zero or less becomes 8. The array is only allocated on the first add.
      initialCapacity= capacity > 0 ? capacity : DEFAULT_CAPACITY;
      elements= ArrayUtils.EMPTY;
   }

   /**
    * The copy holds the existing elements plus newCapacity free slots, so 3 elements and 5 give an
    * array of 8.
    */
   private ObjectList(final ObjectList extend, final int newCapacity)
   {
      final int count= extend.count;
      final int total= count + newCapacity;

      this.initialCapacity= total > 0 ? total : DEFAULT_CAPACITY;
      this.elements= new Object[total];
      this.count= count;

      for (int j= 0; j < count; j++)
         this.elements[j]= extend.elements[j];
   }

   /**
    * Discards the contents when the capacity changes. A capacity of zero or less, or the same
    * capacity, only clears the list.
    */
   public final void resetCapacity(final int capacity)
   {
      if (capacity > 0 && elements.length != capacity)
      {
         elements= new Object[capacity];
         count= 0;
      }
      else
         clear();
   }

   @Override
   public final void clear()
   {
      final int c= this.count;
      if (c > 0)
      {
         // Nulls the used slots so the array stops holding references, and keeps the array for
         // reuse.
         for (int i= 0; i < c; i++)
            elements[i]= null;

         count= 0;
      }
   }

   @Override
   public final boolean isEmpty()
   {
      return count == 0;
   }

   @Override
   public final int size()
   {
      return count;
   }

   @Override
   public final boolean contains(final Object any)
   {
      final int c= this.count;
      // Calls equals on each element, so a null element throws NullPointerException.
      for (int i= 0; i < c; i++)
         if (elements[i].equals(any)) return true;

      return false;
   }

   public final boolean containsIdentical(final Object any)
   {
      final int c= this.count;
      for (int i= 0; i < c; i++)
         if (elements[i] == any) return true;

      return false;
   }

   private int indexOf(final Object any)
   {
      final int c= this.count;
      for (int i= 0; i < c; i++)
         if (elements[i].equals(any)) return i;

      return -1;
   }

   @SuppressWarnings("unchecked")
   public final T get(final int i)
   {
      return (T) elements[i];
   }

   public final T first()
   {
      return get(0);
   }

   public final T last()
   {
      // On an empty list this reads index -1 and throws.
      return get(count-1);
   }

   public final void set(final int i, final T value)
   {
      elements[i]= value;
   }

   /**
    * Shifts the tail left by one and nulls the freed last slot. An index at or beyond count still
    * decrements count.
    */
   public final void removeAt(final int i)
   {
      int c= this.count;

      for (int x= i + 1; x < c; x++)
         this.elements[x - 1]= this.elements[x];

      this.elements[--c]= null;
      this.count= c;
   }

   @Override
   public final boolean remove(final Object any)
   {
      final int i= indexOf(any);

      if (i < 0) return false;

      removeAt(i);
      return true;
   }

   /**
    * Throws when the list is empty, because it reads index -1.
    */
   public final T pop()
   {
      final int last= count - 1;
      final T result=get(last);
      elements[last]= null;
      count= last;
      return result;
   }

   @Override
   public final boolean add(final T value)
   {
      final int c= this.count;
      final int l= this.elements.length;

      if (c < l)
      {
         this.elements[c]= value;
         ++this.count;
      }
      else if (l == 0)
      {
         // The first add allocates initialCapacity slots.
         this.elements= new Object[initialCapacity];
         this.elements[0]= value;
         this.count= 1;
      }
      else
      {
         // A full array doubles, so 8 slots become 16.
         final Object[] extended= new Object[l << 1];
         System.arraycopy(this.elements, 0, extended, 0, c);
         extended[c]= value;
         this.elements= extended;
         ++this.count;
      }
      return true;
   }

   /*
    * @see java.util.AbstractCollection#addAll(java.util.Collection)
    */
   @SuppressWarnings("unchecked")
   @Override
   public final boolean addAll(final Collection c)
   {
      // The capacity is reserved once from size(), and elements are then stored without further
      // checks. A collection whose forEach yields more than its size overruns the array.
      final int n= c.size();

      if (n == 0)
         return false;

      ensureCapacity(n);
      c.forEach(this::appendUnchecked);
      return true;
   }

   /**
    * Add contents to the array
    * @param c  The contents to add
    */
   public final void appendAll(final ObjectList c)
   {
      int n= c.size();

      if (n == 0)
         return;

      ensureCapacity(n);
      c.forEach(this::appendUnchecked);
   }

   public final void ensureCapacity(final int n)
   {
      final int l= elements.length;
      final int c= this.count;

      // Ensure capacity
      if (l == 0)
         this.elements= new Object[Math.max(initialCapacity, n)];
      else if (c + n > l)
      {
         // Grows to at least double or to exactly enough, whichever is larger: 8 slots with 6 used
         // and 5 added give 16, and with 14 added give 20.
         final Object[] extended= new Object[Math.max(l << 1, c + n)];
         System.arraycopy(this.elements, 0, extended, 0, c);
         this.elements= extended;
      }
   }

   private void appendUnchecked(final Object s)
   {
      this.elements[count++]= s;
   }

   /**
    * Add this 'value' if it's not there.
    * @param value   The value to add
    * @return        true if the value was added
    */
   public final boolean addIfAbsent(final T value)
   {
      if (contains(value)) return false;
      add(value);
      return true;
   }

   /**
    * Add this 'value' if this very instance is not there.
    * @param value   The value to add
    * @return        true if the value was added
    */
   public final boolean addIfAbsentIdentity(final T value)
   {
      if (containsIdentical(value)) return false;
      add(value);
      return true;
   }

   /**
    * Find whether the predicate is true for any member.
    * @param filter  The predicate to apply.
    * @return        true if any member passes the filter
    */
   public final boolean anyMatch(final Predicate<? super T> filter)
   {
      return find(filter) != null;
   }

   /**
    * Find the first object for which where this function equals 'value'.
    * <p>
    * Note(s)
    * <ol>
    *   <li>It may not be very useful for 'value' to be a float.</li>
    *   <li>Or null, for that matter.</li>
    * </ol>
    * @param o      The function to call
    * @param value  The value to 'equals'
    * @return       The matching object, or null if not found.
    */
   public final Object findBy(final Function o, final Object value)
   {
      assert (o != null) : "No function";

      for (int i= 0, count= size(); i < count; i++)
      {
         final Object v= get(i);
         final Object t= o.apply(v);

         // Elements whose function result is null never match, so a null value cannot be found.
         if (t != null && t.equals(value))
            return v;
      }

      return null;
   }

   /**
    * Return the first matching object or null.
    * @param filter The predicate to apply.
    * @return       The matching object or null.
    */
   public final T find(final Predicate<? super T> filter)
   {
      final int count= size();

      for (int i= 0; i < count; i++)
      {
         final T v= get(i);
         if (filter.test(v)) return v;
      }

      return null;
   }

   public final int findIndex(final Predicate<? super T> filter)
   {
      final int count= size();

      for (int i= 0; i < count; i++)
         if (filter.test(get(i))) return i;

      return -1;
   }

   /**
    * Retain only elements where the 'filter' predicate is true.
    * @param filter The predicate to apply.
    * @return the number of elements removed.
    */
   public final int retainMatching(final Predicate filter)
   {
      final int c= this.count;
      int j= 0;

      // Compacts the kept elements to the front in their order, then nulls the rest.
      for (int i= 0; i < c; i++)
      {
         final Object e= get(i);
         if (filter.test(e))
            elements[j++]= e;
      }

      final int ce= j;

      for (int i= ce; i < c; i++)
         elements[j++]= null;

      this.count= ce;
      return c - ce;
   }

   @Override
   public final Iterator<T> iterator()
   {
      // The iterator reads the live list, so adds made while iterating are visited.
      return count == 0 ? EmptyIterators.empty() : new ObjectListIterator(this);
   }

   /**
    * @see java.lang.Iterable#forEach(java.util.function.Consumer)
    */
   @Override
   public final void forEach(final Consumer<? super T> action)
   {
      final int l= count;

      for (int i= 0; i < l; i++)
         action.accept(get(i));
   }

   public final void sort()
   {
      if (count > 1) Arrays.sort(elements, 0, count);
   }

   public final void sort(final Comparator comparator)
   {
      if (count > 1) Arrays.sort(elements, 0, count, comparator);
   }

   /**
    * Sorts the elements by a comparator of their own type.
    * @param comparator The order
    */
   public final void sortBy(final Comparator<? super T> comparator)
   {
      sort(comparator);
   }

   /**
    * Use a Function to map the contents to an immutable list.
    * @param f The mapping function
    * @return  A new mapped list.
    */
   /**
    * Same as {@link #toImmutable()}.
    * @return A new immutable list, sized to a minimum.
    */
   public final ImmutableList toList()
   {
      return toImmutable();
   }

   /**
    * Hands the items over as an immutable list and empties this list.
    * @return A new immutable list, sized to a minimum.
    */
   public final ImmutableList drainToList()
   {
      final ImmutableList items = toImmutable();
      clear();
      return items;
   }

   public final ImmutableList map(final Function f)
   {
      final int c= this.count;
      if (c == 0) return ImmutableList.empty();
      if (c == 1) return ImmutableList.singleton(f.apply(get(0)));
      if (c == 2) return ImmutableList.pair(f.apply(get(0)), f.apply(get(1)));

      final Object[] mapped= new Object[c];
      for (int i= 0; i < c; i++)
         mapped[i]= f.apply(get(i));

      return new ImmutableArrayList(mapped);
   }

   /**
    * Slice the ObjectList to an immutable 'list of length 'count' starting at 'start'.
    * @param start  The start index
    * @param count  The slice size.
    * @return       An immutable list holding the slice.
    */
   public final ImmutableList slice(final int start, final int count)
   {
      if (count == 0) return ImmutableList.empty();
      if (count == 1) return ImmutableList.singleton(get(start));
      if (count == 2) return ImmutableList.pair(get(start), get(start+1));

      // A range that covers the full array exactly hands it over and empties this list.
      return new ImmutableArrayList(takeRange(start, count));
   }

   /**
    * Convert to an immutable list; may take over the backing array (see toArray).
    * @return A new immutable list, sized to a minimum.
    */
   public final ImmutableList toImmutable()
   {
      final int c= this.count;
      if (c == 0) return ImmutableList.empty();
      if (c == 1) return ImmutableList.singleton(get(0));
      if (c == 2) return ImmutableList.pair(get(0), get(1));

      return new ImmutableArrayList(toArray());
   }

   public final ImmutableList toImmutableCopy()
   {
      final int c= this.count;
      if (c == 0) return ImmutableList.empty();
      if (c == 1) return ImmutableList.singleton(get(0));
      if (c == 2) return ImmutableList.pair(get(0), get(1));

      return new ImmutableArrayList(ArrayUtils.copyOfRange(this.elements, 0, this.count));
   }

   /**
    * Take all elements of the collection into a new immutable 'list' and leave this one empty.
    * @return  An immutable 'list'.
    */
   public final ImmutableList takeAll()
   {
      final int c= this.count;
      if (c == 0) return ImmutableList.empty();
      if (c == 1)
      {
         final Object result= get(0);
         this.elements[0]= null;
         this.count= 0;
         return ImmutableList.singleton(result);
      }
      if (c == 2)
      {
         final Object v1= get(0);
         final Object v2= get(1);
         this.elements[0]= null;
         this.elements[1]= null;
         this.count= 0;
         return ImmutableList.pair(v1, v2);
      }

      final Object[] taker;

      // An exactly full array is handed over without a copy. Otherwise the elements are copied and
      // the list is cleared, keeping its array.
      if (this.elements.length == this.count)
      {
         taker= this.elements;
         this.elements= ArrayUtils.EMPTY;
         this.count= 0;
      }
      else
      {
         taker= ArrayUtils.copyOfRange(this.elements, 0, this.count);
         clear();
      }

      return new ImmutableArrayList(taker);
   }

   /**
    * When the backing array is exactly full it is handed over and this list is left empty.
    * @see java.util.AbstractCollection#toArray()
    */
   @Override
   public final Object[] toArray()
   {
      // Callers must not keep using this list expecting its contents, because a full array is
      // taken out of it.
      if (count == 0) return ArrayUtils.EMPTY;

      if (this.elements.length == this.count)
      {
         final Object[] taker= this.elements;
         this.elements= ArrayUtils.EMPTY;
         this.count= 0;
         return taker;
      }

      return ArrayUtils.copyOfRange(this.elements, 0, this.count);
   }

   // Hands over the backing array when the range covers it exactly, leaving this list empty.
   final Object[] takeRange(final int start, final int count)
   {
      if (count == 0) return ArrayUtils.EMPTY;

      // The third argument is passed on as the count. The hand-over happens only for the whole
      // array starting at 0.
      if (start != 0 || this.elements.length != count)
         return ArrayUtils.copyOfRange(this.elements, start, count);

      final Object[] taker= this.elements;
      this.elements= ArrayUtils.EMPTY;
      this.count= 0;
      return taker;
   }

   @Override
   public final String toString()
   {
      return ArrayUtils.formatRange(this.elements, 0, this.count);
   }
}

// EOF
