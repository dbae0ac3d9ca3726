package nl.gallafen.train.b.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MeasurementStoreTest {

	@Test
	public void getOrCreateReturnsTheStoredSpeedAndLength() {
		MeasurementStore store = new MeasurementStore();
		store.updateSpeed(3, 42.0F);
		store.updateLength(3, 18.5F);

		Measurement measurement = store.getOrCreate(3);

		assertEquals(42.0F, measurement.getSpeed(), 0.0F);
		assertEquals(18.5F, measurement.getLength(), 0.0F);
		assertEquals(measurement, store.get(3));
	}
}
