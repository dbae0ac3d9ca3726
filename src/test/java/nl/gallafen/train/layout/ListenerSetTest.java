package nl.gallafen.train.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashSet;
import java.util.Set;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;

import org.junit.Test;

/**
 * The hooks a listener set calls when its items are replaced.
 */
public class ListenerSetTest {

    /** An item of the previous source that the set never held is not reported as removed. */
    @Test
    public void replaceAllRemovesOnlyHeldItems() {
        final int[] removals = {0};
        ListenerSet set = new ListenerSet(4, null) {
            public void onItemAdded(Configurable2 item, Object context) { }
            public void onItemRemoved(Configurable2 item, Object context) { removals[0]++; }
        };
        LocomotiveScheduler locomotives = (LocomotiveScheduler) Layout.createEmpty().getLocomotives();
        Set prev = new HashSet();
        prev.add(locomotives.createLocomotive("Loco A", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD));
        assertFalse(set.replaceAll(prev, new HashSet(), null));
        assertEquals(0, removals[0]);
    }
}
