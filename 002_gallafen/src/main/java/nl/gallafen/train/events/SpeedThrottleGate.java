package nl.gallafen.train.events;

import java.util.Map;
import java.util.WeakHashMap;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.SpeedDevice;

/**
 * Passes at most one update per interval for each locomotive or vehicle, unless its speed has
 * moved more than the tolerance since the last update it passed.
 */
public class SpeedThrottleGate implements ThrottleGate {

	private final ThrottleConfig config;

	private final Map<SpeedDevice, Float> lastSpeed = new WeakHashMap<SpeedDevice, Float>();

	private final Map<SpeedDevice, Long> lastTime = new WeakHashMap<SpeedDevice, Long>();

	public SpeedThrottleGate(ThrottleConfig config) {
		this.config = config;
	}

	@Override
	public boolean accepts(DecoderLocomotive locomotive) {
		return pass(locomotive);
	}

	@Override
	public boolean allow(ControlledVehicle vehicle) {
		return pass(vehicle);
	}

	private synchronized boolean pass(SpeedDevice device) {
		final long now = System.currentTimeMillis();
		final float speed = device.getSpeed2();
		final Long time = lastTime.get(device);
		final Float previous = lastSpeed.get(device);

		if (time == null || now - time.longValue() >= config.getInterval()
				|| Math.abs(speed - previous.floatValue()) > config.getSpeedTolerance()) {
			lastTime.put(device, Long.valueOf(now));
			lastSpeed.put(device, Float.valueOf(speed));
			return true;
		}
		return false;
	}
}
