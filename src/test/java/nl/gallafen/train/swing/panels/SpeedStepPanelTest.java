package nl.gallafen.train.swing.panels;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.util.SpeedUnit;

public class SpeedStepPanelTest {

    private static Locomotive2 vehicle(final float speedKmh, final int step) {
        return (Locomotive2) Proxy.newProxyInstance(Locomotive2.class.getClassLoader(),
                new Class<?>[] { Locomotive2.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSpeedKmh":
                            return speedKmh;
                        case "getStep":
                            return step;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Test
    public void movingTrainShowsItsSpeed() {
        NumberEnumFormatter format = new NumberEnumFormatter(SpeedUnit.KM_H);
        SpeedStepPanel column = new SpeedStepPanel(format, true);

        column.updateValue(vehicle(42f, 5));

        assertEquals(format.format(42f, true), column.label.getText());
    }

    @Test
    public void standingTrainShowsNoSpeed() {
        SpeedStepPanel column = new SpeedStepPanel(new NumberEnumFormatter(SpeedUnit.KM_H), true);

        column.updateValue(vehicle(0f, 0));

        assertEquals("", column.label.getText());
    }
}
