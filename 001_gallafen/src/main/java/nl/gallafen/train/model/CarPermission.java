/*
 * Action that, when executed, adds a lane control to a car's lane state or removes it; the linked
 * Turnout and the link are kept in the base class.
 */
package nl.gallafen.train.model;

public final class CarPermission extends PermissionBase {

	public CarPermission(Accessory2 car, Turnout laneControl, Link link, int index) {
		super(car, laneControl, link, index);
	}

	@Override
	public ActionKind getKind() {
		return ActionKind.CAR_PERMISSION;
	}

	@Override
	public ObjectType getCategory() {
		return ObjectType.CAR;
	}

	@Override
	public ObjectType getLinkType() {
		return ObjectType.LANE;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass())
			result = equalsBase((CarPermission) obj);
		else result = false;
		return result;
	}

	@Override
	public Action withIndexBase(int newIndex) {
		return withIndex(newIndex);
	}

	public CarPermission withIndex(int newIndex) {
		if (getIndex() == newIndex)
			return this;
		return new CarPermission(getTarget(), (Turnout) getLinked(), getLink(), newIndex);
	}

	@Override
	public Outcome execute(PaintContext p) {
		final Accessory2 car = (Accessory2) p.resolve(getTarget(), Accessory2.class);
		final Turnout laneControl = (Turnout) getLinked();
		// Fails when the car does not resolve in the context or no lane control is linked.
		if (car == null || laneControl == null)
			return Outcome.FAILED;
		final Link link = getActiveLink();
		final LaneState oldState = car.getLaneState();
		LaneState newState;
		// When exactly one of "link negated" and "state inverted" holds, the lane is removed; when
		// neither or both hold, it is added, so an inverted state flips what the link means.
		if (link.isNegated() ^ oldState.isInverted())
			newState = oldState.withoutLane(laneControl);
		else newState = oldState.withLane(laneControl);
		// The state is written back only when withLane or withoutLane returned a different object.
		if (newState != oldState)
			car.setLaneState(newState);
		return Outcome.SUCCEEDED;
	}
}
