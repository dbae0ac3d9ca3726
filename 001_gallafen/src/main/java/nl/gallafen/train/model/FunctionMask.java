package nl.gallafen.train.model;

import java.util.Arrays;

import nl.gallafen.callback.PrimitiveSource;

/**
 * Immutable bitmap used to indicate which functions are currently on.
 *
 * <p>{@code FunctionMask} values are immutable; all write methods return a modified copy and never
 * change the receiver.  Masks store their bits in 64-bit words.  Small single-word values
 * ({@code 0..31}) are cached in a shared cache, which also holds the empty mask.
 */
public final class FunctionMask {

    /**  number of bits in one word */
    public static final int WORD_SIZE = 64;

    /**  shift that turns an absolute bit position into a word index */
    public static final int LOG_WORD_BITS = 6;

    /**  mask used to isolate the sub-word offset from an absolute bit position */
    public static final int WORD_MASK = WORD_SIZE - 1;

    /**  constant {@code 1L}, used so bit-shift code reads more naturally */
    public static final long ONE = 1L;

    /**  The immutable empty mask instance; cached as a shared singleton */
    public static final FunctionMask EMPTY = new FunctionMask(0L);

    /**  Shared cache of small single-word masks (values {@code 0..SMALL_CACHE.length-1}) that may be
     * returned by the {@code of} factories without allocation */
    private static final FunctionMask[] SMALL_CACHE;

    static {
        // Caches the values 0..31. Slot 0 is EMPTY itself, so ofWord(0) == EMPTY.
        SMALL_CACHE = new FunctionMask[32];
        SMALL_CACHE[0] = EMPTY;
        for (int idx = 1; idx < SMALL_CACHE.length; ++idx) {
            SMALL_CACHE[idx] = new FunctionMask(idx);
        }
    }

    /**
     * Returns a mask with {@code on} as bit 0 and the bits of {@code low} shifted up by one.
     *
     * @param on     {@code true} if bit 0 is set
     * @param low    the bits for positions 1 and up
     * @return the mask, or {@link #EMPTY} if {@code low} is zero and {@code on} is {@code false}
     */
    public static FunctionMask of(boolean on, long low) {
        if (!on && low == 0L) {
            return EMPTY;
        }
        // When low is negative, its top bit would be shifted out of the word. The else branch
        // below moves it into a second word.
        final long head = (ONE & (on ? ONE : 0L)) | (low << 1);
        if (low >= 0L) {
            return new FunctionMask(head);
        } else {
            // Example: low = Long.MIN_VALUE gives head = 0 and a second word of 1, so the mask has
            // bit 64 set.
            return new FunctionMask(new long[]{head, (low >>> WORD_MASK) & ONE});
        }
    }

    /** Returns a single-word mask, using the shared cache for small values */
    public static FunctionMask ofWord(long low) {
        if (low >= 0L && low < SMALL_CACHE.length) {
            return SMALL_CACHE[(int) low];
        }
        return new FunctionMask(low);
    }

    /** Returns a mask whose words are the given values; trims trailing zero words */
    public static FunctionMask ofWords(long... data) {
        int len = data.length;
        // Trailing zero words are dropped so that equals and hashCode see one canonical form.
        while (len > 0 && data[len - 1] == 0L) {
            --len;
        }
        if (len == 0) {
            return EMPTY;
        } else if (len == 1) {
            return ofWord(data[0]);
        } else {
            final long[] result = new long[len];
            for (int idx = 0; idx < len; ++idx) {
                result[idx] = data[idx];
            }
            return new FunctionMask(result);
        }
    }

    /** Returns a mask whose words are read from the given source */
    public static FunctionMask generate(int len, PrimitiveSource source) {
        if (len == 0) {
            return EMPTY;
        } else if (len == 1) {
            return ofWord(source.readLong());
        } else {
            // Unlike ofWords, this does not trim trailing zero words read from the source.
            final long[] data = new long[len];
            for (int idx = 0; idx < len; ++idx) {
                data[idx] = source.readLong();
            }
            return new FunctionMask(data);
        }
    }

    /**  low 64 bits.  When {@link #words} is {@code null} this holds the entire mask value. */
    private final long lowWord;

    /**  optional extended-word array.  Only populated if more than 1 word is needed to store the mask;
     * otherwise remains {@code null} */
    private final long[] words;

    /** Constructor for a single-word mask. */
    private FunctionMask(long word) {
        this.lowWord = word;
        this.words = null;
    }

    /** Constructor for a multi-word mask.  The caller is responsible for trimming trailing zeros. */
    FunctionMask(long[] data) {
        // Only checked when assertions are enabled.
        assert data.length > 0 : ("masks must be larger than one");
        this.lowWord = data[0];
        this.words = data;
    }

    /** Accesses the low 64-bit word */
    public long getLowWord() {
        return lowWord;
    }

    /** Returns the number of 64-bit words of this mask; {@code 0} for an empty single-word mask */
    public int wordCount() {
        if (this.words != null) {
            return this.words.length;
        } else {
            // Reports 0 for a zero single-word mask, even though a word is stored.
            return this.lowWord == 0L ? 0 : 1;
        }
    }

    /** Accesses a word by word index */
    public long wordAt(int wIdx) {
        return this.words != null ? this.words[wIdx] : lowWord;
    }

    /** Returns {@code true} if any function is active */
    public boolean any() {
        if (this.words == null) {
            return lowWord != 0L;
        } else {
            for (long word : words) {
                if (word != 0L) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Accesses the bit for the given index */
    public boolean test(int index) {
        assert index >= 0 : ("index must be >= 0");
        if (this.words == null) {
            // Bits at or above 64 read as false in the single-word form.
            return index < WORD_SIZE ? ((lowWord >>> index) & ONE) != 0L : false;
        } else {
            final int wIdx = index >> LOG_WORD_BITS;
            if (wIdx >= this.words.length) {
                return false;
            }
            return (this.words[wIdx] & (ONE << (index & WORD_MASK))) != 0L;
        }
    }

    /** Accesses the bit range for the given index and count as a {@code long}.  The count must not
     * exceed {@value #WORD_SIZE} bits */
    public long bits(int index, int count) {
        assert index >= 0 : ("index must be >= 0");
        assert count <= WORD_SIZE : ("count must be <= " + WORD_SIZE);
        if (this.words == null) {
            if (count == 0 || index >= WORD_SIZE) {
                return 0L;
            } else {
                long result = lowWord >>> index;
                // When count reaches past bit 63, the unsigned shift already zero-fills the top,
                // so no masking is needed.
                if (count < WORD_SIZE - index) {
                    result &= (ONE << count) - ONE;
                }
                return result;
            }
        } else {
            final int len = this.words.length;
            final int wIdx = index >> LOG_WORD_BITS;
            if (count <= 0 || wIdx >= len) {
                return 0L;
            }
            int offset = index & WORD_MASK;
            long result = this.words[wIdx] >>> offset;
            int endBits = offset + count - WORD_SIZE;
            if (endBits > 0 && (wIdx + 1) < len) {
                // Takes the low endBits of the next word and places them above the bits read from
                // the current word.
                result |= this.words[wIdx + 1] << (count - endBits);
            }
            if (count < WORD_SIZE) {
                result &= (ONE << count) - ONE;
            }
            return result;
        }
    }

    /** Packs the bits at the given indices into a long (bit {@code i} from {@code indices[i]}),
     * using up to {@link #WORD_SIZE} indices */
    public long fromIndices(int... indices) {
        long __ = 0L;
        int len = Math.min(indices.length, WORD_SIZE);
        for (int i = 0; i < len; ++i) {
            if (test(indices[i])) {
                __ |= (ONE << i);
            }
        }
        return __;
    }

    @Override
    public int hashCode() {
        // A multi-word mask hashes its array, and a single-word mask hashes lowWord. Trimming
        // keeps the two forms from overlapping.
        return this.words != null ? Arrays.hashCode(this.words) : Long.hashCode(lowWord);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final FunctionMask other = (FunctionMask) obj;
        return lowWord == other.lowWord && Arrays.equals(this.words, other.words);
    }

    @Override
    public String toString() {
        final int count = wordCount();
        final StringBuilder sb = new StringBuilder(10 + (count * WORD_SIZE));
        sb.append("Functions=");
        for (int idx = count - 1; idx >= 0; --idx) {
            final long word = this.words != null ? this.words[idx] : lowWord;
            for (int iIdx = WORD_SIZE - 1; iIdx >= 0; --iIdx) {
                sb.append((word & (ONE << iIdx)) != 0L ? '1' : '0');
            }
        }
        return sb.toString();
    }

    /**
     * Returns a mask with the lowest {@code maxBits} bits inverted; returns {@code this} if
     * {@code maxBits} is not positive.
     */
    public FunctionMask invertLow(int maxBits) {
        if (maxBits <= 0) {
            return this;
        }
        // maxBits = 64 or more gives -1L, because 1L << 64 would wrap to 1 in Java.
        final long maxMask = maxBits < WORD_SIZE ? (ONE << maxBits) - ONE : -1L;
        final long newLow = lowWord ^ maxMask;
        int oldLen;
        if (this.words == null) {
            oldLen = 1;
            if (maxBits <= WORD_SIZE) {
                // At most 64 bits stay within the single word.
                return ofWord(newLow);
            }
        } else {
            oldLen = this.words.length;
        }
        // Example: maxBits = 70 gives ((69 >> 6) + 1) = 2 words.
        final int len = Math.max(((maxBits - 1) >> LOG_WORD_BITS) + 1, oldLen);
        final long[] data = new long[len];
        data[0] = newLow;
        int rem = maxBits - WORD_SIZE;
        for (int offset = 1; offset < len; ++offset) {
            final long maxMaskN = rem <= 0 ? 0L : rem < WORD_SIZE ? (ONE << rem) - ONE : -1L;
            data[offset] = offset < oldLen ? this.words[offset] ^ maxMaskN : maxMaskN;
            rem -= WORD_SIZE;
        }
        return ofWords(data);
    }

    /** Toggles the bit for {@code index} */
    public FunctionMask flip(int index) {
        return setTo(index, !test(index));
    }

    /** Sets the bit for {@code index} to {@code value}; returns {@code this} if nothing changes */
    public FunctionMask setTo(int index, boolean value) {
        if (this.words == null) {
            if (index < WORD_SIZE) {
                final long oldWord = lowWord;
                // Masking with WORD_MASK is a no-op here, because index < 64.
                final long mask = ONE << (index & WORD_MASK);
                final long newWord = value ? (oldWord | mask) : (oldWord & ~mask);
                if (oldWord == newWord) {
                    return this;
                } else {
                    return ofWord(newWord);
                }
            } else if (!value) {
                return this;
            } else {
                final int wIdx = index >> LOG_WORD_BITS;
                final int bitIdx = index & WORD_MASK;
                final long[] data = new long[wIdx + 1];
                data[0] = lowWord;
                // Words between the low word and wIdx stay zero.
                data[wIdx] = ONE << bitIdx;
                return new FunctionMask(data);
            }
        } else {
            final int len = this.words.length;
            final int wIdx = index >> LOG_WORD_BITS;
            final long oldWord;
            final long newWord;
            final int newLen;
            final long mask = ONE << (index & WORD_MASK);
            if (wIdx < len) {
                oldWord = this.words[wIdx];
                if (value) {
                    newWord = oldWord | mask;
                } else {
                    newWord = oldWord & ~mask;
                    // Clearing the last set bit of the top word drops that word, keeping the
                    // trimmed form.
                    if (newWord == 0L && (wIdx + 1) == len) {
                        return trimmed(wIdx);
                    }
                }
                newLen = len;
            } else {
                if (!value) {
                    return this;
                }
                oldWord = 0L;
                newWord = mask;
                newLen = wIdx + 1;
            }
            if (newWord == oldWord) {
                return this;
            } else {
                final long[] data = new long[newLen];
                for (int idx = 0; idx < len; ++idx) {
                    data[idx] = this.words[idx];
                }
                data[wIdx] = newWord;
                return new FunctionMask(data);
            }
        }
    }

    /**
     * Writes the low {@code count} bits of {@code value} into this mask starting at bit
     * {@code index}; returns {@code this} if nothing changes.
     */
    public FunctionMask setBits(long value, int count, int index) {
        assert count <= WORD_SIZE : ("size must be <= " + WORD_SIZE);
        assert index >= 0 : ("shift must be >= 0");
        if (count <= 0) {
            return this;
        } else if (count == 1) {
            return setTo(index, (value & ONE) != 0L);
        }
        final long maxMask = count < WORD_SIZE ? (ONE << count) - ONE : -1L;
        final long newBits = value & maxMask;
        if (this.words == null) {
            final long oldWord;
            final long newWord;
            if (index >= WORD_SIZE) {
                oldWord = 0L;
                newWord = newBits;
                if (newWord == 0L) {
                    return this;
                }
            } else {
                oldWord = lowWord;
                newWord = (oldWord & ~(maxMask << index)) | (newBits << index);
                // Fits in one word when no set bits are shifted past bit 63. Otherwise control
                // falls through to the multi-word path.
                if (index == 0 || (newBits >>> WORD_SIZE - index) == 0L) {
                    if (oldWord == newWord) {
                        return this;
                    } else {
                        return ofWord(newWord);
                    }
                }
            }
        }
        final int oldLen = wordCount();
        final int wIdx = index >> LOG_WORD_BITS;
        final int bitIdx = index & WORD_MASK;
        final int endBits = bitIdx + count - WORD_SIZE;
        if (wIdx < oldLen) {
            final long oldWord = wordAt(wIdx);
            final long newWordLo = (oldWord & ~(maxMask << bitIdx)) | (newBits << bitIdx);
            int eIdx = wIdx + 1;
            final long[] data;
            if (endBits > 0) {
                final int endShift = count - endBits;
                if (eIdx < oldLen) {
                    final long eWord = this.words[eIdx];
                    // Writes the high part of the new bits into the next word, keeping that word's
                    // other bits.
                    final long newWordHi = (eWord & ~(maxMask >>> endShift)) | (newBits >>> endShift);
                    if (newWordHi != eWord) {
                        if ((eIdx + 1) == oldLen && newWordHi == 0L) {
                            if (newWordLo == 0L) {
                                return trimmed(wIdx);
                            } else {
                                data = new long[eIdx];
                            }
                        } else {
                            data = new long[oldLen];
                            data[eIdx++] = newWordHi;
                        }
                    } else if (newWordLo == oldWord) {
                        return this;
                    } else {
                        data = null;
                    }
                } else {
                    final long newWordHi = (newBits >>> endShift);
                    if (newWordHi != 0L) {
                        data = new long[eIdx + 1];
                        data[eIdx++] = newWordHi;
                    } else if (newWordLo == oldWord) {
                        return this;
                    } else if (newWordLo == 0L) {
                        return trimmed(wIdx);
                    } else {
                        data = null;
                    }
                }
            } else if (newWordLo == oldWord) {
                return this;
            } else if (eIdx == oldLen && newWordLo == 0L) {
                return trimmed(wIdx);
            } else {
                data = null;
            }
            // A null data means the length is unchanged, so an array of oldLen is allocated.
            final long[] dataFinal = data != null ? data : new long[oldLen];
            if (wIdx > 0) {
                dataFinal[0] = lowWord;
            }
            for (int offset = 1; offset < wIdx; ++offset) {
                dataFinal[offset] = this.words[offset];
            }
            dataFinal[wIdx] = newWordLo;
            // Copies the words above the edited ones, bounded by both the old length and the new
            // length.
            for (int offset = Math.min(oldLen, dataFinal.length); eIdx < offset; ++eIdx) {
                dataFinal[eIdx] = this.words[eIdx];
            }
            return new FunctionMask(dataFinal);
        } else {
            if (newBits == 0L) {
                return this;
            }
            final long[] data;
            final long newWordLo = newBits << bitIdx;
            if (endBits > 0) {
                final long newWordHi = newBits >>> (count - endBits);
                if (newWordHi != 0) {
                    data = new long[wIdx + 2];
                    data[wIdx + 1] = newWordHi;
                } else {
                    data = null;
                }
            } else {
                data = null;
            }
            final long[] dataFinal = data != null ? data : new long[wIdx + 1];
            dataFinal[0] = lowWord;
            // Copies the existing words. Any words between those and wIdx stay zero.
            for (int offset = 1; offset < oldLen; dataFinal[offset] = this.words[offset++]) ;
            dataFinal[wIdx] = newWordLo;
            return new FunctionMask(dataFinal);
        }
    }

    /** Keeps the words below {@code maxIndex}, dropping trailing zero words */
    private FunctionMask trimmed(int maxIndex) {
        int maxLen = maxIndex;
        while (maxLen > 0 && this.words[maxLen - 1] == 0L) {
            --maxLen;
        }
        if (maxLen <= 1) {
            // A single remaining word falls back to the cached single-word form.
            return maxLen == 0 ? EMPTY : ofWord(lowWord);
        }
        final long[] data = new long[maxLen];
        data[0] = lowWord;
        for (int i = 1; i < maxLen; data[i] = this.words[i++]) ;
        return new FunctionMask(data);
    }

}
