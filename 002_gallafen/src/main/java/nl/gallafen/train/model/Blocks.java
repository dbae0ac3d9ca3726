package nl.gallafen.train.model;

import nl.gallafen.train.control4.Route;

/**
 * Static helpers that keep a block's own lists in step with its route.
 */
public final class Blocks {

	private Blocks() {
	}

	/**
	 * Drops from the block's traffic rule the waiting periods of the cars that the route no longer
	 * holds; the periods of the cars still on the block stay as they are.
	 */
	public static void updateSegments(Turnout block, Route route) {
		block.updateTrafficRule(list -> {
			CarPositionList result = (CarPositionList) list;
			for (Object item : list) {
				ControlledVehicle car = (ControlledVehicle) ((CarPosition) item).getKey();
				if (route.itemFor(car) == null) {
					result = result.removeCar(car);
				}
			}
			return result;
		});
	}
}
