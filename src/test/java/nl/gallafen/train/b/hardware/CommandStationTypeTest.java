package nl.gallafen.train.b.hardware;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The command station families decide which protocol extensions a LocoNet session may use.
 */
public class CommandStationTypeTest {

	@Test
	public void familiesGroupTheirStations() {
		for (CommandStationType type : new CommandStationType[] { CommandStationType.INTELLIBOX,
				CommandStationType.IB_USB, CommandStationType.DAISY, CommandStationType.M6021 }) {
			assertTrue(type.name(), type.isIntelliboxFamily());
			assertFalse(type.name(), type.isDigitraxFamily());
		}
		for (CommandStationType type : new CommandStationType[] { CommandStationType.DIGITRAX,
				CommandStationType.HDL, CommandStationType.MINIBOX2 }) {
			assertTrue(type.name(), type.isDigitraxFamily());
			assertFalse(type.name(), type.isIntelliboxFamily());
		}
		assertFalse(CommandStationType.Z21.isIntelliboxFamily());
		assertFalse(CommandStationType.Z21.isDigitraxFamily());
		assertFalse(CommandStationType.UNKNOWN.isKnown());
		assertTrue(CommandStationType.VIRTUAL.isKnown());
	}

	@Test
	public void extendedAndBusOnlyStations() {
		assertTrue(CommandStationType.Z21.isExtended());
		assertTrue(CommandStationType.DR5000.isExtended());
		assertTrue(CommandStationType.MINIBOX2.isExtended());
		assertTrue(CommandStationType.DAISY.isExtended());
		assertFalse(CommandStationType.DIGITRAX.isExtended());
		assertFalse(CommandStationType.YAMORC.isExtended());

		assertTrue(CommandStationType.IB_USB.isBusOnly());
		assertTrue(CommandStationType.DR5000.isBusOnly());
		assertFalse(CommandStationType.Z21.isBusOnly());
		assertFalse(CommandStationType.HDL.isBusOnly());
	}
}
