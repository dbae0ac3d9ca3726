/*
 * Immutable bit set of any width, held as 64-bit words where bit i lives in word i >> 6 at
 * position i & 63. A one-word mask keeps its bits in lowWord with highWords null; a wider mask
 * keeps the word array in highWords and mirrors its first word in lowWord. Factories and updates
 * return EMPTY, a cached instance for 0 to 31, or a new mask, and return the same instance when an
 * update changes nothing. ofWords and trimTo drop trailing zero words and turn a one-word result
 * back into single-word form, which matters because equals treats the two forms as different.
 */
package nl.gallafen.train.model;

import java.util.Arrays;

import nl.gallafen.random.RandomSource;

/**
 * Immutable mask of function bits
 *
 */
public final class BitMask
{
  /**
   * SHIFT turns a bit index into a word index (index >> 6) and WORD_MASK picks the bit inside that
   * word (index & 63); e.g. bit 70 is word 1, bit 6.
   */
  public static final int SHIFT = 6;
  public static final int WORD_BITS = 1 << SHIFT;
  public static final int WORD_MASK = WORD_BITS - 1;
  public static final long ONE = 1L;

  public static final BitMask EMPTY    = new BitMask(0L);
  /**
   * ~0 is the int -1, which widens to a long with all 64 bits set, so this is a one-word mask of
   * 64 ones.
   */
  public static final BitMask ALL_ONES = new BitMask(~0);

  //---------------------------------------------------------
  // Cache small values up to a cache size of 32
  //---------------------------------------------------------

  private static final BitMask[] CACHE = new BitMask[32];

  static
  {
    // Static fields initialize in textual order, so EMPTY must stay declared above this block or
    // CACHE[0] would be null.
    CACHE[0] = EMPTY;

    for (int i = 1; i < CACHE.length; i++)
    {
      CACHE[i] = new BitMask(i);
    }
  }

  /**
   * Packs flag into bit 0 and value into bits 1 to 64; e.g. flag true with value 3 gives 0b111 in
   * one word, while flag false with value 0 returns EMPTY.
   */
  public static BitMask fromFlagAndValue(boolean flag, long value)
  {
    if (!flag && value == 0L)
    {
      return EMPTY;
    }

    long shifted = value << 1;

    shifted |= flag ? ONE : 0;

    // A non-negative value has bit 63 clear, so the shift loses nothing and one word suffices; a
    // negative value's bit 63 is pushed out by the shift and is kept as bit 0 of a second word.
    if (value >= 0)
    {
      return new BitMask(shifted);
    }

    //
    // Highest bit of the value moves into the second word
    //

    long[] result = { shifted,
                      (value >>> 63) & ONE
                    };

    return new BitMask(result);
  }

  /**
   * Values 0 to 31 return shared CACHE instances and all others allocate, so identity cannot stand
   * in for equals.
   */
  public static BitMask of(long value)
  {
    //
    // Cache small values
    //

    return value >= 0 && value < CACHE.length ? CACHE[(int)value]
                                              : new BitMask(value);
  }

  /**
   * Trailing zero words are dropped first, so {5, 0, 0} becomes the cached one-word mask 5 and
   * empty or all-zero input gives EMPTY; when two or more words remain they are copied, so the
   * mask never holds the caller's array.
   */
  public static BitMask ofWords(long... values)
  {
    int count = values.length;

    while (count > 0 && values[count-1] == 0L)
    {
      count--;
    }

    if (count == 0)
    {
      return EMPTY;
    }

    if (count == 1)
    {
      return BitMask.of(values[0]);
    }

    long[] copy = new long[count];

    for (int i = 0; i < count; i++)
    {
      copy[i] = values[i];
    }

    return new BitMask(copy);
  }

  /**
   * @param channelCount
   *          number of 64-bit words
   */
  public static BitMask random(int channelCount, RandomSource r)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    if (channelCount == 0)
    {
      return EMPTY;
    }

    if (channelCount == 1)
    {
      return BitMask.of(r.nextLong());
    }

    long[] bits = new long[channelCount];

    for (int i = 0; i < channelCount; i++)
    {
      bits[i] = r.nextLong();
    }

    return new BitMask(bits);
  }

  //---------------------------------------------------------

  private final long lowWord;
  private final long[] highWords;

  /**
   * Single-word form: highWords stays null and every accessor falls back to lowWord.
   */
  private BitMask(long lowWord)
  {
    super();

    this.lowWord = lowWord;
    this.highWords = null;
  }

  /**
   * @return
   *         bits for the first 64 channels
   */
  public long getLowWord()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return lowWord;
  }

  /**
   * Stores the given array itself as highWords without copying, so callers must pass an array they
   * no longer change; lowWord mirrors values[0], so getLowWord works the same in both forms.
   */
  BitMask(long[] values)
  {
    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------

    super();

    assert values.length > 0 : "masks must be larger than one";

    this.lowWord = values[0];
    this.highWords = values;
  }

  /**
   * @return
   *         number of 64-bit words containing bits (either '0' or '1')
   */
  public int wordCount()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return highWords != null ? highWords.length
                             : lowWord == 0L ? 0
                                             : 1;
  }

  /**
   * @param index ('word index')
   * @return
   *         word at the index
   */
  public long getWord(int index)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return highWords != null ? highWords[index]
                             : lowWord;
  }

  /**
   * @return
   *         at least one bit is set
   */
  public boolean any()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    if (highWords != null)
    {
      for (long value : highWords)
      {
        if (value != 0L)
        {
          return true;
        }
      }

      return false;
    }
    else
    {
      return lowWord != 0L;
    }
  }

  /**
   * @return
   *         value at the index
   */
  public boolean get(int index)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    assert index >= 0 : "index must be >= 0";

    if (highWords == null)
    {
      // In single-word form an index of 64 or more lies past the stored bits and reads as 0; >>>
      // binds tighter than &, so this tests (lowWord >>> index) & 1.
      return index < WORD_BITS ? (lowWord >>> index & ONE) != 0L
                               : false;
    }

    //
    // Test if index exist
    //

    int position = index >> SHIFT;

    // Example: index 70 gives position 1 and bit 70 & 63 = 6; a position past the array reads as
    // 0.
    return position >= highWords.length ? false
                                        : (highWords[position] &
                                          (ONE << (index & WORD_MASK))) != 0;
  }

  /**
   * Same as {@link #getBits(int, int)}.
   */
  public long get(int index,
                  int bits)
  {
    return getBits(index, bits);
  }

  /**
   * @return
   *         designated range bits
   */
  public long getBits(int index,
                      int bits)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    assert index >= 0 : "index must be >= 0";
    assert bits <= WORD_BITS : "count must be <= 64";

    if (highWords == null)
    {
      // Java masks long shift distances to six bits, so lowWord >>> 64 would return lowWord
      // unchanged; an index of 64 or more must return 0 here instead.
      if (bits == 0 || index >= WORD_BITS)
      {
        return 0;
      }

      long result = lowWord >>> index;

      // The 64-bit case skips the mask because (1L << 64) - 1 is 0 in Java, which would clear
      // every bit.
      return bits >= WORD_BITS ? result
                               : result & ((ONE << bits) - ONE);
    }

    int wordCount = highWords.length;
    int position = index >> SHIFT;

    if (bits <= 0 || position >= wordCount)
    {
      return 0;
    }

    // index & 63 is the offset in the start word; after the next line overflowBits counts how many
    // requested bits lie in the following word. Example: index 60 with bits 8 reads 4 bits from
    // word 0 and 4 from word 1.
    int overflowBits = index & WORD_MASK;
    long result = highWords[position] >>> overflowBits;

    overflowBits = overflowBits + bits - WORD_BITS;

    if (overflowBits > 0)
    {
      // The next word's low bits are shifted up by bits - overflow, which is 64 minus the start
      // offset, so they land directly above those from the start word; past the last word the
      // missing bits stay 0.
      if (position + 1 < wordCount)
      {
        //
        // Search for overflowing bits in next word
        //

        result |= highWords[position+1] << bits - overflowBits;
      }
    }

    return bits >= WORD_BITS ? result
                             : result & ((ONE << bits) - ONE);
  }

  /**
   * @return
   *         bits for given channel indixes,
   *         first index = bit 0
   *         max 64 (WORD_BITS) channels
   */
  public long fromIndices(int... indices)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    long result = 0;

    // Bit i of the result reports channel indices[i]; at most 64 indices are read and any more are
    // ignored. Example: indices {5, 70} give bit 0 from channel 5 and bit 1 from channel 70.
    for (int i = 0, count = Math.min(indices.length, WORD_BITS); i < count; i++)
    {
      if (get(indices[i]))
      {
        result |= ONE << i;
      }
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode()
  {
    //---------------------------------------------------------
    // Override 'java.lang.Object'
    //---------------------------------------------------------

    return highWords != null ? Arrays.hashCode(highWords)
                             : Long.hashCode(lowWord);
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(Object that)
  {
    //---------------------------------------------------------
    // Override 'java.lang.Object'
    //---------------------------------------------------------

    return this == that ||
           that != null &&
           this.getClass() == that.getClass() &&
           this.lowWord == ((BitMask)that).lowWord &&
           Arrays.equals(highWords, ((BitMask)that).highWords);
  }

  /** {@inheritDoc} */
  @Override
  public String toString()
  {
    //---------------------------------------------------------
    // Override 'java.lang.Object'
    //---------------------------------------------------------

    int count = wordCount();
    // 10 is the length of "Functions=", and each word adds 64 characters.
    StringBuilder result = new StringBuilder(10 + count * WORD_BITS);

    result.append("Functions=");

    // Words print highest first and bits from 63 down to 0, so the string reads most significant
    // bit first; EMPTY has no words and prints only the prefix.
    while (--count >= 0)
    {
      long value = highWords != null ? highWords[count]
                                     : lowWord;

      for (int i = WORD_MASK; i >= 0; i--)
      {
        result.append((value & (ONE << i)) != 0 ? '1' : '0');
      }
    }

    return result.toString();
  }

  /**
   * Inverts bits 0 to limit-1 and returns this when limit is not positive. Example: limit 70 on a
   * one-word mask yields ~lowWord in word 0 and the six bits 64 to 69 set in word 1.
   */
  public BitMask flipPrefix(int limit)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    if (limit <= 0)
    {
      return this;
    }

    //
    // Calculate first word
    //

    long value = limit < WORD_BITS ? (ONE << limit) - ONE : ~0L,
         result = lowWord ^ value;
    int  size;
    
    if (highWords == null)
    {
      size = 1;
      
      // A single-word mask with limit up to 64 needs no second word, so the result stays in
      // one-word form through of.
      if (limit <= WORD_BITS)
      {
        return BitMask.of(result);
      }
    }
    else
    {
      size = highWords.length;
    }

    // ((limit-1) >> 6) + 1 words cover the flipped range, e.g. 65 gives 2; the array below also
    // keeps any existing higher words.
    int requiredSize = ((limit-1) >> SHIFT) + 1;

    long[] copy = new long[Math.max(requiredSize, size)];

    copy[0] = result;

    //
    // Walk through 2nd to last existing word
    //

    limit -= WORD_BITS;

    for (int i = 1; i < copy.length; i++)
    {
      value = limit <= 0 ? 0L : limit < WORD_BITS ? (ONE << limit) - ONE : ~0L;

      // Words past the old size start as zero, so they take the flip mask itself; the i < size
      // guard also keeps a single-word mask (size 1, highWords null) from reading the array.
      copy[i] = i < size ? (highWords[i] ^ value) : value;

      limit -= WORD_BITS;
    }

    // ofWords trims zero words the flip may leave at the top, e.g. when flipping clears the only
    // set bits of the highest word.
    return BitMask.ofWords(copy);
  }

  /**
   * @param index in mask
   * @return
   *         mask with at 'index' changed bit
   */
  public BitMask flip(int index)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return set(index, !get(index));
  }

  /**
   * @param index in mask
   * @param value to set
   * @return
   *         mask with at 'index' changed bit OR
   *         same instance
   */
  public BitMask set(int     index,
                     boolean value)
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    if (highWords == null)
    {
      // A bit below 64 is set or cleared in lowWord; an unchanged word returns this, and a changed
      // one goes through of, so small results reuse cache entries.
      if (index < WORD_BITS)
      {
        long result, mask = ONE << index;

        result = value ? (lowWord |  mask)
                       : (lowWord & ~mask);

        return lowWord == result ? this : BitMask.of(result);
      }
      else
      if (value)
      {
        //
        // Add range of '0's?
        //

        int position = index >> SHIFT;
        int bitIndex = index & WORD_MASK;
        // Growing to position + 1 words leaves the words in between zero; e.g. setting bit 130 on
        // a one-word mask gives three words with bit 2 set in word 2.
        long[] result = new long[position + 1];

        result[0] = lowWord;
        result[position] = ONE << bitIndex;

        return new BitMask(result);
      }

      // Clearing a bit at 64 or above in single-word form changes nothing, since those bits are
      // already zero.
      return this;
    }

    int size = highWords.length;
    int position = index >> SHIFT;
    long word, mask = ONE << (index & WORD_MASK);
    long[] result;

    // For a position past the array, clearing changes nothing, while setting grows the array so
    // that the new top word holds only this bit.
    if (position >= size)
    {
      //
      // Remove?
      //

      if (!value)
      {
        return this;
      }

      size = position + 1;
      word = mask;
    }
    else
    {
      word = highWords[position];

      word = value ? (word |  mask)
                   : (word & ~mask);

      // Clearing the last set bit of the top word would leave a trailing zero word, so trimTo
      // drops it along with any zero words below, possibly returning to single-word form.
      if (!value && word == 0 && position + 1 == size)
      {
        //
        // Trim?
        //

        return trimTo(position);
      }

      if (word == highWords[position])
      {
        //
        // No change?
        //

        return this;
      }
    }

    //
    // Copy entries
    //

    result = new long[size];

    // All old words are copied; when the array grew, the new slots between them and the target
    // word stay zero.
    for (int i = 0; i < highWords.length; i++)
    {
      result[i] = highWords[i];
    }

    result[position] = word;

    return new BitMask(result);
  }

  /**
   * @return
   *         mask with at 'index' changed range of bits OR
   *         same instance
   */
  public BitMask setBits(long word,
                         int  bits,
                         int  index)
  {
    // Writes the low 'bits' bits of word into positions index to index + bits - 1, replacing what
    // was there; higher bits of word are discarded by the mask below.
    assert bits <= WORD_BITS : "size must be <= 64";
    assert index >= 0 : "shift must be >= 0";

    if (bits <= 0)
    {
      return this;
    }

    if (bits == 1)
    {
      return set(index, (word & ONE) != 0L);
    }

    //
    // Clear overflowing bits
    //

    long mask = bits < WORD_BITS ? (ONE << bits) - ONE : ~0L; 

    word &= mask;

    // Single-word fast path. Zero bits written at or above 64 change nothing, and when no written
    // bit would pass bit 63 the range is replaced inside lowWord. Index 0 is tested on its own
    // because word >>> 64 equals word in Java.
    if (highWords == null)
    {
      if (index >= WORD_BITS)
      {
        if (word == 0L)
        {
          return this;
        }
      }
      else
      if (index == 0 || word >>> (WORD_BITS - index) == 0)
      {
        //
        // 100 % in lowest word
        //

        long result = lowWord & ~(mask << index) | word << index;

        // Example: word 0b101 with bits 3 at index 4 clears bits 4 to 6 and then sets bits 4 and
        // 6; an unchanged word returns this.
        return lowWord == result ? this : BitMask.of(result);
      }
    }

    int  length = wordCount();
    int  position = index >> SHIFT;
    int  bitIndex = index &  WORD_MASK;
    // bitsLeft is how many written bits fall into the next word; e.g. index 62 with bits 4 gives
    // offset 62 and bitsLeft 2.
    int  bitsLeft = bitIndex + bits - WORD_BITS; // Overflow
    long result;
    long[] copy = null;

    if (position < length)
    {
      // For a single-word mask position is 0 here, and getWord returns lowWord.
      long source = getWord(position);

      result = source & ~(mask << bitIndex) | word << bitIndex;

      int next = position + 1;

      if (bitsLeft > 0)
      {
        //
        // Handle overflowing bits
        //

        int shift = bits - bitsLeft;

        if (next < length)
        {
          long source2 = highWords[next];
          // mask >>> shift clears the low bitsLeft bits of the next word and word >>> shift
          // supplies the spilled bits, where shift is 64 minus the start offset.
          long result2 = source2 & ~(mask >>> shift) | word >>> shift;

          if (result2 != source2)
          {
            // If the next word is the top word and ends up zero, the mask shrinks: through trimTo
            // when both words are zero, to one-word form when only word 0 remains, and otherwise
            // to an array one word shorter.
            if (next + 1 == length && result2 == 0L)
            {
              if (result == 0L)
              {
                //
                // trim mask to before position
                //

                return trimTo(position);
              }

              //
              // Shorten by one
              //

              if (next == 1)
              {
                return BitMask.of(result);
              }

              copy = new long[next];
            }
            else
            {
              copy = new long[length];

              // next moves past the word already filled, so the trailing copy below does not
              // overwrite it.
              copy[next++] = result2;
            }
          }
          else
          if (result == source)
          {
            //
            // No change
            //

            return this;
          }
        }
        else
        {
          // position is the top word here, so non-zero spilled bits need a new word appended.
          long overflow = word >>> shift;

          if (overflow != 0L)
          {
            //
            // Need to add an entry
            //

            copy = new long[next + 1];

            copy[next++] = overflow;
          }
          else
          if (result == source)
          {
            return this;
          }
          else
          if (result == 0L)
          {
            //
            // trim mask to before position
            //

            return trimTo(position);
          }
        }
      }
      else
      if (result == source)
      {
        //
        // Same word
        //

        return this;
      }
      else
      if (next == length && result == 0L)
      {
        //
        // trim mask to before position
        //

        return trimTo(position);
      }

      // An array chosen above (shorter, same length or longer) is reused; otherwise the length
      // stays as it was.
      copy = copy != null ? copy : new long[length];

      //
      // Copy first word
      //

      if (position > 0)
      {
        // Word 0 is taken from lowWord, so a single-word source never reads highWords.
        copy[0] = lowWord;
      }

      //
      // Copy other words
      //

      for (int i = 1; i < position; i++)
      {
        copy[i] = highWords[i];
      }

      //
      // Override word on position
      //

      copy[position] = result;

      //
      // Copy trailing words, if present
      //

      int count = Math.min(length, copy.length);

      // Words after the changed ones are copied up to the shorter of the two lengths, so a
      // shortened array is not written past its end and an extended one keeps its appended word.
      for (int i = next; i < count; i++)
      {
        copy[i] = highWords[i];
      }

      return new BitMask(copy);
    }

    // position lies past the stored words, where every bit is zero, so writing zeros changes
    // nothing.
    if (word == 0L)
    {
      return this;
    }

    //
    // No 'word @ index', so set in next
    //

    result = word << bitIndex;

    if (bitsLeft > 0)
    {
      long overflow = word >>> (bits - bitsLeft);

      // Only non-zero spilled bits get an extra word, which keeps the top word non-zero.
      if (overflow != 0L)
      {
        //
        // Room for the overflowing bits
        //

        copy = new long[position + 2];

        copy[position + 1] = overflow;
      }
    }

    copy = copy != null ? copy : new long[position + 1];

    copy[0] = lowWord;

    // A single-word mask has length 0 or 1, so this loop never reads highWords for it.
    for (int i = 1; i < length; i++)
    {
      copy[i] = highWords[i];
    }

    copy[position] = result;

    return new BitMask(copy);
  }
  
  /**
   * @param index
   *          number of leading words to keep
   * @return
   *         mask without trailing empty words
   */
  private BitMask trimTo(int index)
  {
    //
    // Skip trailing empty words
    //

    while (index > 0 && highWords[index - 1] == 0L)
    {
      // Walks down past zero words; e.g. trimTo(3) over words {7, 0, 0, ...} stops at index 1 and
      // keeps only word 0.
      index--;
    }

    // One remaining word returns to single-word form through of, and none returns EMPTY; callers
    // holding a single-word mask only pass 0, so highWords is not read.
    if (index <= 1)
    {
      //
      // Return low word
      //

      return index == 0 ? EMPTY : BitMask.of(lowWord);
    }

    long[] copy = new long[index];

    copy[0] = lowWord;

    for (int i = 1; i < index; i++)
    {
      copy[i] = highWords[i];
    }

    return new BitMask(copy);
  }
}
