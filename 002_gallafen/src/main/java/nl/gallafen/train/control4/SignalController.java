/*
 * A signal element that mirrors its configuration onto the layout. It keeps the engaged flag in
 * line with an end-state feedback, copies the signal display's current and expected aspects onto
 * aspect elements, and drives mapped relays for the active state. Every configuration event is
 * funnelled into onFieldChanged, which then defers to the superclass. SignalFeedbackListener and
 * SignalItemListener call the package-level feedback and relay callbacks. Activation, deactivation
 * and refresh re-apply the relay mappings.
 */
package nl.gallafen.train.control4;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ImmutableSet;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.ContentSnapshot;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StateRelays;

public final class SignalController extends Signal2 {
    private static final Logger log = Logger.getLogger(SignalController.class.getName());

    /**
     * Holds the end-state feedback only. onFeedbackChanged swaps the old entry for the new one.
     */
    private final RouteEventAdapter feedbackWatcher;
    private final ItemTracker itemWatcher;

    public SignalController(String id, String systemId, Signal3 config, SymbolKind ctx) {
        super(id, systemId, config, ctx);

        this.feedbackWatcher = new RouteEventAdapter(new SignalFeedbackListener(this));
        this.itemWatcher = new ItemTracker(new SignalItemListener(this));
    }

    @Override
    protected void onFieldChanged(ConfigField field, Object value) {
        switch (field) {
            case END_STATE_FEEDBACK:
                // The event value is taken as the previous feedback and the getter as the new one.
                onFeedbackChanged((RailItem) value, getEndStateFeedback());
                break;
            case SIGNAL_DISPLAY_CONFIG:
                applyDisplayConfig((ContentSnapshot) value, getSignalDisplayConfig());
                break;
            case SIGNAL_DISPLAY:
                updateSignalDisplay(getSignalDisplay());
                break;
            case RELAY_MAPPINGS:
                refreshTable(getMappings());
                break;
        }
        super.onFieldChanged(field, value);
    }

    private void onFeedbackChanged(RailItem oldValue, RailItem newValue) {
        // The engaged flag is only touched when the watcher reports a change. A null new feedback
        // gives not engaged.
        if (feedbackWatcher.addAndRemove(oldValue, newValue)) {
            setEngaged(newValue != null && newValue.isActive());
            if (log.isLoggable(Level.FINER)) {
                log.finer("Feedback changed for signal " + getName());
            }
        }
    }

    /**
     * Only enabled content is copied into the signal display. Disabled content leaves the display
     * as it was.
     */
    private void applyDisplayConfig(ContentSnapshot oldConfig, ContentSnapshot config) {
        ContentState state = config.getContent();
        if (state.isEnabled()) {
            setSignalDisplay(state);
        }
    }

    /**
     * For the same train, only the expected element is updated, and an expected aspect that is off
     * or all falls back to the current aspect. Otherwise the current and expected elements are
     * each updated when present, with null elements skipped.
     */
    private void updateSignalDisplay(ContentState state) {
        ContentSnapshot config = getSignalDisplayConfig();
        if (config.isSameTrain()) {
            AspectElement expected = config.getExpected();
            if (expected != null) {
                SignalAspect aspect = state.getExpected();
                if (aspect.isOff() || aspect.isAll()) {
                    aspect = state.getCurrent();
                }
                expected.setState(Block.of(aspect.getCode()));
            }
        } else {
            AspectElement current = config.getCurrent();
            AspectElement expected = config.getExpected();
            if (current != null) {
                current.setState(Block.of(state.getCurrent().getCode()));
            }
            if (expected != null) {
                expected.setState(Block.of(state.getExpected().getCode()));
            }
        }
    }

    private void refreshTable(RelayMappings relays) {
        itemWatcher.setSet(relays.getStates(), null);
        updateItemStates(relays);
    }

    /**
     * Removes the relay from the mappings, replacing them only when withoutRelay produced a new
     * instance.
     */
    void onItemChanged(Relay relay) {
        RelayMappings relays = getMappings();
        RelayMappings removed = relays.withoutRelay(relay);
        if (removed != relays) {
            setMappings(removed);
        }
    }

    /**
     * Reacts only to the configured end-state feedback, so a stray item from the watcher is
     * ignored.
     */
    protected void onFeedbackActive(RailItem item) {
        if (item == getEndStateFeedback()) {
            setEngaged(item.isActive());
        }
    }

    /**
     * Clearing the feedback when its item goes away drops the reference to it.
     */
    protected void onFeedbackCleared(RailItem item) {
        if (item == getEndStateFeedback()) {
            setFeedback(null);
        }
    }

    @Override
    public void dispose() {
        feedbackWatcher.clearListeners();
        itemWatcher.clearListeners();
        super.dispose();
    }

    /**
     * After refresh, each relay active for the first state is set INACTIVE unless the second
     * state's mapping also has it active. A relay absent from that mapping counts as NONE. For
     * example, R1 active in both stays, and R2 active only here goes INACTIVE.
     */
    @Override
    protected void refresh() {
        super.refresh();

        RelayMappings relays = getMappings();
        if (relays.isEmpty()) {
            return;
        }

        State aspect = getFirstState();
        StateRelays list = relays.findByState(aspect);
        if (list != null) {
            StateRelays secondRelays = relays.findByState(getSecondState());
            for (RelayMapping mapping : list) {
                RelayState state = mapping.getState();
                if (state.isActive()) {
                    Relay item = mapping.getRelay();
                    if (!(secondRelays != null ? secondRelays.stateOf(item) : RelayState.NONE).isActive()) {
                        item.setState(RelayState.INACTIVE);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        updateItemStates(getMappings());
    }

    @Override
    protected void onDeactivate() {
        super.onDeactivate();
        updateItemStates(getMappings());
    }

    /**
     * Resets every mapped relay not used by the first state, then writes each mapped relay whose
     * state differs by equals. An unmapped state resets all relays. For example, with {R1,R2} and
     * only R1 mapped, R2 is reset and R1 is set.
     */
    private void updateItemStates(RelayMappings relays) {
        if (relays.isEmpty()) {
            return;
        }
        State aspect = getFirstState();
        StateRelays list = relays.findByState(aspect);
        if (list != null) {
            ImmutableSet items = relays.getStates();
            for (RelayMapping mapping : list) {
                items = items.excluding(mapping.getRelay());
            }
            // Reset old states
            RelayMappings.resetInactive(items);
            for (RelayMapping mapping : list) {
                Relay item = mapping.getRelay();
                RelayState newState = mapping.getState();
                if (!item.getState().equals(newState)) {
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
     * Both event paths cast to ConfigField and reuse onFieldChanged. Other sources throw
     * ClassCastException.
     */
    @Override
    protected void handleEvent(Enabled source, Object data) {
        onFieldChanged((ConfigField) source, data);
    }

    @Override
    protected void onPropertyChanged(StateFlags event, Object value) {
        onFieldChanged((ConfigField) event, value);
    }
}
