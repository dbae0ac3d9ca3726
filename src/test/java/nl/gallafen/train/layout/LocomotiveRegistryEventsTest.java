package nl.gallafen.train.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.TrainDirection;

import org.junit.Test;

/**
 * The events the layout's locomotive registry gives when a name is already taken.
 */
public class LocomotiveRegistryEventsTest {

    private final List<Locomotive2> removed = new ArrayList<>();

    private final FunctionListener recorder = new FunctionListener() {
        public void onLocoAdded(LocomotiveRegistry registry, Locomotive2 loco) { }
        public void onLocoRemoved(LocomotiveRegistry registry, Locomotive2 loco) { removed.add(loco); }
        public void onRegistryChanged(LocomotiveRegistry registry) { }
        public void onLocoPropertyChanged(LocomotiveRegistry registry, Locomotive2 loco, LocomotiveProperty2 property, Object value) { }
        public void onLocoReservationChanged(LocomotiveRegistry registry, Locomotive2 loco, BlockReservation reservation, boolean reserved) { }
        public void onLocoStateChanged(LocomotiveRegistry registry, Locomotive2 loco) { }
        public void onCountChanged(int count) { }
    };

    /** A second locomotive of a taken name is refused without telling anyone the first one left. */
    @Test
    public void refusedAddReportsNoRemoval() {
        LocomotiveScheduler locomotives = (LocomotiveScheduler) Layout.createEmpty().getLocomotives();
        Locomotive2 loco = locomotives.createLocomotive("Loco A", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        Locomotive2 copy = locomotives.createLocomotive("Loco A", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        assertTrue(locomotives.addLocomotive(loco));
        locomotives.addFunctionListener(recorder);
        assertFalse(locomotives.addLocomotive(copy));
        assertEquals(0, removed.size());
    }

    /** Removing by a same-named copy reports the locomotive that was held. */
    @Test
    public void removalReportsTheHeldLocomotive() {
        LocomotiveScheduler locomotives = (LocomotiveScheduler) Layout.createEmpty().getLocomotives();
        Locomotive2 loco = locomotives.createLocomotive("Loco A", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        Locomotive2 copy = locomotives.createLocomotive("Loco A", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        assertTrue(locomotives.addLocomotive(loco));
        locomotives.addFunctionListener(recorder);
        assertFalse(locomotives.removeLocomotive(copy));
        assertEquals(1, removed.size());
        assertSame(loco, removed.get(0));
    }

    /** A speed change of a traction's lead reaches the other locomotives without a reversal. */
    @Test
    public void tractionMembersFollowTheLeadSpeed() {
        LocomotiveScheduler locomotives = (LocomotiveScheduler) Layout.createEmpty().getLocomotives();
        Locomotive2 lead = locomotives.createLocomotive("Loco A", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        Locomotive2 member = locomotives.createLocomotive("Loco B", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        assertTrue(locomotives.addLocomotive(lead));
        assertTrue(locomotives.addLocomotive(member));
        lead.setTraction(Traction.of(lead, member));
        locomotives.onAspect(lead, 10, TrainDirection.FORWARD, false);
        assertEquals(10, member.getTargetStep());
    }
}
