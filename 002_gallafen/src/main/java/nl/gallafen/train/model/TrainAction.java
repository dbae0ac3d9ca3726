package nl.gallafen.train.model;

import nl.gallafen.train.control4.TrainListener;

/**
 * Train action with route, entry block, direction and condition.
 */
public abstract class TrainAction extends SidedReference {

	/**
	 * Creates an action.
	 * 
	 * @param train     The train
	 * @param vehicle   The vehicle
	 * @param entry     The entry side
	 * @param route     The route
	 * @param signal    The entry block
	 * @param direction The direction
	 * @param state     The condition
	 * @param time      The delay
	 */
	public static final TrainAction create(Train2 train, Block2 vehicle, Direction entry, WaitPosition route, ControlType2 signal, RouteMode direction, BlockState2 state, int time) {
		// A condition for which isNone is true gives a BlockRouteTrain, which does not receive the
		// condition; any other condition gives a ShuntBlock.
		return state.isNone() ? new BlockRouteTrain(train, vehicle, entry, route, signal, direction, time) : new ShuntBlock(train, vehicle, entry, route, signal, direction, state, time);
	}

	/** Route. */
	private final WaitPosition route;
	/** Entered block. */
	private final ControlType2 entryBlock;
	/** Movement direction. */
	private final RouteMode direction;
	/** Required condition. */
	private final BlockState2 condition;

	/**
	 * Creates an action.
	 * 
	 * @param train     The train
	 * @param vehicle   The vehicle
	 * @param entry     The entry side
	 * @param route     The route
	 * @param signal    The entry block
	 * @param direction The direction
	 * @param state     The condition
	 * @param time      The delay
	 */
	protected TrainAction(Train2 train, Block2 vehicle, Direction entry, WaitPosition route, ControlType2 signal, RouteMode direction, BlockState2 state, int time) {
		super(train, vehicle, entry, time);
		this.route = route;
		this.entryBlock = signal;
		this.direction = direction;
		this.condition = state;
	}

	/** {@inheritDoc} */
	@Override
	public final ObjectType buildEntry() {
		return ObjectType.TRAIN;
	}

	/**
	 * Returns the vehicle.
	 *
	 * @return The vehicle
	 */
	public final Block2 getVehicle() {
		return (Block2) getSideRef();
	}

	/**
	 * Returns the train.
	 *
	 * @return The train
	 */
	public final Train2 getTrain() {
		return (Train2) getRef();
	}

	/**
	 * Returns the entered block.
	 * 
	 * @return The entered block
	 */
	public final ControlType2 getEntryBlock() {
		return entryBlock;
	}

	/**
	 * Returns the route.
	 * 
	 * @return The route
	 */
	public final WaitPosition getRoute() {
		return route;
	}

	/**
	 * Returns the entered block.
	 * 
	 * @return The entered block
	 */
	public final ControlType2 getExitBlock() {
		// Returns the same field as getEntryBlock.
		return entryBlock;
	}

	/**
	 * Returns the movement direction.
	 * 
	 * @return The movement direction
	 */
	public RouteMode getDirection() {
		return direction;
	}

	/**
	 * Returns the condition.
	 * 
	 * @return The condition
	 */
	public final BlockState2 getCondition() {
		return condition;
	}

	protected final boolean sameAs(TrainAction other) {
		// Fields are compared by identity, so equal but distinct instances count as different.
		return sameSideAs(other) && route == other.route && entryBlock == other.entryBlock && direction == other.direction
				&& condition == other.condition;
	}

	@Override
	public final boolean equals(Object obj) {
		final boolean r;
		if (this == obj) {
			r = true;
		} else if (obj != null && getClass() == obj.getClass()) {
			var other = (TrainAction) obj;
			r = sameAs(other);
		} else {
			r = false;
		}
		return r;
	}

	/** {@inheritDoc} */
	@Override
	public final Outcome execute(Environment context) {
		// The train is resolved through the context before anything else. A missing or inactive
		// train, or one without a block reservation, fails before the listener is asked.
		var train = (Train2) context.find(getTrain(), Train2.class);
		if (train == null || !train.isActive()) {
			// train missing or inactive
			return Outcome.FAILED;
		} else if (train.getBlockReservation().isNone()) {
			// train has no blocks reserved
			return Outcome.FAILED;
		} else {
			// The side reference and side are turned into a block facing, and the owner's listener
			// decides whether the train may proceed.
			return ((TrainListener) context.getOwner().getListener()).canTrainProceed(train, BlockFacing.forBlockDirection(getVehicle(), getSide()), route, entryBlock, direction, condition)
					? Outcome.SUCCEEDED
					: Outcome.FAILED;
		}
	}

	@Override
	public Marker getBinding() {
		// The state kind is the exit block, which is the entry block field.
		return getExitBlock();
	}
}
