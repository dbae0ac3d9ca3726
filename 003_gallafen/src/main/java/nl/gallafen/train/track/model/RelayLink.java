/*
 * Represents a relay as a link in the track graph, in the same shape as the crossing link. The
 * link passes on to its next node only while the relay is settled in this link's relay state and
 * any reservation allows that state. Comparison covers the owner, the next node and the relay
 * state. The `with` methods copy the link or return it unchanged. `observe` returns a
 * `RelayObserver`, or null when the link has no owner.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.State;

public final class RelayLink extends LinkedNode {
	
	public RelayLink(Relay owner, RelayState relay) {
		this(owner, relay, null);
	}

	public RelayLink(Relay owner, RelayState relay, Node next) {
		super(owner, next);
		this.relay = relay;
	}

	public Relay getElement() {
		return (Relay)getOwner();
	}
	
	public RelayState getRelay() {
		return relay;
	}

	@Override
	protected Node computeParent() {
		Relay element = getElement();
		if (element != null) {
			State d = element.getState();
			// The relay's present state is read with `getState`. It must be the same object as
			// both this link's relay state and the relay's last state, so a relay whose present
			// and last states differ blocks the path.
			if (d == relay && d == element.getLastState()) {
				Reservation r = element.getReservation();
				// An unreserved relay passes; a reserved one passes only when its reservation
				// allows the settled state.
				if (!r.isReserved() || r.allows(d))
					return getNext();
			}
		}
		return null;
	}

	public RelayLink withRelay(RelayState relay) {
		// The states are compared by identity; a distinct but equal state object still produces a
		// new link.
		return this.relay == relay ? this : new RelayLink(getElement(), relay, getNext());
	}

	public RelayLink withParent(Node parent) {
		// The same parent node means the same link; otherwise the new link's constructor also sets
		// the parent's back-pointer to the new link.
		return getNext() == parent ?  this : new RelayLink(getElement(), relay, parent);
	}

	@Override
	public LinkedNode reparent(Node parent) {
		return withParent(parent);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + relay.hashCode();
	}

	@Override
	public final boolean equals(Object o) {
		final boolean result;
		if (this == o)
			result = true;
		else if (o == null || getClass() != o.getClass())
			result = false;
		else {
			RelayLink other = (RelayLink)o;
			// `equals` compares the next node with `equals`, while `sameNode` below compares it
			// recursively with `sameNode`.
			result = sameLink(other) && relay.equals(other.relay);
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
			RelayLink node = (RelayLink)other;
			result = matchesLink(node) && relay.equals(node.relay);
		}
		return result;
	}
	
	@Override
	public NodeObserver observe(NodeListener detach) {
		// A link without an owner resource set has nothing to listen to, so null is returned.
		return isUnheld() ? null : new RelayObserver(this, detach);
	}

	private final RelayState relay;

}
