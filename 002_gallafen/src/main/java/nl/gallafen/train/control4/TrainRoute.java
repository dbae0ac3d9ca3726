/*
 * Base for train route elements that keep every setting in the AbstractElement property store,
 * keyed by TrainProperty. The constructor seeds each key. Each getter casts what getProperty
 * returns, so the getters rely on those seeded values. Property changes pass from onValueChanged
 * through onEvent back to the base class, which gives subclasses one hook. shutdown reads the type
 * and then closes the route.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.util.FlagSet;

public abstract class TrainRoute extends AbstractElement implements Train {

	/**
	 * The defaults are repeat count 1, reservation count 2, reserved start count 2, the default
	 * type, an empty item list and dependent direction change. Only the active flag comes from the
	 * caller.
	 */
	public TrainRoute(final String name, final String description, final boolean active) {
		super(name, description, TrainProperty.lookup);
		super.putProperty(TrainProperty.OPTIONS, TrainRoute.PROPERTIES);
		super.assignBoolean(TrainProperty.ACTIVE, active);
		super.putProperty(TrainProperty.TYPE, RouteType.DEFAULT);
		super.putProperty(TrainProperty.ITEMS, TrainRouteItems.EMPTY);
		super.assignInt(TrainProperty.REPEAT_COUNT, 1);
		super.assignInt(TrainProperty.RESERVATION_COUNT, 2);
		super.assignInt(TrainProperty.RESERVED_START_COUNT, 2);
		super.putProperty(TrainProperty.DIRECTION_CHANGE, RouteMode.DEPENDENT);
	}

	@Override
	public final ObjectType getKind() {
		return ObjectType.TRAIN_ROUTE;
	}

	@Override
	public final FlagSet getChecks() {
		return (FlagSet)super.getProperty(TrainProperty.OPTIONS, FlagSet.class);
	}

	@Override
	public final void setChecks(final FlagSet options) {
		super.setProperty(TrainProperty.OPTIONS, options);
	}

	@Override
	public final boolean isActive() {
		return super.getBoolean(TrainProperty.ACTIVE);
	}

	@Override
	public final void setActive(final boolean active) {
		super.setBoolean(TrainProperty.ACTIVE, active);
	}

	@Override
	public final RouteType getType() {
		return (RouteType)super.getProperty(TrainProperty.TYPE, RouteType.class);
	}

	@Override
	public final void setType(final RouteType type) {
		super.setProperty(TrainProperty.TYPE, type);
	}

	@Override
	public final TrainRouteItems getItems() {
		return (TrainRouteItems)super.getProperty(TrainProperty.ITEMS, TrainRouteItems.class);
	}

	@Override
	public final void setItems(final TrainRouteItems items) {
		super.setProperty(TrainProperty.ITEMS, items);
	}

	@Override
	public final int getRepeatCount() {
		return super.getInt(TrainProperty.REPEAT_COUNT);
	}

	@Override
	public final void setRepeatCount(final int count) {
		super.setInt(TrainProperty.REPEAT_COUNT, count);
	}

	@Override
	public final int getReservationCount() {
		return super.getInt(TrainProperty.RESERVATION_COUNT);
	}

	@Override
	public final void setReservationCount(final int count) {
		super.setInt(TrainProperty.RESERVATION_COUNT, count);
	}

	@Override
	public final int getReservedStartCount() {
		return super.getInt(TrainProperty.RESERVED_START_COUNT);
	}

	@Override
	public final void setReservedStartCount(final int count) {
		super.setInt(TrainProperty.RESERVED_START_COUNT, count);
	}

	@Override
	public final RouteMode getDirectionChange() {
		return (RouteMode)super.getProperty(TrainProperty.DIRECTION_CHANGE, RouteMode.class);
	}

	@Override
	public final void setDirectionChange(final RouteMode change) {
		super.setProperty(TrainProperty.DIRECTION_CHANGE, change);
	}


	/**
	 * Property changes reach subclasses through onEvent.
	 */
	@Override
	protected void onValueChanged(final StateFlags key, final Object value) {
		// Forwards to onEvent, whose default calls the base onValueChanged. A subclass that
		// overrides onEvent without calling super cuts off that base handling.
		onEvent(key, value);
	}

	/**
	 * Called after a property changed, with its previous value.
	 */
	protected void onEvent(final StateFlags key, final Object value) {
		super.onValueChanged(key, value);
	}

	/**
	 * Releases the route; subclasses release what they watch first.
	 */
	public void close() {
		// Here close only calls dispose, so an override that skips super.close leaves the element
		// undisposed.
		dispose();
	}

	/**
	 * Closes the route and returns the type it had.
	 */
	@Override
	public RouteType shutdown() {
		// The type is read before close, so it comes from the route while it is still set up.
		final RouteType type = getType();
		close();
		return type;
	}

	/**
	 * The listener becomes the element's container through setContainer.
	 */
	@Override
	public void setComponent(final ExtendedTrainListener listener) {
		super.setContainer(listener);
	}
}
