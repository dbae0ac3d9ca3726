package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;
import nl.gallafen.util.ResourceItem;

/**
 * Condition that an item (the subject, held through its handle) is in a given route state.
 * Subclasses give the object and condition type and create the subscriber that watches it.
 */
public abstract class RouteStateCondition extends ReferencedCondition {

	private final RouteState value;

	protected RouteStateCondition(ResourceItem subject, RouteState value) {
		super(subject);
		this.value = value;
	}

	public abstract ObjectType getObjectType();

	public abstract ComponentType getConditionType();

	public abstract Subscriber createSubscriber(Callback callback);

	/**
	 * @return the item whose route state is tested, or null when it is gone
	 */
	public final ResourceItem getSubject() {
		return getRef();
	}

	/**
	 * @return the route state the subject must be in
	 */
	public final RouteState getValue() {
		return value;
	}

	@Override
	public final ObjectType describe() {
		return getObjectType();
	}

	@Override
	public final ComponentType getType() {
		return getConditionType();
	}

	@Override
	public final Subscriber createTrack(Callback callback) {
		return createSubscriber(callback);
	}

	/**
	 * The route state itself is what gets bound.
	 */
	@Override
	public Marker getState() {
		return value;
	}

	@Override
	public boolean isSingle() {
		// Single only while the subject is referenced.
		return getRef() != null;
	}

	@Override
	public final int hashCode() {
		return super.hashCode() * 31 + value.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj != null && getClass() == obj.getClass()
				&& sameAs((RouteStateCondition) obj) && value == ((RouteStateCondition) obj).value;
	}
}
