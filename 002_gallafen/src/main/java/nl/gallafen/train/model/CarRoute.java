package nl.gallafen.train.model;

import nl.gallafen.train.control4.RouteSignalHandler;
import nl.gallafen.util.FlagSet;

/**
 * A route for cars: a list of lanes driven in turn, repeated a number of times while the route
 * is active.
 */
public interface CarRoute extends Configurable, RouteElement, Definition {

	/** The options a new route starts with. */
	FlagSet DEFAULT_OPTIONS = FlagSet.noneOf(CarRouteOption.class);

	ObjectType getType();

	/**
	 * A route is no track element: it defines no element kind of its own.
	 */
	@Override
	default ElementType getKind() {
		return ElementType.UNKNOWN;
	}

	FlagSet getChecks();

	void setChecks(FlagSet checks);

	boolean isActive();

	void setActive(boolean active);

	/**
	 * A route that is not active is switched off and shown greyed out.
	 */
	@Override
	default boolean isEnabled() {
		return isActive();
	}

	/**
	 * @return how many times the route is driven
	 */
	int getRepeatCount();

	void setRepeatCount(int count);

	CarRouteItems getItems();

	void setItems(CarRouteItems items);

	/**
	 * Attaches the route to the list that holds it; changes are then routed through that list.
	 */
	void setSignalHandler(RouteSignalHandler handler);
}
