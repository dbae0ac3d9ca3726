/*
 * Condition standing for no condition: type NONE and no state; it is never single, negated or
 * satisfiable, and createTrack gives no subscriber.
 */
package nl.gallafen.train.model;

final class NoneValue implements Condition2 {

	@Override
	public final ComponentType getType() {
		return ComponentType.NONE;
	}
	
	@Override
	public final Marker getState() {
		return null;
	}
	
	@Override
	public boolean isSingle() {
		return false;
	}
	
	@Override
	public boolean isNegated() {
		return false;
	}
	
	@Override
	public boolean isSatisfiable() {
		return false;
	}
	
	@Override
	public String toString() {
		return "None";
	}

	@Override
	public Subscriber createTrack(Callback callback) {
		return null;
	}
	
}
