/*
 * Stores a route element's check options, activate and release feedback, rhythm and item list in
 * the property store inherited from AbstractElement, and keeps a tag set and a state in fields of
 * its own. The property setters write through updateValue or updateInt. containsItem swaps the
 * state and tells model listeners asynchronously, but only when the state actually changed.
 */
package nl.gallafen.train.control4;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import nl.gallafen.train.events.ModelListener;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.util.FlagSet;

public abstract class Signal extends AbstractElement implements SwitchingRoute {

	public Signal(String name, String description) {
        super(name, description, RouteProperty.PROPERTY_SET);
        setValue(RouteProperty.OPTIONS, SwitchingRoute.LOGGER);
        // The rhythm starts at 250. It is read back with getInt and written with
        // updateInt.
        setValue(RouteProperty.RHYTHM, 250);
        setValue(RouteProperty.ITEMS, TrackRoute.EMPTY);
        // The state lives outside the property store, so changing it through containsItem does not
        // go through updateValue.
        state = new AtomicReference<>(TrackRouteState.OFF);
	}

	@Override
	public final ObjectType getKind() {
		return ObjectType.TRACK_ROUTE;
	}

	@Override
	public final FlagSet getChecks() {
		return (FlagSet) getValue(RouteProperty.OPTIONS, FlagSet.class);
	}

	@Override
	public final void setChecks(FlagSet value) {
		updateValue(RouteProperty.OPTIONS, value);
	}

	@Override
	public final RailItem getActivateFeedback() {
		return (RailItem) getValue(RouteProperty.ACTIVATE_FEEDBACK, RailItem.class);
	}

	@Override
	public final void setActivateFeedback(RailItem value) {
		updateValue(RouteProperty.ACTIVATE_FEEDBACK, value);
	}

	@Override
	public final RailItem getReleaseFeedback() {
		return (RailItem) getValue(RouteProperty.RELEASE_FEEDBACK, RailItem.class);
	}

	@Override
	public final void setReleaseFeedback(RailItem value) {
		updateValue(RouteProperty.RELEASE_FEEDBACK, value);
	}

	@Override
	public final int getRhythm() {
		return getInt(RouteProperty.RHYTHM);
	}

	@Override
	public final void setRhythm(int value) {
		updateInt(RouteProperty.RHYTHM, value);
	}

	@Override
	public final TrackRoute getItems() {
		return (TrackRoute) getValue(RouteProperty.ITEMS, TrackRoute.class);
	}

	@Override
	public final void setItems(TrackRoute value) {
		updateValue(RouteProperty.ITEMS, value);
	}
	
	private final AtomicReference state;

	/** The tags of the route. */
	private volatile Set tags = Collections.emptySet();

	@Override
	public final Set getTags() {
		return tags;
	}

	@Override
	public final void setTags(Set value) {
		// A null or empty argument maps to the shared empty set. Otherwise the elements are copied
		// into a LinkedHashSet, which keeps their iteration order, and wrapped read-only, so later
		// changes to the caller's set do not show through. The field is volatile, so a reader on
		// another thread sees the newest set.
		tags = value == null || value.isEmpty() ? Collections.emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet(value));
	}

	@Override
	public final TrackRouteState getPrimary() {
		return (TrackRouteState) state.get();
	}

	@Override
	public final boolean containsItem(TrackRouteState value) {
		// getAndSet stores the new state and returns the previous one in one atomic step, so two
		// callers setting the same state cannot both see a change. The value must not be null,
		// because equals is called on it.
		boolean result = !value.equals(state.getAndSet(value));
		if (result) {
			notifyListeners();
		}
		return result;
	}

	protected final void notifyListeners() {
		// The asynchronous dispatch is used here while Station uses fireEvent; both are kept as they stand.
		forEachListenerAsync((Consumer<ModelListener>) listener -> listener.onModelOpen(this));
	}

	@Override
	public String toString() {
        RailItem face = getActivateFeedback();
        RailItem addtab = getReleaseFeedback();
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append(" (");
        if (face != null) {
            sb.append(face.getName());
        }
        sb.append(',');
        if (addtab != null) {
            sb.append(addtab.getName());
        }
        sb.append(')');
        return sb.toString();
	}
	
	@Override
	public void addHandler(BlockListener3 value) {
		super.setContainer(value);
	}

}
