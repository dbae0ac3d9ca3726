package nl.gallafen.train.model;

/**
 * Fuel level of a vehicle in percent, as its fuel setting gives it; UNKNOWN for a vehicle without
 * fuel data.
 */
public final class FuelState {

	/** The state of a vehicle that holds no fuel data. */
	public static final FuelState UNKNOWN = new FuelState(FuelSetting.NO_TARGET);

	private final int level;

	private FuelState(int level) {
		this.level = level;
	}

	/**
	 * The fuel state of the vehicle: its fuel target in percent, or UNKNOWN when it has no fuel
	 * setting or no fuel.
	 */
	public static FuelState of(Object vehicle) {
		if (vehicle instanceof SpeedDevice) {
			final FuelSetting fuel = ((SpeedDevice) vehicle).getSpeedProfile();
			if (fuel != null && !fuel.isNoFuel())
				return new FuelState(fuel.getTarget());
		}
		return UNKNOWN;
	}

	/**
	 * Brings the fuel level of the vehicle up to its current time; vehicles without a fuel setting
	 * are left alone.
	 */
	public static void refresh(Object vehicle) {
		if (vehicle instanceof SpeedDevice) {
			final SpeedDevice device = (SpeedDevice) vehicle;
			FuelSetting.syncToPosition(device, device.getTiming());
		}
	}

	/**
	 * Starts the fuel setting of the vehicle again at its current time, full when it has a period.
	 */
	public static void activate(Object vehicle) {
		if (vehicle instanceof SpeedDevice)
			FuelSetting.syncToTiming((SpeedDevice) vehicle);
	}

	public boolean isUnknown() {
		return this == UNKNOWN;
	}

	/**
	 * True when the level in percent is known.
	 */
	public boolean hasLevel() {
		return level >= 0;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * The level in percent, -1 when it is not known.
	 */
	public int getPercent() {
		return level;
	}

	@Override
	public String toString() {
		return "Fuel " + level + " %";
	}
}
