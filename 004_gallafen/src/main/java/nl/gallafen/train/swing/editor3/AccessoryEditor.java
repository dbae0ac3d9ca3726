/*
 * Edits a relay-type accessory. It adds relay-type, initial-state and signal-state selectors to
 * the base accessory fields, and inserts an options tab holding a delay row as the first tab. A
 * relay-type change reaches updateControls through AccessoryTypeListener: the type is re-applied
 * to the initial-state selector and the signal selector is recomputed. A protocol change
 * recomputes the signal through updateForProtocol. loadAccessory copies a TrackSection into the
 * controls, and buildAccessory or prepare copies them back, creating a new relay when no section
 * is given.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.train.swing.selector.AccessoryStateSelector;
import nl.gallafen.train.swing.selector.TrackStateSelector;
import nl.gallafen.train.swing.type.RelayTypeSelector;

public class AccessoryEditor extends AccessoryPanel3 {

    private final RelayTypeSelector accessoryType;

    private final TrackStateSelector initialState;

    private final AccessoryStateSelector signal;

    /**
     * setUp runs only after all three selectors exist, because it attaches listeners to them and
     * lays out the options tab.
     */
    public AccessoryEditor(TrainController app, AccessoryView view) {
        super(app, view);
        accessoryType = new RelayTypeSelector();
        initialState = new TrackStateSelector("accessory.state.initial");
        signal = new AccessoryStateSelector(true);
        setUp();


    }


    @Override
    protected void setUp() {

        super.setUp();
        // The type listener also updates the dependent controls before reporting the edit; the
        // other two selectors only report through the shared listener from asChangeListener.
        accessoryType.addChangeListener(new AccessoryTypeListener(this));

        initialState.setChangeListener(asChangeListener());
        signal.addChangeListener(asChangeListener());

        // Columns are right-aligned labels, 4dlu gaps, and a last column that takes any extra
        // width.
        final FormLayout layout = new FormLayout("right:default, 4dlu, default, 4dlu, default:grow");
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        appendDelayRow(builder);
        // Index 0 puts the options tab before every tab the base panel already added.
        tabbedPane.insertTab(Messages.get("accessory.options"), null, builder.getPanel(), null, 0);

        // Gives the signal selector the address model's current connection before the editor is
        // used.
        refreshAccessoryState();

    }

    @Override
    protected void layoutFields(DefaultFormBuilder builder, int span) {
        // The type and initial-state pairs come before the base fields and the signal pair after
        // them; nextLine then closes the row.
        builder.append(accessoryType.getLabel());
        builder.append(accessoryType.getComponent());
        builder.append(initialState.getLabel());
        builder.append(initialState.getComponent());
        super.layoutFields(builder, span);
        builder.append(signal.getLabel());
        builder.append(signal.getComponent());
        builder.nextLine();
    }


    void updateControls() {
        applyAccessory((RelayType) accessoryType.getValue());
    }

    private void applyAccessory(final RelayType type) {
        // suspend() and resume() bracket both selector updates, so resume() has to stay after
        // updateSignal.
        suspend();
        initialState.setTrackState(type);
        final AccessoryType pt = getProtocol();
        updateSignal(type, pt);
        resume();
    }

    // only digital protocols drive a signal state; relays that switch both ways fix it to BOTH
    private void updateSignal(final RelayType type, final AccessoryType pt) {
        if (pt.isDigital()) {
            if (type.isAB()) {
                signal.setEnabled3(false);
                signal.setState(AccessoryColor.BOTH);
            } else {
                // Example: with a digital protocol and a type that is not AB, a leftover BOTH or
                // NONE becomes GREEN, while a RED choice is kept; the selector is then enabled.
                AccessoryColor state = signal.getState();
                if (state.isNone() || state.isBoth()) {
                    signal.setState(AccessoryColor.GREEN);
                }
                signal.setEnabled3(true);
            }
        } else {
            // With a protocol that is not digital, the signal is cleared to NONE and locked.
            signal.setState(AccessoryColor.NONE);
            signal.setEnabled3(false);
        }

    }

    @Override
    public void discard() {
        // Only the type and initial state return to defaults here; the signal selector keeps its
        // value until the next type or protocol update.
        super.discard();
        accessoryType.selectDefault();
        initialState.selectDefault();
    }

    @Override
    public void setAutoSave(boolean visible1) {
        // The same flag enables or disables all three selectors once the base panel has handled
        // it.
        super.setAutoSave(visible1);
        accessoryType.setEnabled3(visible1);
        initialState.setEnabled3(visible1);
        signal.setEnabled3(visible1);
    }


    protected void refreshAccessoryState() {
        signal.setConnection(addressModel.getConnection());
    }


    @Override
    protected void updateForProtocol(AccessoryType protocol) {
        super.updateForProtocol(protocol);
        // Uses the newly chosen protocol together with the currently selected relay type.
        updateSignal(getDefaultFunction(), protocol);
    }

    public RelayType getDefaultFunction() {
        return (RelayType) accessoryType.getValue();
    }


    public void setAccessoryType(RelayType value) {
        // applyAccessory is then called directly, so the initial-state and signal selectors follow
        // a type that was set from code.
        accessoryType.setValue(value);
        applyAccessory(value);
    }


    public SignalState getInitialState() {
        return (SignalState) initialState.getValue();
    }


    public void setInitialState(final SignalState value) {
        initialState.setValue(value);
    }


    public AccessoryColor getSignal() {
        return signal.getState();
    }

    public void setSignal(final AccessoryColor value) {
        signal.setState(value);
    }


    /**
     * With a null section, a new relay is added to the session's accessories from the name,
     * description, initial state and type. Otherwise the given section is updated in place. In
     * both cases the remaining properties are written next and the same section is returned.
     */
    public TrackSection buildAccessory(TrackSection section) {
        final String name = getName();
        final String description = getDescription();
        RelayType relay = getDefaultFunction();
        SignalState s = getInitialState();
        AccessoryColor direction = getSignal();
        if (section == null) {
            section = getSession().getAccessories().addRelay(name, description, s, relay);
        } else {
            section.setName(name);
            section.setDescription(description);
            section.setSignal(relay);
            // Initial and current state are reset together only when the initial state actually
            // changed, so an unchanged current state is kept.
            if (section.getInitialState() != s) {
                section.setInitialState(s);
                section.setState(s);
            }
        }
        // setDirection is called again below with getDirection(), and the section keeps that later
        // value.
        section.setDirection(direction);
        section.setComment(getSelectionValue());
        section.setDirection(this.getDirection());
        section.setOutputDevice(this.getProtocol());
        section.setProtocol(getDisplayFunction());
        section.setSegment(getAccessoryDecoder());
        section.setSwitchTime(this.getSwitchTime());
        section.setStateDelay(getStateDelay());
        return section;
    }

    protected void loadAccessory(TrackSection section) {
        // Base fields load first. setAccessoryType then recomputes the signal from the type, and
        // setSignal runs last, so the stored direction replaces that computed value.
        super.loadAccessory(section);
        setAccessoryType(section.getSignal());
        setInitialState((SignalState) section.getInitialState());
        setSignal(section.getDirection());
    }

    @Override
    protected void loadAccessory(Signal signal) {
        // The cast throws ClassCastException for any Signal that is not a TrackSection.
        loadAccessory((TrackSection) signal);
    }

    @Override
    public Configurable2 prepare(Configurable2 accessory) {
        return buildAccessory((TrackSection) accessory);
    }

    @Override
    protected void loadItem(Configurable2 config) {
        loadAccessory((TrackSection) config);
    }

    @Override
    public Object prepare(Object source) {
        // A null source passes the cast and makes buildAccessory create a new relay.
        return buildAccessory((TrackSection) source);
    }
}
