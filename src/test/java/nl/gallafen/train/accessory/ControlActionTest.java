package nl.gallafen.train.accessory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The track power / connection commands sent to a command station: device codes and toggling.
 */
public class ControlActionTest {

	@Test
	public void deviceCodesMapBothWaysAndGapsAreUnknown() {
		for (ControlAction action : new ControlAction[] {ControlAction.OFFLINE, ControlAction.STOP,
				ControlAction.GO, ControlAction.PROGRAM, ControlAction.SHORT_CIRCUIT,
				ControlAction.CONNECT, ControlAction.ONLINE}) {
			assertEquals(action, ControlAction.fromCode(action.getOrdinal()));
		}
		assertEquals(9, ControlAction.CONNECT.getOrdinal());
		assertEquals(ControlAction.UNKNOWN, ControlAction.fromCode(5));
		assertEquals(ControlAction.UNKNOWN, ControlAction.fromCode(-1));
		// An unknown code keeps the receiver instead of falling back to UNKNOWN.
		assertEquals(ControlAction.GO, ControlAction.GO.fromCodeOrSelf(7));
		assertEquals(ControlAction.STOP, ControlAction.GO.fromCodeOrSelf(1));
	}

	@Test
	public void nextTogglesPowerAndConnection() {
		assertEquals(ControlAction.STOP, ControlAction.GO.next());
		assertEquals(ControlAction.GO, ControlAction.STOP.next());
		assertEquals(ControlAction.GO, ControlAction.PROGRAM.next());
		assertEquals(ControlAction.STOP, ControlAction.SHORT_CIRCUIT.next());
		assertEquals(ControlAction.OFFLINE, ControlAction.CONNECT.next());
		assertEquals(ControlAction.CONNECT, ControlAction.OFFLINE.next());
		assertEquals(ControlAction.UNKNOWN, ControlAction.ONLINE.next());
		assertTrue(ControlAction.SHORT_CIRCUIT.isActive());
		assertFalse(ControlAction.OFFLINE.isActive());
		assertFalse(ControlAction.UNKNOWN.isKnown());
	}
}
