/*
 * Represents a crossing of a twin switchable element as a link in the track graph. The link passes
 * on to its next node only while the element is settled in this node's crossing state and its
 * reservation, if any, allows that state. Equality and matching compare the owner, the next node
 * and the state. The `withState` and `withParent` methods return copies, or `this` when nothing
 * would change. `observe` hands out a `CrossingStateNode` unless the node has no owner.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TwinSwitchable;

public final class Crossing extends LinkedNode {

	public Crossing(TwinSwitchable owner, CrossingState state) {
		this(owner, state, null);
	}

	public Crossing(TwinSwitchable owner, CrossingState state, Node next) {
		super(owner, next);
		this.state = state;
	}

	public TwinSwitchable getElement() {
		return (TwinSwitchable)getOwner();
	}

	public CrossingState getState() {
		return state;
	}

	@Override
	protected Node computeParent() {
		TwinSwitchable element = getElement();
		if (element != null) {
			State d = element.getCurrentState();
			// Both checks use `==`, so the current state and the last state must each be this
			// exact state object. An element whose current state differs from its last state
			// yields null.
			if (d == state && d == element.getLastState()) {
				Reservation r = element.getReservation();
				// An unreserved element passes; a reserved one passes only when its reservation
				// allows the settled state.
				if (!r.isReserved() || r.allows(d))
					return getNext();
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + state.hashCode();
	}

	@Override
	public final boolean equals(Object o) {
		final boolean result;
		if (this == o)
			result = true;
		else if (o == null || getClass() != o.getClass())
			result = false;
		else {
			Crossing other = (Crossing)o;
			// `sameLink` compares the next nodes with `equals`, whereas `sameNode` below goes
			// through `matchesLink`, which compares them recursively with `sameNode`.
			result = sameLink(other) && state.equals(other.state);
		}
		return result;
	}

	@Override
	public final boolean sameNode(Node other) {
		final boolean result;
		if (this == other)
			result = true;
		else if (other == null || getClass() != other.getClass())
			result = false;
		else {
			Crossing node = (Crossing)other;
			result = matchesLink(node) && state.equals(node.state);
		}
		return result;
	}

	@Override
	public String toString() {
		return "Crossing '" + ownerName() + "', state=" + state;
	}

	public Crossing withState(CrossingState state) {
		// The states are compared by identity, so an equal but distinct state object still
		// produces a new crossing.
		return this.state == state ? this : new Crossing(getElement(), state, getNext());
	}

	public Crossing withParent(Node parent) {
		return getNext() == parent ?  this : new Crossing(getElement(), state, parent);
	}

	@Override
	public NodeObserver observe(NodeListener detach) {
		// A node with no owner resource set yields no observer at all, so callers must handle
		// null.
		return isUnheld() ? null : new CrossingStateNode(this, detach);
	}

	@Override
	public LinkedNode reparent(Node parent) {
		return withParent(parent);
	}

	private final CrossingState state;

}
