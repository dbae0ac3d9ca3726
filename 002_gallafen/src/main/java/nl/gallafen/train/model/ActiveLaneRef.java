package nl.gallafen.train.model;

/**
 * Action that sets a lane active or inactive.
 */
public final class ActiveLaneRef extends ReferencedDelay {

	private final BooleanState flag;

	public ActiveLaneRef(Turnout lane, BooleanState flag, int id) {
		super(lane, id);
		this.flag = flag;
	}

	@Override
	public ActionType getEventType() {
		return ActionType.LANE_ACTIVE;
	}

	@Override
	public ObjectType buildEntry() {
		return ObjectType.LANE;
	}

	/**
	 * @return the lane, or null when it is gone
	 */
	public Turnout getTarget() {
		return (Turnout) getRef();
	}

	public BooleanState getActivation() {
		return flag;
	}

	@Override
	public Marker getBinding() {
		return flag;
	}

	@Override
	public Outcome execute(Environment plan) {
		// A lane that cannot be resolved fails the step without changing anything.
		Turnout lane = (Turnout) plan.find(getRef(), Turnout.class);
		if (lane == null) {
			return Outcome.FAILED;
		}
		lane.setActive(flag.isTrue());
		return Outcome.SUCCEEDED;
	}

	@Override
	public ActiveLaneRef withId(int id) {
		return getId() == id ? this : new ActiveLaneRef((Turnout) getRef(), flag, id);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + flag.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj != null && getClass() == obj.getClass() && sameAs((ActiveLaneRef) obj) && flag.equals(((ActiveLaneRef) obj).flag);
	}
}
