package nl.gallafen.train.model;

import java.util.Objects;

/**
 * A condition on a train reaching a given stage on one side of a block.
 */
public abstract class GroupSideState extends GroupSide {

	private final GroupState state;

	/**
	 * A null state is taken as OTHER.
	 */
	protected GroupSideState(Block2 block, Direction side, GroupState state) {
		super(block, side);
		this.state = state != null ? state : GroupState.OTHER;
	}

	public final GroupState getGroupState() {
		return state;
	}

	/**
	 * The stage is the state bound to this condition.
	 */
	@Override
	public Marker getState() {
		return state;
	}

	/**
	 * Same block, side and stage.
	 */
	protected final boolean matches(GroupSideState other) {
		return super.matches(other) && state == other.state;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(state);
	}
}
