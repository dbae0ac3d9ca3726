package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import nl.gallafen.util.ImmutableList;

import org.junit.Test;

/**
 * The per-type feedback offsets of a train, as the layout reader builds them from the offset
 * elements and train control reads them to stop a train at a sensor in either direction.
 */
public class FeedbackOffsetsTest {

    @Test
    public void defaultAnswersOtherForEveryTypeAndAListOnlyItsOwnTypes() {
        assertSame(FeedbackOffsets.DEFAULT_OFFSET, FeedbackOffsets.of(FeedbackOffset.OTHER));
        assertSame(FeedbackOffsets.EMPTY, FeedbackOffsets.of((FeedbackOffset) null));
        assertSame(FeedbackOffsets.EMPTY, FeedbackOffsets.of(ImmutableList.empty()));
        assertSame(FeedbackOffset.OTHER, FeedbackOffsets.DEFAULT_OFFSET.offsetFor(FeedbackType.REED));
        assertSame(FeedbackOffset.OTHER, FeedbackOffsets.DEFAULT_OFFSET.offsetFor(FeedbackType.OCCUPANCY));

        FeedbackOffset reed = FeedbackOffset.of(FeedbackType.REED, 12f, 3f);
        FeedbackOffset barrier = FeedbackOffset.of(FeedbackType.LIGHT_BARRIER, 5f, 5f);
        FeedbackOffsets offsets = FeedbackOffsets.of(ImmutableList.of(reed, barrier));
        assertSame(reed, offsets.offsetFor(FeedbackType.REED));
        assertSame(barrier, offsets.offsetFor(FeedbackType.LIGHT_BARRIER));
        assertNull(offsets.offsetFor(FeedbackType.OCCUPANCY));
    }

    @Test
    public void reversedSwapsFrontAndRearSoBackwardTravelReadsTheOldFront() {
        FeedbackOffset reed = FeedbackOffset.of(FeedbackType.REED, 12f, 3f);
        FeedbackOffsets offsets = FeedbackOffsets.of(ImmutableList.of(reed, FeedbackOffset.OCCUPANCY));
        FeedbackOffsets reversed = offsets.reversed();

        FeedbackOffset flipped = reversed.offsetFor(FeedbackType.REED);
        assertEquals(3f, flipped.getFront(), 0f);
        assertEquals(12f, flipped.getRear(), 0f);
        assertEquals(12f, flipped.offsetFor(Direction2.BACKWARD), 0f);
        assertEquals(3f, flipped.offsetFor(Direction2.FORWARD), 0f);
        assertSame(FeedbackOffset.OCCUPANCY, reversed.offsetFor(FeedbackType.OCCUPANCY));
        assertEquals(offsets, reversed.reversed());
    }
}
