package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.CheckBoxField;
import nl.gallafen.swing.file.NumberField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.form.Form;
import nl.gallafen.swing.panel.ValiditySource;
import nl.gallafen.swing.validation.TabValidation;
import nl.gallafen.train.device.ControlInterface;
import nl.gallafen.train.device.DecoderSpec;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ConfigVariable;
import nl.gallafen.train.model.DccFeature;
import nl.gallafen.train.model.DecoderAddress;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.EditableElement;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.AddressField;
import nl.gallafen.train.swing.controls.ProtocolField;
import nl.gallafen.train.swing.controls.TimeField;
import nl.gallafen.train.swing.formatters.AddressFormatter;
import nl.gallafen.train.swing.controls.selection.TypeSelector;
import nl.gallafen.train.swing.grouping.GroupingFilter;
import nl.gallafen.train.swing.grouping.GroupingSetting;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.event.ValidityListener;
import nl.gallafen.util.events.StateObservable;

/**
 * Base editor panel for accessories.
 */
public abstract class AccessoryEditorPanel extends AddressedEditorPanel implements ValiditySource, Form.Page {
	/**
	 * Matches the upper bound given to the address field below; the largest unsigned 16-bit value.
	 */
	protected static final int MAX_ADDRESS = 65535;

	/** The font styles of the address of an element with an address and of one without. */
	private static final int enabledStyle = Font.PLAIN, disabledStyle = Font.ITALIC;

	// controls
	protected final AddressField addressField;
	private final TypeSelector typeSelector;
	private final ProtocolField protocolField;
	private final CheckBoxField editDefaultCheckBox;
	private final TimeField switchTimeField;
	private final NumberField stateDelayField;
	protected final InputGroup<AccessoryMode> bindings;
	private final DecoderConfig decoderConfig;

	protected final JTabbedPane tabbedPane = tabs;

	protected final GroupingFilter stateFilter;

	/** Formats the addresses the panel shows in the current grouping. */
	protected final AddressFormatter addressFormatter = new AddressFormatter();

	/** How the accessory reports its state back; through the default device until one is loaded. */
	private FeedbackMode feedbackMode = FeedbackMode.DEFAULT;

	/** The application settings, read for the address grouping. */
	private final MainFrame appSettings;

	/** The layout the accessory belongs to. */
	protected final TrainContext context;

	/** Offers the addresses the interface gives for the accessory's decoder. */
	private final AccessoryAddressSelector addressSelector;

	/** Whether the panel is laid out. */
	private boolean laidOut;

	/**
	 * Constructor.
	 * @param owner the parent editor window
	 * @param data the data to edit
	 */
	protected AccessoryEditorPanel(MainFrame owner, Accessory data) {
		super(owner, owner.getTrainState().getAccessories(), data);
		appSettings = owner;
		context = owner.getContext();
		addressSelector = new AccessoryAddressSelector();

		typeSelector = new TypeSelector();
		stateFilter = new GroupingFilter();
		// Range 0 to 65535, initial value 0; the range is later narrowed through stateFilter when
		// the grouping changes.
		addressField = new AddressField("interface.address", 0, MAX_ADDRESS, 0, stateFilter);
		protocolField = new ProtocolField();
		editDefaultCheckBox = new CheckBoxField("edit.default", true);
		switchTimeField = TimeField.create();
		// Delay from 0 to 60000 ms in steps of 100, starting at 0.
		stateDelayField = new NumberField("accessory.state.delay", 0, 60000, 100, 0, TimeUnit2.MS);
		bindings = InputGroup.fromSet(AccessoryMode.getOptionList(), AccessoryMode.class);
		decoderConfig = new DecoderConfig(ConfigVariable.DEFAULT, ConfigVariable.MASK, ConfigVariable.VENDOR, ConfigVariable.TYPE, ConfigVariable.VERSION,
			ConfigVariable.REVISION, ConfigVariable.ADDRESS, ConfigVariable.ADDRESS_EXT, ConfigVariable.DCC_CONFIG, ConfigVariable.VOLUME, ConfigVariable.BRIGHTNESS);

		// Only the accessory DCC feature is enabled in the decoder configuration tab.
		decoderConfig.setFeatures(new DccFeature[] {DccFeature.DCC_ACC});
	}

	@Override
	protected ControlType getControlType() {
		return ControlType.ACCESSORIES;
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		final ChangeListener listener = getChangeListener();
		addressField.addInputListener(getInputListener());
		switchTimeField.addChangeListener(listener);
		protocolField.addChangeListener(listener);
		editDefaultCheckBox.addListener((source, oldValue, newValue) -> {
			markModified();
			updateDefaultProtocol();
		});
		typeSelector.addSelectionListener(event -> {
			markModified();
			reloadSelection();
		});
		stateDelayField.addInputListener(getInputListener());
		bindings.setChangeListener(listener);
		decoderConfig.addChangeListener(listener);

		// The layout is built here, after listeners are bound, so the panel is assembled only once
		// bindListeners has run.
		buildLayout();
	}

	/**
	 * Override this to change the panel's layout.
	 */
	protected void buildLayout() {
		// The panel is laid out once, when it is made; binding it as it is shown keeps that layout.
		if (laidOut) {
			return;
		}
		laidOut = true;
		final FormBuilder builder = FormBuilder.standard(null);
		builder.withBorder();
		// The title of the edited element is shown only when the element is selectable; the cast
		// assumes it is an EditableElement.
		if (isSelectable()) {
			builder.add(((EditableElement) getEditedElement()).getTitle());
		}

		buildHeader(builder);
		buildNodeForm(builder);
		// Advanced settings
		tabbedPane.addTab(Messages.get("configuration"), decoderConfig.getPanel());
		tabbedPane.addTab(Messages.get("item.comment"), getCommentPanel());

		final JPanel mainPanel = getContentPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(builder.getPanel(),	BorderLayout.NORTH);
		mainPanel.add(tabbedPane,	BorderLayout.CENTER);

		// The panel starts read-only; callers must enable editing explicitly.
		setEditable(false);
	}

	private ImmutableList getSupportedTypes(ControlInterface device) {
		// With no device, no types are offered, so the type selector ends up empty.
		return device != null ? device.getCapabilities().getTypes((EditableElement) getEditedElement()) : ImmutableList.empty();
	}

	/**
	 * The element whose title heads the panel and whose types the interface offers: the kind of
	 * item the command station drives for this panel, known before an accessory is loaded.
	 */
	private ControlType getEditedElement() {
		return getControlType();
	}

	private static Set getFunctionSet(ControlInterface device) {
		return device == null ? ImmutableSet.empty() : device.getDefinition().getProtocols();
	}

	@Override
	protected void onDevicePropertyChanged(ControlInterface device, ControlAttribute property) {
		super.onDevicePropertyChanged(device, property);
		switch (property) {
			case SWITCH_TIME:
				// Both cases dereference device, so this must only be called with a non-null
				// device.
				switchTimeField.setDefaultValue(device.getSwitchingTime());
				break;
			case ACCESSORY_PROTOCOL:
				if (editDefaultCheckBox.isChecked()) {
					protocolField.setSelectedItem(device.getAccessoryProtocol());
				}
				break;
		}
	}

	/** Updates all addressable state controls to the current state. */
	private void refreshState() {
		// Resolution order: the type's own grouping, then the app setting's fallback unless that
		// setting is disabled, then the device default, and NORMAL with no device.
		final ElementType elementType = getSelectedType();
		Grouping grouping = elementType != null ? elementType.getGrouping() : null;
		if(grouping == null || grouping.isInvalid()) {
			GroupingSetting trainSettings = appSettings.getGroupingSetting();
			if (!trainSettings.isDisabled()) {
				grouping = trainSettings.getFallbackValue();
			} else {
				ControlInterface device = (ControlInterface) getSelectedDevice();
				grouping = device != null ? device.getCapabilities().getDefaultGrouping() : Grouping.NORMAL;
			}
		}

		// Only refresh when the grouping filter reports a change.
		if (stateFilter.update(grouping)) {
			refreshAddress();
			refreshExtras();
		}
	}

	/**
	 * Refreshes the address field's range.
	 */
	protected void refreshAddress() {
		addressField.updateRange();
	}

	/** Hook for subclasses that add more controls; does nothing by default. */
	protected void refreshExtras() {
	}

	/** Shows the address again after the panel is refreshed. */
	protected void onRefresh() {
		refreshAddress();
	}

	/** Shows the edited accessory anew on each change of the state it follows. */
	private final ChangeListener stateListener = e -> refresh();

	/** Follows the state of the given source. */
	public void bind(StateObservable source) {
		source.addStateListener(stateListener);
	}

	/** Stops following the state of the given source. */
	public void unbind(StateObservable source) {
		source.removeStateListener(stateListener);
	}

	/** Shows the addresses of the panel through the given formatter. */
	protected void setAddressFormatter(AddressFormatter formatter) {
		applyFormatter(formatter);
	}

	/** Shows the edited accessory anew after its settings changed. */
	protected void updateState() {
		refresh();
	}

	/**
	 * @return the listener that marks the panel modified on an edit
	 */
	protected final ChangeListener getEditListener() {
		return getChangeListener();
	}

	/**
	 * Adds the header fields of the accessory to the form.
	 */
	protected void buildHeader(FormBuilder builder) {
		addHeaderFields(builder);
	}

	/**
	 * Converts the entered values into the addresses of the accessory.
	 * @return the address chain, or null if the address is invalid
	 */
	public Address3 buildRoute() {
		return getDecoderSpec();
	}

	/** Shows the settings of the given element. */
	protected void applyElement(TrackElement element) {
		readSettings(element);
	}

	/** Stops following the models the panel shows. */
	public void unbindListeners() {
		detachListeners();
	}

	/**
	 * @return the kind of the accessory: its element type
	 */
	public Object getKind() {
		return getElementType();
	}

	/** Shows the given item. */
	protected void applyItem(ResourceItem item) {
		loadFromData(item);
	}

	/**
	 * Writes the panel into the given item, or into a new one when it is null.
	 * @return the item written
	 */
	public Object fill(Object item) {
		return fillItem(item);
	}

	/** Shows the edited accessory anew after a change of its look. */
	protected void refreshPreview() {
		refresh();
	}

	/** Shows the address again in the current grouping. */
	protected void resetAddress() {
		addressField.reformat();
	}

	/** Updates the type selector with the given types. */
	private void updateTypeSelection(ImmutableList typeList) {
		ElementType currentType = (ElementType) typeSelector.getSelectedItem();
		typeSelector.setItems(typeList, currentType);

		// When the previous type is no longer offered, the first entry is selected and its state
		// applied; an empty list keeps the old selection.
		if(!typeList.isEmpty() && !typeList.contains(currentType)) {
			typeSelector.setSelectedIndex(0);
			reloadSelection();
		}

		// With only one type there is nothing to choose, so the selector is made unselectable.
		typeSelector.setSelectable(typeList.size() > 1);
	}

	/** Fills the protocol selector. */
	void updateProtocols(Set set) {
		// Passing the current protocol lets setItems keep it selected when it is still in the new
		// set.
		nl.gallafen.train.model.decoder.Accessory originalProtocol = getProtocol();
		protocolField.setItems(set, originalProtocol);
	}

	/** Sets the grouping filter of the address field. */
	protected void setAddressFilter(GroupingFilter filter) {
		addressField.setFilter(filter);
	}

	/** Shows the address through the given formatter. */
	protected void applyFormatter(AddressFormatter formatter) {
		setAddressFilter(formatter);
	}

	/**
	 * Fills the panel with controls.
	 * @param builder the builder to use
	 */
	protected void fillPanel(FormBuilder builder) {
	    builder.newSection();
		addTypeFields(builder);
		addDeviceFields(builder, 1, true);
		addAccessoryFields(builder);
		addSwitchFields(builder);
	}

	/** Adds the row of the addresses the device offers for the type, shown only while it offers them. */
	@Override
	protected void addAddressRow(FormBuilder builder, int span, boolean endLine) {
		builder.add(addressSelector.getLabel());
		builder.add(addressSelector.getComponent(), span);
		if (endLine) {
			builder.nextLine();
		}
	}

	/** Adds the address field controls to the panel. */
	protected final void addAddressFields(FormBuilder builder) {
		builder.add(addressField.getLabel());
		builder.add(addressField.getComponent());
	}

	/** Adds the switching time controls to the panel. */
	protected final void addSwitchFields(FormBuilder builder) {
		builder.add(switchTimeField.getLabel());
		builder.add(switchTimeField.getComponent());
        builder.addSpanned(switchTimeField.getUnitComponent());
	}

	/** Adds the type selection controls to the panel. */
	protected final void addTypeFields(FormBuilder builder) {
		addSpacer(builder, 1);
		builder.add(typeSelector.getLabel());
		builder.add(typeSelector.getComponent());
		builder.nextLine();
	}

	/** Adds the accessory protocol controls to the panel. */
	protected final void addAccessoryFields(FormBuilder builder) {
		builder.add(protocolField.getLabel());
		builder.add(protocolField.getComponent());
		builder.addSpanned(editDefaultCheckBox.getComponent());
	}

	/** Adds the option check boxes of the accessory to the panel. */
	protected final void addOptions(FormBuilder builder) {
		bindings.layoutAll(builder);
	}

	/** Adds the accessory state timeout controls to the panel. */
	protected final void addStateFields(FormBuilder builder) {
		builder.add(stateDelayField.getLabel());
		builder.add(stateDelayField.getComponent());
	}

	/** Returns the direction to filter the selected address on. */
	protected AccessoryColor getDirection() {
		return AccessoryColor.BOTH;
	}

	/** Returns the current address selection. */
	protected final int getSelectedAddress() {
		// An empty field reads as address 0.
		return addressField.hasValue() ? addressField.getValue() : 0;
	}

	/**
	 * Converts the currently entered values into an address specification.
	 * @return the address specification
	 */
	protected final Address getAddressSpec() {
		final int viewAddress = addressField.getValue();
		final ElementType elementType = getSelectedType();
		final Address s;

		// Directional types use the panel's direction, group-address types use no direction, all
		// others use both.
		if (elementType.isDirectional()) {
			s = Address.of(viewAddress, getDirection());
		} else if (elementType.usesGroupAddress()) {
			s = Address.of(viewAddress, AccessoryColor.NONE);
		} else {
			s = Address.of(viewAddress, AccessoryColor.BOTH);
		}

		return s;
	}

	/**
	 * Converts the currently entered values into a decoder specification.
	 * @return the decoder specification, or null if the address is invalid
	 */
	public Address3 getDecoderSpec() {
		// Dereferences the selected type, so a type must be selected before this is called.
		final Address s = getAddressSpec();
		return s.isZero() ? null : Address3.of(s);
	}

	/** Returns the element's switching time. */
	public int getSwitchTime() {
		return switchTimeField.getValue();
	}

	/** Sets the element's switching time. */
	public void setSwitchTime(int msec) {
		switchTimeField.setValue(msec);
	}

	/**
	 * @return the title of the accessory being edited: the description entered for it
	 */
	public String getTitle() {
		return getDescription();
	}

	/**
	 * @return whether the input makes a complete accessory, as {@link #isValid()}
	 */
	public boolean isComplete() {
		return isValid();
	}

	/** Gets the selected element type. */
	public ElementType getSelectedType() {
		return (ElementType) typeSelector.getSelectedItem();
	}

	/** Sets the selected element type. */
	public final void setSelectedType(ElementType elementType) {
		// Identity comparison: re-selecting the same instance skips reapplying state.
		if (typeSelector.getSelectedItem() != elementType) {
			typeSelector.setSelectedItem(elementType);
			applyTypeState(elementType);
			refreshState();
		}
	}

	/** Returns whether the device protocol should be used. */
	private boolean isDefaultProtocol() {
		// A disabled protocol field also counts as using the device default, even when the
		// checkbox is cleared.
		return editDefaultCheckBox.isChecked() || !protocolField.isEnabled();
	}

	/** Returns the accessory protocol to use for the current cell. */
	public nl.gallafen.train.model.decoder.Accessory getProtocol() {
		return isDefaultProtocol() ? getDeviceProtocol() : (nl.gallafen.train.model.decoder.Accessory) protocolField.getSelectedItem();
	}

	/** Returns the accessory protocol to use for the current cell, or {@link nl.gallafen.train.model.decoder.Accessory#DEFAULT} if the default should be used. */
	public nl.gallafen.train.model.decoder.Accessory getProtocolOrDefault() {
		// Unlike getProtocol, this stores the DEFAULT marker rather than the resolved device
		// protocol, so the element follows later device changes.
		return isDefaultProtocol() ? nl.gallafen.train.model.decoder.Accessory.DEFAULT : (nl.gallafen.train.model.decoder.Accessory) protocolField.getSelectedItem();
	}

	/** Sets the accessory protocol to use for the current cell. */
	public void setProtocol(nl.gallafen.train.model.decoder.Accessory protocol) {
		// A DEFAULT protocol shows the device's protocol in a locked field; any other value
		// unlocks the field.
		if (protocol.isDefault()) {
			editDefaultCheckBox.setChecked(true);
			protocolField.setSelectedItem(getDeviceProtocol());
			protocolField.setEnabled(false);
		} else {
			editDefaultCheckBox.setChecked(false);
			protocolField.setSelectedItem(protocol);
			protocolField.setEnabled(true);
		}
	}

	/**
	 * Returns the state delay in milliseconds.
	 */
	protected int getStateDelay() {
		return stateDelayField.getValue();
	}

	/** Sets the state delay. */
	protected void setStateDelay(int defaultTime) {
		stateDelayField.setValue(defaultTime);
	}

	protected void writeSettings(TrackElement data) {
		data.setAddressable(isAddressable());

		data.setOptions(bindings.getValue());
		data.setItem(getCurrentItem());
		data.setTrain(getSelectedDevice());

        data.setType(getSelectedType());
		// The DEFAULT marker is stored so that the default setting survives a round trip through
		// readSettings.
		data.setProtocol(getProtocolOrDefault());
		data.setAddress(getDecoderSpec());
		data.setSwitchTime(getSwitchTime());
		data.setStateDelay(getStateDelay());
		data.setConfig(decoderConfig.getValue());
	}

	protected void readSettings(TrackElement data) {
		readSharedSettings(data);
	}

	/** Shows the settings that all accessories share, without calling back into a subclass. */
	private void readSharedSettings(TrackElement data) {
		switchTimeField.setValue(data.getSwitchTime());

		setAddressEnabled(data.isAddressable());
		setFeedbackMode(data.getOutputDevice());

		setSelectedType(data.getMeasurementType());
		setProtocol(data.getProtocol());
		applyDecoderAddress(data.getAddresses());
		// The device is applied after the type and protocol, so the type list and protocol set are
		// rebuilt from the device afterwards.
		onDeviceChanged((ControlInterface) data.getTrain());
		setStateDelay(data.getStateDelay());

		bindings.setValue(data.getOptions());
		decoderConfig.setValue(data.getConfig());
	}

	/** Updates the address controls to display the new address. */
	protected void applyDecoderAddress(Address3 spec) {
		// A missing decoder spec shows as address 0.
		final int address = spec == null ? 0 : spec.getAddress().getNumber();
		setAddress(address);
	}

	/** Updates the address selection to the specified address. */
	protected final void setAddress(int address) {
		addressField.setValue(address);
	}

	/** Updates the address controls to display the first address of the chain. */
	protected void applyDecoderAddress(DecoderAddress address) {
		// A missing chain shows as address 0.
		setAddress(address == null ? 0 : address.getNumber());
	}

	/**
	 * The entered address; subclasses that make up their address otherwise return it in their own
	 * form.
	 * @return the decoder specification of the entered address, or null if it is invalid
	 */
	public Object getAddress() {
		return getDecoderSpec();
	}

	/** Shows the settings of an element that the editor takes up. */
	protected void onElementAdded(TrackElement element) {
		readSharedSettings(element);
	}

	/** Writes the edited settings to an element that the editor lets go. */
	protected void onElementRemoved(TrackElement element) {
		writeSettings(element);
	}

    final void reloadSelection() {
		final ElementType elementType = getSelectedType();
		if(elementType != null) {
			// Changes made while applying the type's state are wrapped in an update bracket;
			// refreshState runs outside it, and even when no type is selected.
			beginUpdate();
			applyTypeState(elementType);
			endUpdate();
		}
		refreshState();
	}

	/** Selects the default protocol if it's in use. */
	private void updateDefaultProtocol() {
		if(editDefaultCheckBox.isChecked()) {
			protocolField.setEnabled(false);
			protocolField.setSelectedItem(getDeviceProtocol());
		} else {
			protocolField.setEnabled(true);
		}
	}

	/** Returns the accessory protocol of the selected device. */
	private nl.gallafen.train.model.decoder.Accessory getDeviceProtocol() {
		final ControlInterface device = (ControlInterface) getSelectedDevice();
		// With no device, DEFAULT stands in for the device protocol.
		return device == null ? nl.gallafen.train.model.decoder.Accessory.DEFAULT : device.getAccessoryProtocol();
	}

	@Override
	protected final void onDeviceChanged(ControlInterface device) {
		final ImmutableList typeList = getSupportedTypes(device);
		final Set functionSet = getFunctionSet(device);

		updateTypeSelection(typeList);
		updateProtocols(functionSet);
		// The type and protocol lists are refilled before the superclass handles the device
		// change.
		super.onDeviceChanged(device);
	}

	@Override
	protected final void onDeviceSettingsChanged(ControlInterface device) {
		applyDeviceSettings(device, getSelectedType());
	}

	/** Fills or clears the address selector based on whether the device supports the given type. */
	private void applyDeviceSettings(ControlInterface device, ElementType elementType) {
		boolean addressable = false;
		if (device != null) {
			final DecoderSpec decoderSpec = device.getCapabilities().getDecoderSpec(ControlType.ACCESSORIES);
			if(decoderSpec != null) {
				final ImmutableList addresses = decoderSpec.getAddresses(elementType);
				if(addresses != null) {
					addressSelector.setAddressMode(decoderSpec.getAddressMode());
					addressSelector.setAddresses(addresses, decoderSpec.getDefaultAddress());
					addressable = true;
				}
			}
			// The device switching time overrides the type default set earlier in
			// applyTypeState.
			switchTimeField.setDefaultValue(device.getSwitchingTime());
		}
		addressSelector.setAvailable(addressable);
		// The address field style follows whether the type uses a group address, not whether the
		// device supplies addresses.
		setAddressEnabled(elementType.usesGroupAddress());
		refreshState();
	}

	/** Switches the style of the address field. */
	protected void setAddressEnabled(boolean enable) {
		addressField.setStyle(enable ? enabledStyle : disabledStyle);
	}

	/** Whether an address is entered, that is whether {@link #getDecoderSpec()} gives one. */
	protected boolean isAddressable() {
		return getDecoderSpec() != null;
	}

	/** Shows or hides the protocol controls for the given type and applies its settings. */
	protected void applyTypeState(ElementType elementType) {
		final boolean hasMode = elementType.hasProtocol();
		protocolField.setVisible(hasMode);
		editDefaultCheckBox.setVisible(hasMode);
		switchTimeField.setDefaultValue(elementType.getDefaultSwitchTime());
        applyDeviceSettings((ControlInterface) getSelectedDevice(), elementType);
	}

	@Override
	public void reset() {
		super.reset();
		addressField.reset();
		switchTimeField.reset();
		typeSelector.reset();
		// The selection is reloaded after the selector reset and before the checkbox reset, so
		// updateDefaultProtocol then sees the device of the reloaded state.
		reloadSelection();
		editDefaultCheckBox.reset();
		updateDefaultProtocol();
		stateDelayField.reset();

		bindings.setValue(TrackElement.defaultOptions);
		decoderConfig.reset();
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);

		addressField.setEditable(editable);
		switchTimeField.setEditable(editable);
		typeSelector.setEditable(editable);
		protocolField.setEditable(editable);
		editDefaultCheckBox.setEditable(editable);
		stateDelayField.setEditable(editable);

		bindings.setEditable(editable);
		decoderConfig.setEditable(editable);
	}

	@Override
	public void addValidityListener(ValidityListener listener) {
		TabValidation.addListener(tabbedPane, listener);
	}

	@Override
	public void removeValidityListener(ValidityListener listener) {
		TabValidation.removeListener(tabbedPane, listener);
	}

	@Override
	protected void loadFromData(ResourceItem data) {
		readSettings((TrackElement) data);
	}

	/**
	 * Shows the settings every accessory has, then those of the accessory's own kind, which a
	 * panel of that kind shows in its own applyItem.
	 */
	@Override
	protected void readItem(ResourceItem item) {
		if (item instanceof TrackElement) {
			readSettings((TrackElement) item);
		}
		super.readItem(item);
	}

	/**
	 * Binds the fields of the panel and lays the panel out, once every field is made.
	 */
	protected void initFields() {
		bindListeners();
	}

	/**
	 * Fills the form of the panel with the fields of the accessory.
	 */
	protected void buildNodeForm(FormBuilder builder) {
		fillPanel(builder);
	}

	@Override
	public void clearFields() {
		resetFields();
	}

	/**
	 * Resets all fields.
	 */
	public void resetFields() {
		super.clearFields();
	}

	/** Shows the first address of the given chain. */
	protected void setAddress(Address3 spec) {
		applyDecoderAddress(spec);
	}

	/** Writes the edited settings into the given element. */
	protected void storeElement(TrackElement element) {
		writeSettings(element);
	}

	/** Shows the settings of the given element. */
	protected void loadElement(TrackElement element) {
		readSettings(element);
	}

	/** Shows the settings of the given element. */
	protected void loadTrackElement(TrackElement element) {
		readSettings(element);
	}

	/**
	 * Shows the fields for how the accessory reports its state back.
	 */
	protected void applyFeedbackMode(FeedbackMode mode) {
		setFeedbackMode(mode);
	}

	/**
	 * The type of the items the panel edits: its element type.
	 */
	public Object getItemType() {
		return getElementType();
	}

	/**
	 * The alternative to the item being edited: the input written into a new item.
	 */
	public ResourceItem getAlternativeItem() {
		return createItem();
	}

	/**
	 * The key of the panel in the accessory form: its element type.
	 */
	public Object getKey() {
		return getElementType();
	}

	/**
	 * The element type of the accessory being edited: the selected type.
	 */
	public Object getElementType() {
		return getSelectedType();
	}

	/**
	 * Writes the edited settings into the given turntable.
	 * @return the turntable written
	 */
	public TurnoutControl writeRecord(TurnoutControl turntable) {
		writeSettings(turntable);
		return turntable;
	}

	/** Shows the settings of the given turntable. */
	protected void readRecord(TurnoutControl turntable) {
		readSettings(turntable);
	}

	/** The panel starts following the models it shows. */
	public void bind() {
		bindModels();
	}

	/** The panel stops following the models it shows. */
	public void unbind() {
		unbindModels();
	}

	/** Stops reporting edits of the common fields. */
	protected final void unbindFields() {
		detachListeners();
	}

	/** Lets go of the editors of the panel. */
	protected final void disposeEditors() {
		disposeComponents();
	}

	/** Takes the layout of the panel from the given preferences. */
	public void addListener(ConfigElement state) {
		load(state);
	}

	/** Keeps the layout of the panel in the given preferences. */
	public void removeListener(ConfigElement state) {
		save(state);
	}

	/**
	 * @return how the accessory reports its state back
	 */
	protected FeedbackMode getFeedbackMode() {
		return feedbackMode;
	}

	/**
	 * @param mode how the accessory reports its state back
	 */
	protected void setFeedbackMode(FeedbackMode mode) {
		this.feedbackMode = mode;
	}
}
