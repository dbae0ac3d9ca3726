package nl.gallafen.train.swing.editor5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.SpeedLimits;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;

public class SpeedPanel2Test {

    private static SpeedPanel2 panel() {
        return new SpeedPanel2(new EnumFormatter(LengthUnit.CM), new NumberEnumFormatter(SpeedUnit.KM_H));
    }

    @Test
    public void rowsAtTheSamePositionAreSavedOnce() {
        SpeedPanel2 panel = panel();
        panel.setSpeedLimits(SpeedLimits.of(ImmutableList.of(
                LanePosition.of(50f, 40f), LanePosition.of(10f, 20f), LanePosition.of(50f, 60f))));

        assertEquals(ImmutableList.of(LanePosition.of(10f, 20f), LanePosition.of(50f, 40f)),
                panel.getSpeedLimits().getLimits());
    }

    @Test
    public void rowAfterAZeroSpeedRowAtItsPositionIsKept() {
        SpeedPanel2 panel = panel();
        panel.setSpeedLimits(SpeedLimits.of(ImmutableList.of(
                LanePosition.of(10f, 0f), LanePosition.of(10f, 30f))));

        assertEquals(ImmutableList.of(LanePosition.of(10f, 30f)), panel.getSpeedLimits().getLimits());
    }
}
