/*
 * Holds the relays that share one address and makes sure at most one of them starts in its active
 * state. The relay set is replaced as a whole under this object's monitor, so getRelays hands out
 * a snapshot that later additions and removals do not change.
 */
package nl.gallafen.train.control2;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Relay;
import nl.gallafen.util.ImmutableSet;

public final class RelayGroup extends ActiveAddressHolder {
    private static final Logger LOG = Logger.getLogger(RelayGroup.class.getName());

    private final int address;

    private ImmutableSet relays;

    public RelayGroup(AccessoryFactory2 network, int address) {
        super(network);
        this.address = address;
        this.relays = ImmutableSet.empty();
    }

    /**
     * Only the first relay, in set iteration order, that matches its first state acquires the
     * address. Every later matching relay is switched to its inactive state.
     */
    public void initRelays() {
        boolean activeSeen = false;
        for (Relay relay: (Iterable<Relay>) relays) {
            if (isStateMatching(relay, relay.getFirstState2())) {
                if (activeSeen) {
                    // one channel for initial state
                    relay.setState(stateFor(relay, false));
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.fine("Relay '" + relay.getName() + " made inactive on init");
                    }
                } else {
                    acquireAddress(relay);
                    activeSeen = true;
                }
            }
        }
    }

    public int getAddress() {
        return address;
    }

    public boolean hasNoRelays() {
        return getRelays().isEmpty();
    }

    public int relayCount() {
        return getRelays().size();
    }

    public synchronized ImmutableSet getRelays() {
        return relays;
    }

    synchronized boolean addRelay(Relay relay) {
        ImmutableSet previous = relays;
        this.relays = previous.with(relay);
        // Reports a change by reference: true only when with returns a different set object from
        // the previous one.
        return this.relays != previous;
    }

    synchronized boolean removeRelay(Relay relay) {
        ImmutableSet previous = relays;
        // The same reference check as addRelay applies; the cast is needed because without returns
        // a wider type.
        this.relays = (ImmutableSet) previous.without(relay);
        return this.relays != previous;
    }

    @Override
    public String toString() {
        return "Address=" + address + ", relays=" + relays;
    }
}
