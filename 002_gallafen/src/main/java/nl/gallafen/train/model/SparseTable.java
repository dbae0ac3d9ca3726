package nl.gallafen.train.model;

import java.util.Arrays;
import java.util.Map;
import java.util.function.IntConsumer;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.Counter;

/**
 * Index structure of set '{@link Channel channels}'
 *
 */
public final class SparseTable
{
  private static final int[] EMPTY_INDICES = new int[0];
  private static final int[][] EMPTY_BUCKETS = new int[0][];
  private static final Channel[] EMPTY_VALUES = new Channel[0];

  /**
   * Empty instance
   */
  public static final SparseTable EMPTY = new SparseTable(EMPTY_VALUES, EMPTY_INDICES);

  /**
   * Build sorted list of non-null indices up to 'limit'
   */
  private static int[] nonNullIndices(Channel[] values, int limit)
  {
    int i, count = 0;

    if (values != null)
    {
      //
      // Count number of non-nulls
      //

      for (i = 0; i < limit; i++)
      {
        if (values[i] != null)
        {
          count++;
        }
      }
    }

    if (count == 0)
    {
      return EMPTY_INDICES;
    }

    //
    // Builds array of indices
    //

    int[] result = new int[count];

    for (i = 0, count = 0; i < limit; i++)
    {
      if (values[i] != null)
      {
        result[count++] = i;
      }
    }

    return result;
  }

  private static int[][] buildBuckets(Channel[] values, int[] indices)
  {
    int length = indices.length;

    if (length == 0)
    {
      return EMPTY_BUCKETS;
    }

    //
    // Mark buckets counts
    //

    int[] marks = new int[nextPowerOfTwo(length * 5 >> 2)];
    int mask = marks.length - 1, r;

    for (int index : indices)
    {
      String name = values[index].getKey();

      if (name != null)
      {
        r = name.hashCode() & mask;
        marks[r]++;
      }
    }

    //
    // Allocate buckets
    //

    int[][] result = new int[marks.length][];

    for (int i = 0, length2; i < marks.length; i++)
    {
      length2 = marks[i];

      if (length2 == 0)
      {
        result[i] = EMPTY_INDICES;
      }
      else
      {
        //
        // Use length as counter
        //

        result[i] = new int[length2];

        // The count is reset to zero so the fill pass below can reuse it as the write position in
        // each bucket.
        marks[i] = 0;
      }
    }

    //
    // Fill buckets
    //

    for (int index : indices)
    {
      String name = values[index].getKey();

      if (name != null)
      {
        r = name.hashCode() & mask;
        result[r][marks[r]++] = index;
      }
    }

    return result;
  }

  /**
   * @return
   *         next power of two
   */
  private static int nextPowerOfTwo(int limit)
  {
    int result = 1;

    while (result < limit)
    {
      result <<= 1;
    }

    return result;
  }

  private static Channel[] copyValues(Channel[] values, int limit)
  {
    int size = values.length;
    Channel[] result = new Channel[Math.max(size, limit)];

    for (int i = 0; i < size; i++)
    {
      result[i] = values[i];
    }

    return result;
  }

  /**
   * @return
   *         index based on input;
   *         {@link #EMPTY empty} when empty
   */
  public final static SparseTable ofLimit(Channel[] values, int limit)
  {
    int[] indices = nonNullIndices(values, Math.min(values.length, limit));

    if (indices.length == 0)
    {
      return EMPTY;
    }

    // The copy ends at the last non-null index, so trailing nulls and anything past 'limit' are
    // dropped.
    Channel[] copy = new Channel[indices[indices.length-1] + 1];

    for (int index : indices)
    {
      copy[index] = values[index];
    }

    return new SparseTable(copy, indices);
  }

  /**
   * @return
   *         index based on input;
   *         {@link #EMPTY empty} when empty
   */
  public final static SparseTable of(Channel... values)
  {
    if (values == null || values.length == 0)
    {
      return EMPTY;
    }

    int[] indices = nonNullIndices(values, values.length);

    if (indices.length == 0)
    {
      //
      // All elements are null
      //

      return EMPTY;
    }

    // The caller's array is kept, not copied, so later changes to it show through this table.
    return new SparseTable(values, indices);
  }

  public static SparseTable fromMap(Map      map  ,
                                    int      limit)
  {
    if (limit < 0 || map.isEmpty())
    {
      return EMPTY;
    }

    // One extra slot makes 'limit' itself a valid index; keys above it are ignored.
    Channel[] values = new Channel[limit+1];
    int[] indices = new int[limit+1];
    Counter collector = new Counter();

    map.forEach((key, value) ->
    {
      int index = (Integer)key;

      if (index < values.length)
      {
        values[index] = (Channel)value;
        // This scratch array follows the map's iteration order; the table's sorted indices are
        // rebuilt from 'values' below.
        indices[collector.getAndIncrement()] = index;
      }
    });

    return collector.isZero() ? EMPTY
                               : new SparseTable(values, nonNullIndices(values, values.length));
  }

  //---------------------------------------------------------

  private final Channel[] values;
  private final int[] indices;

  /**
   * Every entry is a SORTED list of indices
   * having the '.hashCode() & mask' value.
   */
  private final int[][] buckets;

  private SparseTable(Channel[] values,
                      int[]     indices)
  {
    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------

    super();

    this.values = values;
    this.indices = indices;
    this.buckets = buildBuckets(values, indices);
  }

  /**
   * The caller must pass a non-null name; indexOf checks this first.
   */
  private int[] bucketFor(String name)
  {
    int length = buckets.length;

    if (length == 0)
    {
      return EMPTY_INDICES;
    }

    // This must mask the same way as buildBuckets or lookups will hit the wrong bucket.
    int r = name.hashCode() & length-1;

    return buckets[r];
  }

  /**
   * @return
   *         this structure is empty
   */
  public boolean isEmpty()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return indices.length == 0;
  }

  /**
   * @return
   *         number of non-null elements
   */
  public int size()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return indices.length;
  }

  /**
   * @return
   *         first channel index
   */
  public int first()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return indices.length > 0 ? indices[0] : -1;
  }

  /**
   * @return
   *         last channel index
   */
  public int last()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return indices.length > 0 ? indices[indices.length-1] : -1;
  }

  public void forEachIndex(IntConsumer visitor)
  {
    for (int index : indices)
    {
      visitor.accept(index);
    }
  }

  /**
   * Toggles every channel bit held in this table; the given mask itself is never changed.
   */
  public BitMask xorWith(BitMask inputs)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    //
    // Create a copy of the given mask, unless it has only one
    // element and the channel index is 0-63.
    //

    int last = last();

    if (last < 0)
    {
      return inputs;
    }

    int length = inputs.wordCount();

    // When everything fits in the low word a single long is enough, with no array copy.
    if (length <= 1 && last < BitMask.WORD_BITS)
    {
      long copy = inputs.getLowWord();

      for (int index : indices)
      {
        copy ^= BitMask.ONE << index;
      }

      return BitMask.of(copy);
    }

    // Widened so the highest channel index has a word, e.g. last 130 needs (130 >> 6) + 1 = 3
    // words.
    long[] copy = new long[Math.max(length, (last >> BitMask.SHIFT) + 1)];

    for (int i = 0; i < length; i++)
    {
      copy[i] = inputs.getWord(i);
    }

    for (int index : indices)
    {
      copy[index >> BitMask.SHIFT] ^= BitMask.ONE << (index & BitMask.WORD_MASK);
    }

    return BitMask.ofWords(copy);
  }

  /**
   * @return
   *         channel registered at given index
   */
  public Channel get(int index)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return index >= 0 && index < values.length ? values[index] : null;
  }

  /**
   * @return
   *         index of the entry with the given name,
   *         else of the first entry having the given prefix
   */
  public int indexOfPrefix(String name)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    int result = -1;

    // An exact match returns at once; otherwise the first prefix match in index order wins, so the
    // whole table may be scanned.
    if (name != null)
    {
      for (int index : indices)
      {
        //
        // Check if channel has name
        //

        String that = values[index].getKey();

        if (that != null)
        {
          if (that.equals(name))
          {
            return index;
          }

          if (result < 0 && that.startsWith(name))
          {
            result = index;
          }
        }
      }
    }

    return result;
  }

  public int indexOf(String name)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    if (name != null)
    {
      int[] bucket = bucketFor(name);

      // Only the bucket for the name's hash is scanned, not the whole table.
      for (int index : bucket)
      {
        if (name.equals(values[index].getKey()))
        {
          return index;
        }
      }
    }

    return -1;
  }

  public int soundOffIndex()
  {
    return indexOf("sound.off");
  }

  public void forEach(IndexedVisitor visitor)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    for (int index : indices)
    {
      Channel value = values[index];
      String  name  = value.getKey();

      // Nameless channels are skipped, as in the buckets.
      if (name != null)
      {
        visitor.execute(value, index);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode()
  {
    int result = 1;
    int limit = last() + 1;

    // Only up to the last index, the same range that equals compares
    for (int index = 0; index < limit; index++)
    {
      Channel element = values[index];
      result = 31 * result + (element != null ? element.hashCode() : 0);
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(Object that)
  {
    // Values are compared only up to the last index, so arrays that differ only in trailing nulls
    // are equal.
    return this == that ||
           that != null &&
           this.getClass() == that.getClass() &&
          (Arrays.equals(this.indices, ((SparseTable)that).indices) &&
           EqualityHelper.equalsPrefix(this.values, ((SparseTable)that).values,
                                                    this.last() + 1));
  }

  public SparseTable with(int     index,
                          Channel value)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    Channel result = get(index);

    if (EqualityHelper.areEqual(result, value))
    {
      return this;
    }

    //
    // Make copy of 'values'
    //

    Channel[] copy = copyValues(this.values, index+1);

    //
    // Indices only change when an entry is added or removed
    //

    copy[index] = value;

    // Indices are rebuilt only when the entry goes from null to a value or back; a plain
    // replacement keeps the same indices.
    return new SparseTable(copy, value == null || result == null ? nonNullIndices(copy, copy.length) // Change detection
                                                                 : this.indices);                    // No index change
  }
}
