/*
 * Immutable fuel state of a speed device: a start time, a period over which the supply runs out,
 * an optional target percentage and a repeating flag. The static helpers read the device's current
 * setting, build a new one through create and write it back only when something changed. For
 * repeating settings the target follows the time through remainingPercent; setTarget fixes a value
 * and clears the repeating flag.
 */
package nl.gallafen.train.model;

public final class FuelSetting {
	
	/**
	 * Target meaning none; hasTarget is false for any negative target.
	 */
	public static final int NO_TARGET = -1;
	
	public static final FuelSetting NO_FUEL = new FuelSetting(0, 0, NO_TARGET, true);
	
	public static FuelSetting create(int start, int period, int target, boolean repeat) {
		// Zero start and period with no target give the shared NO_FUEL instance, whatever repeat
		// flag was asked for.
		if (period == 0 && start == 0 && target < 0) {
			return NO_FUEL;
		} else {
			return new FuelSetting(start, period, target, repeat);
		}
	}
	
	private final int start;
	
	// periode waarna alle voorraden leeg zijn
	// 0 wanneer geen voorraad is berekent maar een momentopname
	private final int period;
	
	// tot waar de brouwn vul moet lopen
	private final int target;
	
	private final boolean repeating;
	
	private FuelSetting(int start, int period, int target, boolean repeating) {
		this.start = start;
		this.period = period;
		this.target = target;
		this.repeating = repeating;
	}
	
	/**
	 * Sets the fuel percentage a vehicle reports, keeping the start, period and repeat setting of
	 * its fuel setting; the percentage {@link #getAmount()} already gives leaves the setting as it is.
	 */
	public static void apply(SpeedDevice vehicle, int percent) {
		final FuelSetting fuel = vehicle.getSpeedProfile();
		if (percent != fuel.getAmount())
			vehicle.setSpeedProfile(create(fuel.getStart(), fuel.getPeriod(), percent, fuel.isRepeating()));
	}
	
	public boolean isNoFuel() {
		// Start plays no part here: a zero period with a negative target counts as no fuel even
		// when start is non-zero.
		return period == 0 && target < 0;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getPeriod() {
		return period;
	}
	
	public int getEnd() {
		return start + period;
	}
	
	public boolean isRepeating() {
		return repeating;
	}
	
	public boolean hasTarget() {
		return target >= 0;
	}

	public int getTarget() {
		return target;
	}


	/**
	 * The fuel percentage that {@link #apply(SpeedDevice, int)} set: the target, 0 while there is
	 * none.
	 */
	public int getAmount() {
		return hasTarget() ? target : 0;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + start;
		result = prime * result + period;
		result = prime * result + target;
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj == null || getClass() != obj.getClass())
			result = false;
		else {
			final FuelSetting other = (FuelSetting) obj;
			result = start == other.start && period == other.period &&
					target == other.target && repeating == other.repeating;
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "Fuel start=" + start + ", period=" + period;
	}
	
	/**
	 * Returns -1 for a zero period, 100 at or before start, 0 at or after start plus period, and
	 * otherwise the rounded share left. Example: start 100, period 200, time 150 gives end 300 and
	 * round(100 * 150 / 200) = 75.
	 */
	private static int remainingPercent(TrackPosition pst, int start, int period) {
		int result;
		if (period == 0) {
			result = -1;
		} else {
			int current = pst.getSeconds();
			if (current <= start)
				result = 100;
			else {
				int end = start + period;
				if (current >= end)
					result = 0;
				else
					result = Math.round(100f * (end - current) / period);
			}
		}
		return result;
	}

	public static void syncToTiming(SpeedDevice device) {
		FuelSetting setting = device.getSpeedProfile();
		int period = setting.getPeriod();
		int sec = device.getTiming().getSeconds();
		// A zero period only tracks the start time, and the target stays at -1.
		if (period == 0) {
			if (setting.getStart() != sec) {
				device.setSpeedProfile(FuelSetting.create(sec, period, -1, setting.isRepeating()));
			}
		} else {
			// With a period, the setting restarts full at the current time and repeats.
			if (setting.getTarget() != 100 || setting.getStart() != sec || !setting.isRepeating()) {
				device.setSpeedProfile(FuelSetting.create(sec, period, 100, true));
			}
		}
	}
	
	public static void setPeriod(SpeedDevice device, int period) {
		FuelSetting setting = device.getSpeedProfile();
		int old = setting.getPeriod();
		if (old != period) {
			int start = setting.getStart();
			FuelSetting next;
			if (setting.isRepeating()) {
				// A repeating setting recomputes the remaining percentage for the new period at
				// the device's current time; a non-repeating one keeps its fixed target.
				int target = remainingPercent(device.getTiming(), start, period);
				next = FuelSetting.create(start, period, target, true);
			} else {
				int target = setting.getTarget();
				next = FuelSetting.create(start, period, target, false);
			}
			device.setSpeedProfile(next);
		}
	}
	
	public static void syncToPosition(SpeedDevice device, TrackPosition position) {
		FuelSetting setting = device.getSpeedProfile();
		// Non-repeating settings are left alone; a repeating one is only written back when its
		// percentage moved.
		if (setting.isRepeating()) {
			int start = setting.getStart();
			int period = setting.getPeriod();
			int target = remainingPercent(position, start, period);
			if (target != setting.getTarget()) {
				device.setSpeedProfile(FuelSetting.create(start, period, target, true));
			}
		}
	}
	
	public static void setTarget(SpeedDevice device, int target) {
		FuelSetting setting = device.getSpeedProfile();
		// A repeating setting is always replaced, even with the same target, because the new
		// setting is non-repeating.
		if (setting.isRepeating() || setting.getTarget() != target)
			device.setSpeedProfile(FuelSetting.create(setting.getStart(), setting.getPeriod(), target, false));
	}
	
}
