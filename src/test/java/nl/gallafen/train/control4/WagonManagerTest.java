package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;

/**
 * A wagon whose name is taken is refused without telling listeners that the held wagon went away.
 */
public class WagonManagerTest {

    @Test
    public void refusedWagonIsNotReportedAsRemoved() {
        TrainSimulation layout = new TrainSimulation();
        WagonManager wagons = (WagonManager) layout.getWagonFactory();
        assertTrue(wagons.addWagon(wagons.createWagon("W1", "W1", false)));
        AtomicInteger removed = new AtomicInteger();
        wagons.addListener(new SectionAdapter() {
            @Override
            public void onSectionAttach(WagonFactory section, TrainVehicle wagon) {
                removed.incrementAndGet();
            }
        });
        assertFalse(wagons.addWagon(wagons.createWagon("W1", "W1", false)));
        assertEquals(0, removed.get());
    }
}
