/*
 * Models a signal whose aspect is a Signal3 state, with its type, display configuration, display
 * state, relay mappings and end-state feedback kept as properties. Changing the type re-resolves
 * the initial and current aspects against the new type's state mapping. The switched-on,
 * overridden, held and engaged states are plain fields. The signal counts as active when switched
 * on or overridden, and as blocked otherwise. Enabling and engagement changes call refresh, which
 * subclasses override to drive outputs.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.ContentSnapshot;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.SignalAccessory;
import nl.gallafen.train.model.SignalSettings;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StateMapping;

/**
 * Signal
 */
public class Signal2 extends AbstractMappedItem implements Locomotive3, SignalAccessory {
	
    /**
     * Creates a signal.
     *
     * @param address Signal address.
     * @param name Signal name.
     * @param signal Initial signal aspect of signal.
     * @param type Signal type.
     */
    public Signal2(String address, String name, Signal3 signal, SymbolKind type) {
        // The type's state mapping is passed to the superclass, and the type itself is stored so
        // that a later type change can re-resolve the aspects.
        super(address, name, signal, type.getStateMapping());
        initProperty(ConfigField.SIGNAL_TYPE, type);
        initProperty(ConfigField.SIGNAL_DISPLAY_CONFIG, ContentSnapshot.EMPTY);
        initProperty(ConfigField.SIGNAL_DISPLAY, ContentState.OFF_CONTENT);
        // The blink rate is copied from the type's blinking settings at construction; changing the
        // type afterwards does not update it in the shown code.
        putProperty(ConfigField.BLINK_RATE, type.getBlinking().getRate());
        initProperty(ConfigField.RELAY_MAPPINGS, RelayMappings.EMPTY);
    }

    @Override
    public final ElementType getMeasurementType() {
        return ElementType.SIGNAL;
    }

    @Override
    public final Class getStateClass() {
        // The state class depends on the current signal type, so it can change when the type
        // changes.
        return getSignalType().getStateClass();
    }

    @Override
    public final Signal3 getFirstSignal() {
        return (Signal3)super.getFirstState();
    }

    @Override
    public final Signal3 getSecondSignal() {
        return (Signal3)super.getSecondState();
    }

    public final SymbolKind getSignalTypeValue() {
        return getSignalType();
    }

    @Override
    public final SymbolKind getSignalType() {
        return (SymbolKind)getProperty(ConfigField.SIGNAL_TYPE, SymbolKind.class);
    }

    @Override
    public final void setSignalType(SymbolKind type) {
        setProperty(ConfigField.SIGNAL_TYPE, type);
    }

    @Override
    public final ContentSnapshot getSignalDisplayConfig() {
        return (ContentSnapshot)getProperty(ConfigField.SIGNAL_DISPLAY_CONFIG, ContentSnapshot.class);
    }

    @Override
    public final void setSignalDisplayConfig(ContentSnapshot display) {
        setProperty(ConfigField.SIGNAL_DISPLAY_CONFIG, display);
    }

    @Override
    public final ContentState getSignalDisplay() {
        return (ContentState)getProperty(ConfigField.SIGNAL_DISPLAY, ContentState.class);
    }

    @Override
    public final void setSignalDisplay(ContentState display) {
        setProperty(ConfigField.SIGNAL_DISPLAY, display);
    }

    @Override
    public final RailItem getEndStateFeedback() {
        return (RailItem) getProperty(ConfigField.END_STATE_FEEDBACK,
            RailItem.class);
    }

    @Override
    public final void setEndStateFeedback(RailItem feedbackId) {
        setProperty(ConfigField.END_STATE_FEEDBACK, feedbackId);
    }

    /**
     * The signal's feedback item is its end state feedback.
     */
    @Override
    public final RailItem getItem() {
        return getEndStateFeedback();
    }

    @Override
    public final void setItem(RailItem item) {
        setEndStateFeedback(item);
    }

    @Override
    public final RelayMappings getMappings() {
        return (RelayMappings)getProperty(ConfigField.RELAY_MAPPINGS, RelayMappings.class);
    }

    @Override
    public final void setMappings(RelayMappings mappings) {
        setProperty(ConfigField.RELAY_MAPPINGS, mappings);
    }

    /**
     * The blink settings of the signal: its blink rate is the blink period.
     */
    public final SignalSettings getBlinkSettings() {
        // A new settings object is built from the stored blink rate on each call.
        return new SignalSettings(getInt(ConfigField.BLINK_RATE));
    }

    @Override
    public final boolean isSignalActive() {
        return isEnabledState() || isOverridden();
    }

    @Override
    public final boolean isEnabledState() {
        return enabled;
    }

    @Override
    public final void setSignalEnabled(boolean enabled) {
        applyEnabled(enabled);
    }

    @Override
    protected void onFieldChanged(ConfigField property, Object value) {
        if (property == ConfigField.SIGNAL_TYPE) {
            SymbolKind type = getSignalType();
            StateMapping st = type.getStateMapping();
            // Both aspects are resolved against the new type before anything is written. The
            // initial state and mapping are stored before updateState, so the new current aspect
            // is applied under the new mapping.
            Signal3 overrideSignal = ((Signal3)getInitialState()).getAspect().resolve(type, st);
            Signal3 initialSignal = getFirstSignal().getAspect().resolve(type, st);
            putProperty(ConfigField.INITIAL_STATE, overrideSignal);
            putProperty(ConfigField.STATE_MAPPING, st);
            updateState(initialSignal);
        }
        // The superclass handles every field after the type-specific work, including SIGNAL_TYPE.
        super.onFieldChanged(property, value);
    }

    @Override
    public final State getPartAt(int index) {
        // The packed aspect for the index is resolved against this signal, so the result depends
        // on its current type.
        return PackedAspect.of(index).resolve(this);
    }

    @Override
    public RouteCategory getRouteInfo() {
        return getSettings();
    }

    @Override
    public State getSecondState() {
        return getSecondSignal();
    }

    @Override
    public State getFirstState() {
        return getFirstSignal();
    }

    @Override
    public DeviceCategory getCategory() {
        // Category and route info are both the signal's settings.
        return getRouteInfo();
    }

    /**
     * Both hooks cast their key to ConfigField and share onFieldChanged; any other key throws a
     * ClassCastException.
     */
    protected void onEnabledPropertyChanged(Enabled property, Object value) {
        onFieldChanged((ConfigField) property, value);
    }

    protected void onPropertyChanged(StateFlags property, Object value) {
        onFieldChanged((ConfigField) property, value);
    }

    /**
     * Whether the signal is switched on.
     */
    private boolean enabled = true;

    /**
     * Whether the aspect of the signal is set by hand, so that it shows even when switched off.
     */
    private boolean overridden;

    /**
     * Whether the signal is held at its aspect.
     */
    private boolean flagged;

    /**
     * Whether the end state feedback of the signal is active.
     */
    private boolean engaged;

    private void applyEnabled(boolean enabled) {
        // Repeating the current value neither stores nor refreshes.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            refresh();
        }
    }

    public final boolean isOverridden() {
        return overridden;
    }

    public final boolean isEngaged() {
        return engaged;
    }

    /**
     * A change of the end state feedback activates or deactivates the signal.
     */
    protected final void setEngaged(boolean engaged) {
        // Only a transition calls onActivate or onDeactivate, so repeated reports of the same
        // feedback state cause no refresh.
        if (this.engaged != engaged) {
            this.engaged = engaged;
            if (engaged) {
                onActivate();
            } else {
                onDeactivate();
            }
        }
    }

    /**
     * Sets the end state feedback; null clears it.
     */
    protected final void setFeedback(RailItem feedback) {
        setEndStateFeedback(feedback);
    }

    /**
     * Called when the end state feedback becomes active.
     */
    protected void onActivate() {
        refresh();
    }

    /**
     * Called when the end state feedback is no longer active.
     */
    protected void onDeactivate() {
        refresh();
    }

    /**
     * Brings the outputs of the signal in line with its state; a plain signal has none.
     */
    protected void refresh() {
    }

    @Override
    public Signal3 getLeftSignal() {
        return getFirstSignal();
    }

    @Override
    public Signal3 getRightSignal() {
        return getSecondSignal();
    }

    @Override
    public SymbolKind getSignalContext() {
        return getSignalType();
    }

    @Override
    public void setSignalContext(SymbolKind signalContext) {
        setSignalType(signalContext);
    }

    @Override
    public ContentSnapshot getContentSnapshot() {
        return getSignalDisplayConfig();
    }

    @Override
    public void setContentSnapshot(ContentSnapshot contentSnapshot) {
        setSignalDisplayConfig(contentSnapshot);
    }

    @Override
    public ContentState getContentState() {
        return getSignalDisplay();
    }

    @Override
    public void setContentState(ContentState contentState) {
        setSignalDisplay(contentState);
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public void setFlagged(boolean flagged) {
        // Stored as given, with no refresh or notification.
        this.flagged = flagged;
    }

    /**
     * A signal that is neither switched on nor overridden blocks.
     */
    @Override
    public boolean isBlocked() {
        return !isSignalActive();
    }
}
