/*
 * A turnout element that keeps its occupancy, state and mapped relays in step with the track.
 * Every configuration event reaches onFieldChanged, whether it comes from handleEvent or
 * onValueChanged. That method rebuilds the watched feedback set or relay set and refreshes what
 * depends on it. The two watchers call back into the package-private onFeedback*, onItemChanged
 * methods. State transitions re-drive the relays through updateItemStates. When the reservation
 * becomes free, the element either schedules a return to its initial state or resets every mapped
 * relay.
 */
package nl.gallafen.train.control4;

import java.util.Set;
import java.util.function.Consumer;

import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Sets;
import nl.gallafen.train.path.ReservationManager;
import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.FeedbackCollection;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StateRelays;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;

public final class RouteController2 extends TurnoutElement {
    /**
     * Watches the union of the state-feedback slots and the fourth-setting feedback collection.
     * Through RouteListener3 it reports changes to onFeedbackChanged and removals to
     * onFeedbackRemoved.
     */
    private final RouteEventAdapter feedbackWatcher;
    /**
     * Watches the relays named in the current relay mappings. refreshItemTable replaces its
     * contents.
     */
    private final ItemTracker itemWatcher;

    public RouteController2(String id, String systemId, TurnoutState state, TurnoutType turnout) {
        super(id, systemId, state, turnout);
        this.feedbackWatcher = new RouteEventAdapter(new RouteListener3(this));
        this.itemWatcher = new ItemTracker(new FeedbackForwarder(this));
    }

    /**
     * Runs later, from the scheduler set up in notifyReservation. It re-checks that the current
     * state is settable and differs from the initial state, because the state may have changed
     * during the delay. When there is no reservation manager, nothing happens.
     */
    private void activateRoute() {
        State current = getCurrentState();
        if (isSettable(current) && current != getInitialState()) {
            ReservationManager manager = getReservationManager();
            if (manager != null) {
                manager.onTurnoutStateChanged(this, current);
            }
        }
    }

    /**
     * Says whether a freed reservation should return the turnout to its initial state. This is
     * true for the RESET_TURNOUTS option, for the RESET flag, or for MANUAL and SPRING together.
     * For example, MANUAL alone gives false.
     */
    private boolean needsReset() {
        if (hasOption(ControlOption.RESET_TURNOUTS)) {
            return true;
        }
        FlagSet controls = getOptions();
        return controls.contains(AccessoryMode.RESET) ||
                (controls.contains(AccessoryMode.MANUAL) && controls.contains(AccessoryMode.SPRING));
    }

    /**
     * Handles the fields this element cares about first, then always passes every field, handled
     * or not, on to the superclass.
     */
    @Override
    protected void onFieldChanged(ConfigField field, Object value) {
        if (field == ConfigField.STATE_FEEDBACKS) {
            FeedbackSlots data = getDataStore();
            // The watched set is rebuilt before the state is recomputed, so feedbacks added to the
            // slots are watched from then on.
            mergeFeedbackSets(data, getFourthSetting());
            updateFromFeedback(data);
        } else if (field == ConfigField.OCCUPANCY_FEEDBACKS) {
            FeedbackCollection feedbacks = getFourthSetting();
            mergeFeedbackSets(getDataStore(), feedbacks);
            // The element counts as occupied exactly while at least one feedback in the occupancy
            // collection is active.
            setOccupied(feedbacks.hasActive());
        } else if (field == ConfigField.RELAY_MAPPINGS) {
            refreshItemTable(getMappings());
        }
        super.onFieldChanged(field, value);
    }

    /**
     * Replaces the watcher's whole set, rather than diffing it, whenever either list changes. The
     * initial capacity is the sum of both sizes, so duplicates only leave spare room.
     */
    private void mergeFeedbackSets(FeedbackSlots data, FeedbackCollection feedbacks) {
        // Gather the feedbacks of both lists into one watched set
        Set<RailItem> items = Sets.newHashSet(data.size() + feedbacks.size());
        feedbacks.collectGroups(items);
        data.collectGroups(items);
        feedbackWatcher.setSet(items, null);
    }

    /**
     * Re-watches the relays first, then drives them to match the current state, so a newly mapped
     * relay is both tracked and set.
     */
    private void refreshItemTable(RelayMappings relays) {
        itemWatcher.setSet(relays.getStates(), null);
        updateItemStates(relays);
    }

    /**
     * One item may be in both lists, so both checks run independently and either update can happen
     * for the same event.
     */
    void onFeedbackChanged(RailItem item) {
        FeedbackSlots current = getDataStore();
        if (current.contains(item)) {
            updateFromFeedback(current);
        }
        FeedbackCollection feedbacks = getFourthSetting();
        if (feedbacks.contains(item)) {
            setOccupied(feedbacks.hasActive());
        }
    }

    /**
     * Removes a vanished feedback from both lists. The identity check treats an unchanged instance
     * from without as "item absent", so each setter runs only when something was actually removed.
     */
    void onFeedbackRemoved(RailItem item) {
        FeedbackCollection feedbacks = getFourthSetting();
        FeedbackCollection remaining = feedbacks.without(item);
        if (remaining != feedbacks) {
            setFourthSetting(remaining);
        }
        FeedbackSlots current = getDataStore();
        FeedbackSlots remainingSlots = current.without(item);
        if (remainingSlots != current) {
            setDataStore(remainingSlots);
        }
    }

    /**
     * Drops the relay from every mapping. The mappings are replaced only when withoutRelay
     * returned a different instance.
     */
    void onItemChanged(Relay item) {
        RelayMappings relays = getMappings();
        RelayMappings removed = relays.withoutRelay(item);
        if (removed != relays) {
            setMappings(removed);
        }
    }

    /**
     * The cast selects the Consumer overload of forEachListener. Each timetable listener receives
     * the relay and the reservation.
     */
    final void fireRelayEvent(Relay item, Reservation reservation) {
        forEachListener((Consumer<TimetableListener>) l -> l.onTimetableEvent(item, reservation));
    }

    /**
     * Resets relays not mapped for the first state before setting the mapped ones, so a relay that
     * moves between states is never reset after being set. For example, with relays {R1,R2,R3}
     * where the state maps R1 and R2, R3 is reset and then R1 and R2 get their mapped states. An
     * unmapped state resets all three.
     */
    private void updateItemStates(RelayMappings relays) {
        if (relays.isEmpty()) {
            return;
        }
        State aspect = getFirstState();
        StateRelays mappings = relays.findByState(aspect);
        if (mappings != null) {
            ImmutableSet items = relays.getStates();
            for (RelayMapping mapping : mappings) {
                items = items.excluding(mapping.getRelay());
            }
            // Reset old states
            RelayMappings.resetInactive(items);
            for (RelayMapping mapping : mappings) {
                Relay item = mapping.getRelay();
                RelayState newState = mapping.getState();
                // Only relays that report they need the new state are written, which avoids
                // repeating a command already in effect.
                if (item.needsUpdate(newState)) {
                    item.setState(newState);
                }
            }
        } else {
            // Reset all states
            ImmutableSet items = relays.getStates();
            RelayMappings.resetInactive(items);
        }
    }

    /**
     * After confirmation, each relay mapped active for the first state is switched to INACTIVE,
     * unless the initial state's mapping also has it active. A relay missing from that mapping
     * counts as NONE. For example, if R1 is active in both mappings it stays as it is, while R2,
     * active only here, is set to INACTIVE.
     */
    @Override
    protected void onStateConfirmed() {
        super.onStateConfirmed();

        RelayMappings relays = getMappings();
        if (relays.isEmpty()) {
            return;
        }

        State aspect = getFirstState();
        StateRelays list = relays.findByState(aspect);
        if (list != null) {
            StateRelays initialRelays = relays.findByState(getInitialState());
            for (RelayMapping mapping : list) {
                RelayState state = mapping.getState();
                if (state.isActive()) {
                    Relay item = mapping.getRelay();
                    if (!(initialRelays != null ? initialRelays.stateOf(item) : RelayState.NONE).isActive()) {
                        item.setState(RelayState.INACTIVE);
                    }
                }
            }
        }
    }

    /**
     * The relays are re-synced both when a state change begins and when it completes.
     */
    @Override
    protected void notifyStateChanging() {
        super.notifyStateChanging();
        updateItemStates(getMappings());
    }

    @Override
    protected void notifyStateChanged() {
        super.notifyStateChanged();
        updateItemStates(getMappings());
    }

    /**
     * Acts only when the reservation is now free. The local handling runs before the superclass is
     * notified.
     */
    @Override
    protected void notifyReservation(Reservation reservation) {
        if (getReservation().isFree()) {
            if (needsReset()) {
                // Auto-reset if enabled
                State current = getCurrentState();
                if (isSettable(current) && current != getInitialState()) {
                    Scheduler scheduler = getScheduler();
                    if (scheduler != null) {
                        // The reset waits at least 1000 scheduler units. A state delay of 500
                        // gives 1000, and one of 2500 gives 2500.
                        int delay = Math.max(1000, getStateDelay());
                        scheduler.scheduleOnce(this::activateRoute, delay);
                    }
                }
            } else {
                // Release an active mapping set
                ImmutableSet states = getMappings().getStates();
                // The reset runs only when at least one relay is mapped.
                if (states.size() > 0) {
                    RelayMappings.resetInactive(states);
                }
            }
        }
        super.notifyReservation(reservation);
    }

    /**
     * Detaches both watchers before the superclass disposes, so no feedback or relay callback
     * reaches a disposed element.
     */
    @Override
    public void dispose() {
        feedbackWatcher.clearListeners();
        itemWatcher.clearListeners();
        super.dispose();
    }

    /**
     * Events are treated as configuration fields and go through onFieldChanged. A source that is
     * not a ConfigField fails the cast with ClassCastException.
     */
    @Override
    protected void handleEvent(Enabled source, Object data) {
        onFieldChanged((ConfigField) source, data);
    }

    @Override
    protected void onValueChanged(StateFlags event, Object value) {
        onFieldChanged((ConfigField) event, value);
    }
}
