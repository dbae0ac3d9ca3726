/*
 * A link node tied to a relay accessory and one relay state. Its path leads to the successor only
 * when the relay is in that state and that state is also its target, and, if the allowed states
 * are restricted, the state is one of them. Copies with a new state or successor return this when
 * nothing changes.
 */
package nl.gallafen.train.track;

import nl.gallafen.train.model.RelayAccessory;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayStates;

public final class RelayNode extends LinkNode
{
	private final RelayState state;

	public RelayNode(RelayAccessory relay, RelayState state)
	{
		this(relay, state, null);
	}

	public RelayNode(RelayAccessory relay, RelayState state, Node next)
	{
		super(relay, next);
		this.state = state;
	}

	public RelayAccessory getRelay()
	{
		return (RelayAccessory) getOwner();
	}

	public RelayState getState()
	{
		return this.state;
	}

	@Override
	protected Node computeSuccessor()
	{
		RelayAccessory relay = getRelay();
		if (relay != null)
		{
			RelayState state = relay.getState();
			// Example: for a node with state S, a relay at S with target S gives the successor,
			// while a relay at S with a different target gives null, so a switching relay leads
			// nowhere.
			if (state == this.state && state == relay.getTargetState())
			{
				RelayStates allowed = relay.getAllowedStates();
				if (!allowed.isRestricted() || allowed.contains(state))
					return getSuccessor();
			}
		}

		return null;
	}

	public RelayNode withState(RelayState state)
	{
		return this.state == state ? this : new RelayNode((RelayAccessory) getOwner(), state, getSuccessor());
	}

	public RelayNode copyWithSuccessor(Node other)
	{
		return getSuccessor() == other ? this : new RelayNode((RelayAccessory) getOwner(), state, other);
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + state.hashCode();
		return result;
	}

	@Override
	public final boolean equals(Object o)
	{
		boolean result;
		if (this == o)
		{
			result = true;
		}
		else if (o != null && getClass() == o.getClass())
		{
			RelayNode other = (RelayNode) o;
			result = sameAs(other) && this.state.equals(other.state);
		}
		else
		{
			result = false;
		}
		return result;
	}

	@Override
	public final boolean sameAs(Node other)
	{
		boolean result;
		if (this == other)
		{
			result = true;
		}
		else if (other != null && getClass() == other.getClass())
		{
			RelayNode node = (RelayNode) other;
			result = sameStructureAs(node) && this.state.equals(node.state);
		}
		else
		{
			result = false;
		}
		return result;
	}

	@Override
	public Listener listen(Callback callback)
	{
		// A node without an owner reference has nothing to listen on, so it returns no listener.
		return isUnset() ? null : new RelayListener(this, callback);
	}

	@Override
	public LinkNode withSuccessor(Node other)
	{
		return copyWithSuccessor(other);
	}
}
