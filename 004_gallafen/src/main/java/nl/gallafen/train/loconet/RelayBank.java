/*
 * Groups the track sections driven as relays at one address. Each add or remove replaces the
 * immutable relay set under the object lock, so getRelays returns a snapshot that later changes
 * leave as it was. init enforces at most one active relay: the first active one found is
 * activated, and later active ones are set inactive.
 */
package nl.gallafen.train.loconet;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.model.LayoutContext;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.TrackSection;

public final class RelayBank extends AbstractRelayBank {
    private static Logger logger = Logger.getLogger(RelayBank.class.getName());
    private final int address;
    /**
     * This set is replaced, never changed in place, and writes happen under this object's lock.
     */
    private ImmutableSet relays;

    public RelayBank(LayoutContext layout, int address) {
        super(layout);
        this.address = address;
        this.relays = ImmutableSet.empty();
    }

    public void init() {
        // Only the first active relay stays active, all others are switched off
        boolean keptActive = false;
        Iterator it = this.relays.iterator();

        while(it.hasNext()) {
            TrackSection relay = (TrackSection)it.next();
            // Whether a relay is active is judged from its current signal state.
            if(this.isActive(relay, (SignalState)relay.getState())) {
                if(keptActive) {
                    // stateFor with false yields this relay's inactive state.
                    relay.setState(this.stateFor(relay, false));
                    if(logger.isLoggable(Level.FINE)) {
                        logger.fine("Relay \'" + relay.getName() + " made inactive on init");
                    }
                } else {
                    // The kept relay still goes through activate rather than keeping its state
                    // untouched.
                    this.activate(relay);
                    keptActive = true;
                }
            }
        }

    }

    public int getAddress() {
        return this.address;
    }

    /**
     * Both go through the synchronized getter and so work on one snapshot.
     */
    public boolean hasNoRelays() {
        return this.getRelays().isEmpty();
    }

    public int getRelayCount() {
        return this.getRelays().size();
    }

    public synchronized ImmutableSet getRelays() {
        return this.relays;
    }

    synchronized boolean addRelay(TrackSection relay) {
        ImmutableSet oldRelays = this.relays;
        this.relays = oldRelays.append(relay);
        // The result is true when a new set instance was made, so this relies on append and
        // without returning the same instance when nothing changes.
        return this.relays != oldRelays;
    }

    synchronized boolean removeRelay(TrackSection relay) {
        ImmutableSet oldRelays = this.relays;
        this.relays = oldRelays.without(relay);
        return this.relays != oldRelays;
    }

    @Override
    public String toString() {
        return "Address=" + this.address + ", relays=" + this.relays;
    }
}
