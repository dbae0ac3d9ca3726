package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The function bits of a locomotive, as the command station drivers read them to build their
 * function packets.
 */
public class BitMaskTest {

    @Test
    public void flagGoesToBitZeroAndTopValueBitToSecondWord() {
        BitMask mask = BitMask.fromFlagAndValue(true, 0b101L);
        assertTrue(mask.get(0));
        assertTrue(mask.get(1));
        assertFalse(mask.get(2));
        assertTrue(mask.get(3));
        assertEquals(1, mask.wordCount());

        BitMask wide = BitMask.fromFlagAndValue(false, Long.MIN_VALUE);
        assertFalse(wide.get(0));
        assertFalse(wide.get(63));
        assertTrue(wide.get(64));
        assertEquals(2, wide.wordCount());
        assertEquals(1L, wide.getBits(64, 1));
    }

    @Test
    public void getBitsReadsAcrossWordBoundary() {
        BitMask mask = BitMask.ofWords(0xA000000000000000L, 0x5L);
        // bits 60..63 of word 0 (1010) and bits 0..3 of word 1 (0101)
        assertEquals(0x5AL, mask.getBits(60, 8));
        assertEquals(0xAL, mask.getBits(60, 4));
        assertEquals(0L, mask.getBits(128, 8));
        // a single word reads nothing beyond bit 63
        assertEquals(0x3L, BitMask.of(0xFL).getBits(2, 8));
        assertFalse(BitMask.of(-1L).get(64));
    }

    @Test
    public void fromIndicesPicksChannelsIntoLowBits() {
        BitMask mask = BitMask.of(0b1001_0000L);
        // channel 4 lands on bit 1, channel 7 on bit 2, channel 0 stays off
        assertEquals(0b110L, mask.fromIndices(0, 4, 7));
    }

    @Test
    public void trailingZeroWordsDoNotChangeEquality() {
        assertEquals(BitMask.of(0x3L), BitMask.ofWords(0x3L, 0L, 0L));
        assertEquals(BitMask.EMPTY, BitMask.ofWords(0L));
        assertEquals(BitMask.ofWords(1L, 2L).hashCode(), BitMask.ofWords(1L, 2L, 0L).hashCode());
        assertNotEquals(BitMask.ofWords(1L, 2L), BitMask.ofWords(1L, 3L));
        assertFalse(BitMask.EMPTY.any());
        assertTrue(BitMask.ofWords(0L, 4L).any());
    }

    @Test
    public void flipPrefixLeavesWordsPastTheLimitAloneAndDropsAnEmptiedTopWord() {
        // Flipping the first 10 functions of a two-word mask leaves the second word as it is.
        assertEquals(BitMask.ofWords(0x3FFL, 0x5L), BitMask.ofWords(0L, 0x5L).flipPrefix(10));
        // Flipping every set bit of both words leaves the empty mask.
        assertEquals(BitMask.EMPTY, BitMask.ofWords(-1L, 0x3L).flipPrefix(66));
    }
}
