package nl.gallafen.train.swing.table.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import nl.gallafen.train.control4.Location;
import nl.gallafen.train.control4.LocomotiveManager;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.events.BaseTrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveType;

/**
 * The Active box of the locomotive editor's table switches the locomotive on through its list,
 * so the vehicle table, which lists running locomotives, hears of it.
 */
public class LocomotiveActiveTest {

    @Test
    public void activeBoxSwitchesTheLocomotiveThroughItsList() throws Exception {
        TrainSimulation layout = new TrainSimulation();
        LocomotiveManager locos = (LocomotiveManager) layout.getLocomotiveFactory();
        Location loco = new Location("3", "loco", LocomotiveType.DIESEL, false, Direction2.FORWARD);
        locos.addLocomotive(loco);
        BlockingQueue<Attribute> heard = new ArrayBlockingQueue<>(4);
        locos.addListener(new BaseTrainListener() {
            @Override
            public void onEvent(LocomotiveFactory source, DecoderLocomotive item, Attribute attribute, Object value) {
                heard.add(attribute);
            }
        });
        AddressTypeNameTable table = new AddressTypeNameTable();
        table.addRow(loco);
        assertTrue(table.isCellEditable(0, 0));
        table.setValueAt(Boolean.TRUE, 0, 0);
        assertTrue(loco.isRunning());
        assertEquals(Attribute.ACTIVE, heard.poll(5, TimeUnit.SECONDS));
    }
}
