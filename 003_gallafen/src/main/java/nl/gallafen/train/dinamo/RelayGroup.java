package nl.gallafen.train.dinamo;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.ControlFrame;
import nl.gallafen.train.model.Relay;
import nl.gallafen.util.ImmutableSet;

/**
 * Set of relays which point to the same DINAMO address.
 */
public final class RelayGroup extends AbstractGroup
{
	private static final Logger LOG = Logger.getLogger(
			RelayGroup.class.getName());

	private final int address;

	/** Main content is iterated and updated atomically. */
	private ImmutableSet relays;

	public RelayGroup(ControlFrame control, int address)
	{
		super(control);
		this.address = address;
		relays = ImmutableSet.empty();
	}

	/**
	 * Initialize all addresses: only a single relay on an address can be in
	 * state 'made'.
	 */
	public void initRelays()
	{
		boolean relayOn = false;
		for (Object o : relays)
		{
			Relay r = (Relay) o;
			boolean state = r.isMade();
			if (switchRelay(r, state))
			{
				if (relayOn)
				{
					r.setMade(switchRelay(r, false));
					if (LOG.isLoggable(Level.FINE))
					{
						LOG.fine("Relay '" + r.getName()
								+ " made inactive on init");
					}
					continue;
				}
				activate(r);
				relayOn = true;
			}
		}
	}

	public int getAddress()
	{
		return address;
	}

	public boolean hasNoRelays()
	{
		return getRelays().isEmpty();
	}

	public int getRelayCount()
	{
		return getRelays().size();
	}

	public synchronized ImmutableSet getRelays()
	{
		return relays;
	}

	/** Adds a relay; returns true if the collection changed. */
	synchronized boolean addRelay(Relay relay)
	{
		ImmutableSet orig = relays;
		relays = relays.with(relay);
		// The immutable set returns the same instance when nothing changes, so reference
		// comparison detects a change, including a duplicate add.
		return relays != orig;
	}

	/** Removes a relay; returns true if the collection changed. */
	synchronized boolean removeRelay(Relay relay)
	{
		ImmutableSet orig = relays;
		relays = relays.without(relay);
		return relays != orig;
	}

	@Override
	public String toString()
	{
		return "Address=" + address + ", relays=" + relays;
	}

}
