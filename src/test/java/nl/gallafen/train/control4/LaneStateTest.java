package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.model.AccessoryColor;

public class LaneStateTest {

    @Test
    public void dynamicSpeedReadsBackWithItsFraction() {
        TurnoutImpl lane = new TurnoutImpl("L1", "lane");
        lane.setDynamicSpeed(2.5f);
        assertEquals(2.5f, lane.getDynamicSpeed(), 0.0f);
    }

    @Test
    public void greenFlagBesideRedGivesBoth() {
        AccessoryState state = new AccessoryState();
        state.setColorFlag(AccessoryColor.RED, true);
        state.setColorFlag(AccessoryColor.GREEN, true);
        assertEquals(AccessoryColor.BOTH, state.getColor());
    }
}
