package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.swing.format.SpeedFormat;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.LaneSpeeds;
import nl.gallafen.util.ImmutableList;

/**
 * A row without a speed is dropped and does not count as the row before the next one.
 */
public class SpeedTablePanelTest {

    @Test
    public void rowAfterDroppedZeroSpeedRowAtSamePositionIsKept() {
        SpeedTablePanel panel = new SpeedTablePanel(new LengthFormat("cm"), new SpeedFormat("km/h"));
        panel.setSpeeds(LaneSpeeds.of(ImmutableList.of(
                LanePosition.of(0, 50), LanePosition.of(10, 0), LanePosition.of(10, 40))));

        List<LanePosition> built = new ArrayList<>();
        for (LanePosition point : panel.buildSpeeds()) {
            built.add(point);
        }

        assertEquals(2, built.size());
        assertEquals(10f, built.get(1).getPosition(), 0.001f);
        assertEquals(40f, built.get(1).getMaxSpeed(), 0.001f);
    }
}
