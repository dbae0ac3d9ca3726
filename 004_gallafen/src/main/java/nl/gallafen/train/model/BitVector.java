package nl.gallafen.train.model;

import java.util.Arrays;

/**
 * Vector of boolean values.
 */
public final class BitVector {

    // Constants --------------------------------------------------------------

    public static final int LOG2_BITS = 6;

    /**
     * Bit index i lives in word i >> 6 at bit i & 63.
     */
    public static final int BITS_PER_WORD = (1 << LOG2_BITS); // 64
    public static final int WORD_MASK = BITS_PER_WORD-1;      // 63

    public static final long ONE = 1L;

    // Fields -----------------------------------------------------------------

    private static final long[] EMPTY_WORDS = new long[0];

    /**
     * Shared vector with no words; every bit reads as unset.
     */
    public static final BitVector EMPTY = new BitVector(EMPTY_WORDS);


    private final long[] words;


    // Creation ---------------------------------------------------------------

    public static BitVector ofValue(boolean singleBit, long value) {

        BitVector ret;

        // A clear flag with value zero has no set bits and collapses to EMPTY.
        if (singleBit || value != 0) {
            // Value shifted up by one, leaving room for the extra bit.
            long word = value << 1;

            if (singleBit) {
                // Note how this sets the least significant bit.
                word |= 1;
            }

            // Shifting left by one drops the sign bit of value, so a negative value needs a second
            // word holding that bit.
            ret = (value >= 0 ? new BitVector(word) :
                // Carry the most significant bit into a second word.
                new BitVector(word, (value >>> 63) & 1));


        } else {
            ret = EMPTY;
        }

        return ret;
    }


    /**
     * Keeps the caller's array without copying.
     */
    public static BitVector of(long... words) {

        return new BitVector(words);
    }


    // Init -------------------------------------------------------------------

    private BitVector(long... pWords) {

        words = pWords;
    }


    // Query ------------------------------------------------------------------

    public int wordCount() {

        return words.length;
    }


    /**
     * Throws for an index outside 0..wordCount()-1.
     */
    public long word(int index) {

        return words[index];
    }

    /**
     * Determine whether the vector contains any set bit.
     *
     * @return Whether any bit is set.
     */
    public boolean any() {

        boolean ret = false;
        int size = words.length;

        for (int i = 0; i < size; i++) {
            if (words[i] != 0) {
                ret = true;
                break;
            }
        }

        return ret;
    }


    // Query ------------------------------------------------------------------

    public boolean isSet(int index) {

        assert index >= 0 : "index must be >= 0";

        boolean ret;
        // Bits past the last word read as unset rather than throwing.
        int word = (index >> LOG2_BITS);

        if (word >= words.length) {
            ret = false;

        } else {
            int bit = (index & WORD_MASK);
            long mask = (ONE << bit);
            ret = (words[word] & mask) != 0;
        }

        return ret;
    }


    /**
     * Reads bitCount bits starting at index, least significant first, e.g. index 62 with count 4
     * takes 2 bits from word 0 and 2 from word 1.
     */
    public long bitsAt(int index, int bitCount) {

        assert index >= 0 : "index must be >= 0";
        assert bitCount <= BITS_PER_WORD : "count must be <= " + BITS_PER_WORD;

        long ret;
        int size = words.length;
        int word = (index >> LOG2_BITS);

        // A count of zero or less, or a start past the end, yields 0.
        if (bitCount <= 0 || word >= size) {
            ret = 0;

        } else {
            int bit = (index & WORD_MASK);

            // Shift so the bit at index becomes the least significant bit.
            ret = (words[word] >>> bit);

            // Check whether we cross the next word boundary.
            int over = bit+bitCount-BITS_PER_WORD;

            // Bits beyond the last word read as zero.
            if (over > 0 && word+1 < size) {
                // We will get data from the next word as well, so add that.
                ret |= (words[word+1] << (bitCount-over));
            }

            // Shifting by 64 in Java is a no-op, so the mask is built only for counts below 64.
            if (bitCount < BITS_PER_WORD) {
                // Mask off unwanted upper bits.
                ret &= ((ONE << bitCount)-ONE);
            }
        }

        return ret;
    }


    /**
     * Get bits on given indices, packed least significant to most significant.
     *
     * @param indices Bit indices, up to 64.
     *
     * @return Packed bits.
     */
    public long toMask(int... indices) {

        long ret = 0;

        // Only the first 64 indices fit in a long; further ones are ignored.
        int count = Math.min(indices.length, BITS_PER_WORD);

        for (int i = 0; i < count; i++) {
            if (isSet(indices[i])) {
                ret |= (ONE << i);
            }
        }

        return ret;
    }


    @Override
    public int hashCode() {

        // Trailing zero words change the hash, so vectors with the same bits but different word
        // counts are unequal.
        return Arrays.hashCode(words);
    }


    @Override
    public boolean equals(Object obj) {

        boolean equal;
        if (this == obj) {
            equal = true;

        } else if (obj == null || getClass() != obj.getClass()) {
            equal = false;

        } else {
            BitVector other = (BitVector)obj;
            equal = Arrays.equals(words, other.words);
        }

        return equal;
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder(10 + words.length * BITS_PER_WORD);

        sb.append("Functions=");

        // Words are printed from highest to lowest, so the rightmost character is bit 0.
        for (int i = words.length-1; i >= 0; i--) {
            // Add bits of current word, with the most significant first.

            long word = words[i];

            for (int j = BITS_PER_WORD-1; j >= 0; j--) {
                sb.append(((word & (ONE << j)) != 0) ? '1' : '0');
            }
        }

        return sb.toString();
    }


    // Manipulation -----------------------------------------------------------

    public BitVector inverted() {

        // Only existing words are inverted; bits past the last word still read as unset
        // afterwards.
        int size = words.length;

        long[] ref = new long[size];

        for (int i = 0; i < size; i++) {
            ref[i] = ~words[i];
        }

        return new BitVector(ref);
    }


    /**
     * Returns this when nothing changes; otherwise a new vector, never modifying this one.
     */
    public BitVector flip(int index) {

        return withBit(index, !isSet(index));
    }


    public BitVector withBit(int index, boolean value) {

        BitVector ret;
        boolean oldValue = isSet(index);

        if (oldValue == value) {
            ret = this;

        } else {
            int size = words.length;
            int word = (index >> LOG2_BITS);
            long mask = (ONE << (index & WORD_MASK));

            // Grows to hold the target word; the existing words are copied over.
            long[] ref = new long[Math.max(size, word+1)];

            for (int i = 0; i < size; i++) {
                ref[i] = words[i];
            }

            if (value) {
                ref[word] |= mask;

            } else  {
                ref[word] &= ~mask;
            }

            ret = new BitVector(ref);
        }

        return ret;
    }


    /**
     * Writes the low count bits of bits at index, spilling into the next word when bit+count
     * exceeds 64.
     */
    public BitVector withBits(long bits, int count, int index) {

        assert count <= BITS_PER_WORD : "size must be <= " + BITS_PER_WORD;
        assert index >= 0 : "shift must be >= 0";

        // A count of 64 uses all ones, since a shift by 64 would give 1 rather than 0.
        long mask = (count < BITS_PER_WORD ? ((ONE << count)-ONE) : -1);

        // Ensure that only the relevant bits of source are selected.
        bits &= mask;

        BitVector ret;

        // Skips the copy when the target bits already match.
        if (count <= 0 || bitsAt(index, count) == bits) {
            ret = this;

        } else {
            int size = words.length;
            int word = (index >> LOG2_BITS);
            int bit = (index & WORD_MASK);

            int over = bit+count-BITS_PER_WORD;
            boolean inc = over > 0;

            long[] ref = new long[Math.max(size, word+(inc ? 2 : 1))];

            for (int i = 0; i < size; i++) {
                ref[i] = words[i];
            }

            // Clear old bits in word.
            ref[word] &= ~(mask << bit);
            // Add new bits.
            ref[word] |= (bits << bit);

            if (inc) {
                // Clear old bits in word.
                ref[word+1] &= ~(mask >>> (count-over));
                // Add new bits.
                ref[word+1] |= (bits >>> (count-over));
            }

            ret = new BitVector(ref);
        }

        return ret;
    }
}
