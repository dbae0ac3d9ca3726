package nl.gallafen.train.can;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nl.gallafen.train.feedback.FeedbackBus;

/**
 * Device ranges stay ordered by device number, and one device may hold several ranges, as a
 * LinkS88 does.
 */
public class DeviceListTest {

	@Test
	public void aHigherNumberGoesAfterAllLowerOnes() {
		DeviceList devices = new DeviceList();
		devices.addDevice(FeedbackBus.S88, 0, 1, 0, 16);
		devices.addDevice(FeedbackBus.S88, 0, 5, 0, 16);
		devices.addDevice(FeedbackBus.S88, 0, 7, 0, 16);

		List<Integer> numbers = new ArrayList<>();
		for (DeviceRange range : devices) {
			numbers.add(range.getNumber());
		}
		assertEquals(List.of(1, 5, 7), numbers);
		assertEquals(2001, devices.getDeviceAddress(7, 1));
	}

	@Test
	public void aDeviceKeepsEachOfItsRanges() {
		DeviceList devices = new DeviceList();
		devices.addDevice(FeedbackBus.LINKS88, 0, 3, 0, 16);
		devices.addDevice(FeedbackBus.LINKS88, 0, 3, 100, 64);

		assertNotNull(devices.findDevice(3, 1));
		assertNotNull(devices.findDevice(3, 101));
	}
}
