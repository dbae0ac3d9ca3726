/*
 * Car settings seen by owners and listeners: an owner, an index, a state and a location reference,
 * plus RouteEventListener registration.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.util.ItemRef;
import nl.gallafen.util.Token;
import nl.gallafen.train.model.handlers.Named;

public interface CarProperties extends Named, Owned, Stateful {

	/**
	 * Logging token keyed to CarSupport and shared through the interface by every implementation.
	 */
	public static final Token logger = Token.of(CarSupport.class);

	public void setOwner(Owner newOwner);

	@Override
	public ItemRef getLocationRef();

	public int getIndex();

	public void setIndex(int newIndex);

	public CarState getState();

	public void setState(CarState newState);

	/**
	 * The reference to where the car is kept; the same as {@link #getLocationRef()}.
	 */
	public default ItemRef getLocation() {
		return getLocationRef();
	}

	public void setLocation(ItemRef location);

	public void addListener(RouteEventListener listener);

	public void removeListener(RouteEventListener listener);
}
