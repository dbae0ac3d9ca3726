package nl.gallafen.train.model;

/**
 * Where the channel of a vehicle's speed command comes from.
 */
public final class ChannelCodes {

	/**
	 * @return true when the vehicle has no slot of its own, so the command goes without one and
	 *         the locomotive decides
	 */
	public static boolean fromLoc(ControlledVehicle vehicle) {
		return vehicle.getSlot() <= 0;
	}

	private ChannelCodes() {
		super();
	}
}
