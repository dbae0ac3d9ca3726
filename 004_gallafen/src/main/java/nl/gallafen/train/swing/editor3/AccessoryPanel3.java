/*
 * Abstract Swing form panel for editing one accessory: its address, output device
 * (protocolSelector), decoder function, switch time and state delay. setUp attaches listeners to
 * every field and then builds the form, with the form above a tab pane. When the selected device
 * changes, updateFromConnection refills the device and function choices and the fallback switch
 * time. A change of device type flows through onProtocolChanged and updateForProtocol, which set
 * which fields are enabled, and then through updateControls, which picks the address scale.
 * loadAccessory copies a Signal into the fields, the public getters read them back, and discard
 * resets them.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Set;

import javax.swing.JTabbedPane;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.format.QuantityFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.FormattedSpinnerSetting;
import nl.gallafen.train.swing.settings.ProtocolSelector;
import nl.gallafen.train.swing.settings.SwitchingDelaySetting;
import nl.gallafen.train.swing.type.AccessoryOutputDeviceSelector;

/**
 * Accessory editor panel.
 */
public abstract class AccessoryPanel3 extends DefaultFormPanel {
    /**
     * Upper bound of the address spinner, which runs from 0 to 65535, the largest unsigned 16-bit
     * value.
     */
    protected static final int MAX_ADDRESS = 65535;

    /**
     * Its selected value is read back as an AccessoryType by getProtocol, so every item offered to
     * it must be of that type.
     */
    private final AccessoryOutputDeviceSelector protocolSelector =
            new AccessoryOutputDeviceSelector();

    protected final FormattedSpinnerSetting addressField;
    /**
     * When useDefaultProtocol is checked, this selector shows the device's accessory protocol and
     * getFunction ignores its value.
     */
    private final ProtocolSelector functionSelector = new ProtocolSelector();
    /**
     * Its checked state decides whether getFunction and getDisplayFunction use the device default
     * or functionSelector. It also decides whether interface changes overwrite the selector.
     */
    private final CheckBoxSetting useDefaultProtocol =
            CheckBoxSetting.createWithText(true, "protocol.default");
    private final SwitchingDelaySetting switchTimeField =
            SwitchingDelaySetting.createSwitchingTime();
    private final SpinnerPanel stateDelayField =
            new SpinnerPanel("accessory.state.delay", 0, 10000, 100, 0, TimeUnit2.MS);

    /**
     * Holds the scale that updateControls chooses; addressField formats its value through it.
     */
    protected final QuantityFormatter addressModel;
    protected final JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * Base constructor.
     *
     * @param controller Train controller.
     */
    public AccessoryPanel3(final TrainController controller, final AccessoryView view) {
        super(controller, controller.getState().getAccessories(), view);
        addressModel = new QuantityFormatter();
        // addressModel must already exist here because the spinner is built with it. getAddressKey
        // is called during construction, so an override only changes the label key.
        addressField = new FormattedSpinnerSetting(
                getAddressKey(),
                0, MAX_ADDRESS,
                0,
                addressModel);
    }

    /**
     * Returns the message key for the address spinner.
     *
     * @return the message key for the address spinner.
     */
    protected String getAddressKey() {
        return "accessory.address";
    }

    @Override
    protected ControlType getCategory() {
        return ControlType.ACCESSORIES;
    }

    @Override
    protected void setUp() {
        // Base set-up runs first, then listeners are attached, and buildPanel runs last so the
        // components are wired before they are laid out.
        super.setUp();
        addressField.addListener(getActionHandler());
        switchTimeField.addChangeListener(asChangeListener());
        functionSelector.addChangeListener(asChangeListener());
        useDefaultProtocol.addListener(new UseDefaultProtocolListener(this));
        protocolSelector.addChangeListener(new RefreshListener2(this));
        stateDelayField.addListener(getActionHandler());
        buildPanel();
    }

    protected void buildPanel() {
        // Seven columns: two label/field pairs with 4dlu gaps, separated by an 8dlu gap.
        final FormLayout layout = new FormLayout("right:default, 4dlu, default:grow, 8dlu, " +
                "right:default, 4dlu, " +
                "default:grow", "");
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        layoutFields(builder, 5);
        appendAccessoryRows(builder);
        tabbedPane.addTab(Messages.get("item.comment"), getPanel());
        panel.setLayout(new BorderLayout());
        panel.add(builder.getPanel(), BorderLayout.NORTH);
        panel.add(tabbedPane, BorderLayout.CENTER);
        // With false, every editing field is disabled through setEnabled3 until a load or
        // setAutoSave(true) changes it.
        setAutoSave(false);
    }

    private Set itemsOf(final Connection2 connection) {
        final Set items;
        // With no device, the empty set makes updateProtocol keep the current selection and
        // disable the selector, because the size is not above one.
        if (connection != null) {
            items = connection.getFormat();
        } else {
            items = Collections.emptySet();
        }
        return items;
    }

    private Set functionsOf(final Connection2 connection) {
        final Set functions;
        // With no device, updateFunctions gets an empty item set.
        if (connection == null) {
            functions = Collections.emptySet();
        } else {
            functions = connection.getInterfaceType().getProtocols();
        }
        return functions;
    }

    @Override
    protected void updateFromConnection() {
        final Connection2 connection = getSelectedDevice();
        final Set items = itemsOf(connection);
        final Set functions = functionsOf(connection);
        // The protocol is updated first; it may call onProtocolChanged, which already runs
        // updateControls, and updateControls runs again below with the final state.
        updateProtocol(items);
        updateFunctions(functions);
        // With no device, the previous fallback switch time is left unchanged.
        if (connection != null) {
            switchTimeField.setFallbackDelay(connection.getSwitchTime());
        }
        updateControls();
    }

    @Override
    protected void onInterfaceChanged(final Connection2 connection, final InterfaceChange change) {
        // Only two change kinds are handled here, and both read from connection, so it must not be
        // null for them.
        switch (change) {
            case SWITCH_TIME:
                switchTimeField.setFallbackDelay(connection.getSwitchTime());
                break;
            case ACCESSORY_PROTOCOL:
                // The device's new accessory protocol is shown only while the default box is
                // checked, so an explicitly chosen function is not overwritten.
                if (useDefaultProtocol.isChecked()) {
                    functionSelector.setValue(connection.getAccessoryProtocol());
                }
                break;
            default:
                // do nothing
        }
    }

    /**
     * Picks the address scale. A non-default protocol gives its own category. The default protocol,
     * or no protocol, uses the formatter's fixed scale, or, when the formatter is automatic, the
     * device scale, which is Scale.NONE with no device.
     */
    private void updateControls() {
        final AccessoryType protocol = getProtocol();
        final Scale scale;
        // Example: with no protocol selected and a non-reversed formatter, the scale is
        // formatter.getValue(). If the formatter is reversed and no device is selected, it is
        // Scale.NONE.
        if (protocol == null || protocol.isDefault()) {
            final TrainFormatter formatter = context.getLayout();
            if (!formatter.isReversed()) {
                scale = formatter.getValue();
            } else {
                final Connection2 connection = getSelectedDevice();
                scale = connection != null ? connection.getScale() : Scale.NONE;
            }
        } else {
            scale = protocol.getCategory();
        }
        // The address field is refreshed and onAddressChanged runs only when setValue returns
        // true.
        if (addressModel.setValue(scale)) {
            refreshAddressField();
            onAddressChanged();
        }
    }

    protected void refreshAddressField() {
        addressField.refreshFormat();
    }

    protected void onAddressChanged() {
        // override if needed
    }

    /**
     * @param items the valid items.
     */
    void updateProtocol(final Set items) {
        // The current selection is remembered so the rebuilt list can keep it selected.
        final AccessoryType protocol = (AccessoryType) protocolSelector.getValue();
        protocolSelector.setItemsSelectingValue(items, protocol);
        // Example: items {A, B} with C selected. C is missing, so index 0 (A) is selected and the
        // protocol-change handling runs. An empty set never forces a new selection.
        if (!items.isEmpty() && !items.contains(protocol)) {
            protocolSelector.selectIndex(0);
            onProtocolChanged();
        }
        // The selector can be edited only when there is a real choice, so with one item or none it
        // is disabled.
        protocolSelector.setEnabled(items.size() > 1);
    }

    /**
     * @param items the valid items.
     */
    void updateFunctions(final Set items) {
        // While the default box is checked this is the device's protocol, so the rebuilt list
        // reselects the device default.
        final DecoderProtocol function = getFunction();
        functionSelector.setItemsSelectingValue(items, function);
    }

    protected void setAddressModel(final QuantityFormatter model) {
        addressField.setFormatter(model);
    }

    /**
     * Appends the protocol, function, switch time and address rows.
     *
     * @param builder the form builder.
     */
    protected void appendAccessoryRows(final DefaultFormBuilder builder) {
        builder.appendSeparator();
        appendProtocolRow(builder);
        appendFunctionRow(builder);
        appendSwitchTimeRow(builder);
        appendAddressRow(builder);
    }

    protected final void appendAddressRow(final DefaultFormBuilder builder) {
        builder.append(addressField.getLabel());
        builder.append(addressField.getComponent());
    }

    protected final void appendSwitchTimeRow(final DefaultFormBuilder builder) {
        builder.append(switchTimeField.getLabel());
        builder.append(switchTimeField.getComponent());
        builder.append(switchTimeField.getCheckBox(), 3);
    }

    protected final void appendProtocolRow(final DefaultFormBuilder builder) {
        // Extra fields go on this row before the protocol pair, and nextLine then starts a new row
        // for the function row.
        appendExtraFields(builder, 1);
        builder.append(protocolSelector.getLabel());
        builder.append(protocolSelector.getComponent());
        builder.nextLine();
    }

    protected final void appendFunctionRow(final DefaultFormBuilder builder) {
        builder.append(functionSelector.getLabel());
        builder.append(functionSelector.getComponent());
        builder.append(useDefaultProtocol.getComponent(), 3);
    }

    protected final void appendDelayRow(final DefaultFormBuilder builder) {
        builder.append(stateDelayField.getLabel());
        builder.append(stateDelayField.getComponent());
    }

    protected AccessoryColor getDirection() {
        return AccessoryColor.BOTH;
    }

    protected int getAddress() {
        return addressField.getValue();
    }

    /**
     * Needs a selected protocol, because isDigital is called on it without a null check.
     */
    protected final Address createAddress() {
        final int address = getAddress();
        final Address result;
        // Only digital protocols keep a direction; all others are stored with AccessoryColor.NONE.
        if (getProtocol().isDigital()) {
            result = Address.of(address, getDirection());
        } else {
            result = Address.of(address, AccessoryColor.NONE);
        }
        return result;
    }

    public RouteChain getAccessoryDecoder() {
        final Address address = createAddress();
        // Compared with == against the shared Address.ZERO_BOTH; only that instance gives null,
        // and any other address gives a one-element chain.
        return address == Address.ZERO_BOTH ? null : RouteChain.of(address);
    }

    public int getSwitchTime() {
        return switchTimeField.getEffectiveDelay();
    }

    public void setSwitchTime(final int time) {
        switchTimeField.setDelay(time);
    }

    public AccessoryType getProtocol() {
        return (AccessoryType) protocolSelector.getValue();
    }

    public final void setProtocol(final AccessoryType protocol) {
        // Reference check, so setting the current protocol again skips the enable and scale
        // updates.
        if (protocolSelector.getValue() != protocol) {
            protocolSelector.setValue(protocol);
            updateForProtocol(protocol);
            updateControls();
        }
    }

    public DecoderProtocol getFunction() {
        // Resolves the default to the selected device's protocol, or DecoderProtocol.DEFAULT with
        // no device.
        return useDefaultProtocol.isChecked() ?
                getDefaultFunction() : (DecoderProtocol) functionSelector.getValue();
    }

    public DecoderProtocol getDisplayFunction() {
        // Unlike getFunction, this keeps the DEFAULT marker rather than resolving it through the
        // device.
        return useDefaultProtocol.isChecked() ?
                DecoderProtocol.DEFAULT : (DecoderProtocol) functionSelector.getValue();
    }

    public void setFunction(final DecoderProtocol function) {
        // The function must not be null. A default function checks the box, shows the device
        // default and disables the selector's own enabling; any other function does the reverse.
        if (function.isDefault()) {
            useDefaultProtocol.setChecked(true);
            functionSelector.setValue(getDefaultFunction());
            functionSelector.setOwnEnabled(false);
        } else {
            useDefaultProtocol.setChecked(false);
            functionSelector.setValue(function);
            functionSelector.setOwnEnabled(true);
        }
    }

    protected void updateForProtocol(final AccessoryType protocol) {
        // Only standard types allow a choice of function. Switch time depends on isSupported,
        // which subclasses may override.
        final boolean standard = protocol.isStandard();
        functionSelector.setEnabled3(standard);
        useDefaultProtocol.setEnabled3(standard);
        switchTimeField.setEnabled3(isSupported(protocol));
    }

    protected boolean isSupported(final AccessoryType protocol) {
        return protocol.isNotDtc();
    }

    protected int getStateDelay() {
        return stateDelayField.getValue();
    }

    protected void setStateDelay(final int delay) {
        stateDelayField.setValue(delay);
    }

    /**
     * Loads an accessory to view.
     *
     * @param accessory the accessory.
     */
    protected void loadAccessory(final Signal accessory) {
        // Switch time, output device (protocol), decoder protocol (function), segment (decoder)
        // and state delay are loaded in turn.
        switchTimeField.setDelay(accessory.getSwitchTime());
        // Auto-save is set before the fields because setAutoSave enables or disables them all. The
        // protocol-based setEnabled3 calls in setProtocol come after it.
        setAutoSave(accessory.isAutoSave());
        setProtocol(accessory.getOutputDevice());
        setFunction(accessory.getProtocol());
        setDecoder(accessory.getSegment());
        setStateDelay(accessory.getStateDelay());
    }

    /**
     * Sets the decoder to view.
     *
     * @param chain the decoder.
     */
    protected void setDecoder(final RouteChain chain) {
        // A null chain loads address 0; otherwise the number of the chain's head is loaded.
        setAddress(chain == null ? 0 : chain.getHead().getNumber());
    }

    protected final void setAddress(final int address) {
        addressField.setValue(address);
    }

    /**
     * Protocol changed.
     */
    void onProtocolChanged() {
        final AccessoryType protocol = getProtocol();
        // With no protocol there is nothing to enable or disable, so updateForProtocol is skipped,
        // since it dereferences the protocol.
        if (protocol != null) {
            suspend();
            updateForProtocol(protocol);
            resume();
        }
        // Runs even when no protocol is selected. updateControls then reads getProtocol again and
        // treats a missing protocol like the default one.
        updateControls();
    }

    /**
     * Reset the selected function.
     */
    void resetFunction() {
        // Same rule as setFunction, but driven by the checkbox's current state rather than by a
        // given function.
        if (useDefaultProtocol.isChecked()) {
            functionSelector.setOwnEnabled(false);
            functionSelector.setValue(getDefaultFunction());
        } else {
            functionSelector.setOwnEnabled(true);
        }
    }

    private DecoderProtocol getDefaultFunction() {
        final Connection2 connection = getSelectedDevice();
        // With no device, the DEFAULT marker stands in for the device protocol.
        return connection == null ? DecoderProtocol.DEFAULT : connection.getAccessoryProtocol();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void discard() {
        super.discard();
        addressField.reset();
        switchTimeField.disable();
        // After the default is selected, onProtocolChanged re-applies the enabled states and the
        // address scale for it.
        protocolSelector.selectDefault();
        onProtocolChanged();
        // The checkbox is reset before resetFunction because resetFunction reads its state.
        useDefaultProtocol.reset();
        resetFunction();
        stateDelayField.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAutoSave(final boolean auto) {
        // Uses the same setEnabled3 calls as updateForProtocol, so whichever call runs last sets
        // the enabled state of the function, checkbox and switch-time fields.
        super.setAutoSave(auto);
        addressField.setEnabled3(auto);
        switchTimeField.setEnabled3(auto);
        protocolSelector.setEnabled3(auto);
        functionSelector.setEnabled3(auto);
        useDefaultProtocol.setEnabled3(auto);
        stateDelayField.setEnabled3(auto);
    }

    /**
     * Restores the selected tab.
     *
     * @param config the configuration element.
     */
    public void restoreViewState(final ConfigElement config) {
        // Reselects the tab that saveViewState stored in the configuration element.
        ViewState.restoreTab(tabbedPane, config);
    }

    /**
     * Saves the selected tab.
     *
     * @param config the configuration element.
     */
    public void saveViewState(final ConfigElement config) {
        ViewState.saveTab(tabbedPane, config);
    }

    @Override
    protected void loadItem(final Configurable2 accessory) {
        // The item must be a Signal; any other Configurable2 causes a ClassCastException.
        loadAccessory((Signal) accessory);
    }
}
