package nl.gallafen.train.model;

/**
 * Whether a route may make a train change its direction of travel.
 */
public enum RouteAllowance {
	ALLOWED(nl.gallafen.common.Messages.get("route.direction.change.allowed")),
	DEPENDENT(nl.gallafen.common.Messages.get("route.direction.change.dependent"));

	private String label;

	private RouteAllowance(String label) {
		this.label = label;
	}

	/**
	 * ALLOWED permits a direction change for any train; DEPENDENT leaves it to the locomotive,
	 * which must allow running backward. Without a locomotive, DEPENDENT permits nothing.
	 */
	public boolean allows(Locomotive2 loc) {
		switch (this) {
			case ALLOWED:
				return true;

			default:
				return loc != null && loc.isDirectionAllowed(TrainDirection.BACKWARD);
		}
	}

	@Override
	public String toString() {
		return label;
	}
}
