package nl.gallafen.train.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.model.EditableHandle;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;

import org.junit.Test;

/**
 * The layout's options and items as the main window's menus change them.
 */
public class LayoutOptionsTest {

    /** Options > Reset options puts the scale and speeds of Edit > Settings back to the defaults. */
    @Test
    public void resetOptionsRestoresTheDefaults() {
        Layout layout = Layout.createEmpty();
        layout.setGauge(Gauge.N);
        layout.setSpeedControl(SpeedControl.of(100, 50, 40, 20, 60, 10));
        layout.validate();
        assertSame(Gauge.DEFAULT, layout.getResources().getTextures());
        assertEquals(SpeedControl.DEFAULT.getMaximum(), layout.getResources().getScripts().getMaximum(), 0f);
    }

    /** An editor's copy takes a new name because the registry holds one of the same name. */
    @Test
    public void copyOfAnItemIsHeldByName() {
        SignalListener locomotives = Layout.createEmpty().getLocomotives();
        Locomotive2 loco = locomotives.createLocomotive("Loco A", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        Locomotive2 copy = locomotives.createLocomotive("Loco A", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        EditableHandle items = (EditableHandle) locomotives;
        assertTrue(items.add(loco));
        assertTrue(items.contains(copy));
        copy.setName("Loco A-2");
        assertFalse(items.contains(copy));
    }
}
