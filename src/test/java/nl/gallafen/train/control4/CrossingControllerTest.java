package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;

import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.util.ImmutableList;
import org.junit.Test;

public class CrossingControllerTest {

    @Test
    public void stateFeedbacksCanBeSet() {
        CrossingController crossing = new CrossingController("X1", "", CrossingState.CLOSED, CrossingType.RAILROAD);
        FeedbackSlots feedbacks = FeedbackSlots.of(ImmutableList.of(BlockState.of(new TypedElement("F1", "", FeedbackType.REED), true)));

        crossing.setDataStore(feedbacks);

        assertEquals(feedbacks, crossing.getDataStore());
    }
}
