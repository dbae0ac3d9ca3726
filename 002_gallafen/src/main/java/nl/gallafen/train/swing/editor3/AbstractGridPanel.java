package nl.gallafen.train.swing.editor3;

import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.AddressChain;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.ItemSelector;
import nl.gallafen.train.swing.format.NumberFormatter;
import nl.gallafen.train.swing.input.SpinnerField;
import nl.gallafen.train.swing.input.UidField;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/// # Address editor panel
///
/// Holds one or more address input fields, a UID field and an image chooser.
public abstract class AbstractGridPanel extends AddressedEditorPanel
{
    /**
     * Logs under the LocomotiveEditor class name, not this class's name.
     */
    private static final Logger logger = Logger.getLogger(LocomotiveEditor.class.getName());

    /**
     * Upper bound of every address spinner; the lower bound is 0.
     */
    protected static final int MAX_VALUE = 65000;
    private final SpinnerField[] items;
    private final UidField uidItem;
    private final ImageChooser panel;

    /// The symbol of the item, kept as read and written back unchanged.
    private ImageResource symbol;
    private final ItemSelector addressSelector;
    private AddressChain currentValue = null;
    private int visibleCount;

    /// Highest number of speed steps a decoder may have.
    private static final int MAX_SPEED_STEPS = 128;

    /// The interface field: the device list the decoder is driven through.
    protected final DeviceList connectionField = deviceList;

    /// The first address field.
    protected final SpinnerField addressField;

    private final JLabel protocolLabel = new JLabel(Messages.get("decoder.protocol"));

    /// The protocol the decoder is driven with.
    private final JComboBox<ProtocolType> protocolField = new JComboBox<>(ProtocolType.values());

    /// The number of speed steps of the decoder.
    private final SpinnerField speedStepsField;

    /// Whether the decoder is told the direction, rather than toggling it.
    private boolean directionEnabled = true;

    /// Where the warnings of address clashes go.
    private interface WarningSender
    {
        void send(String message);
    }

    /// Shows a warning in a message box of the main window.
    private final WarningSender sender = message -> appController.showInfo(message);

///  ## Constructor

    protected AbstractGridPanel(MainFrame controller, NamedList devices, Object ctx, int maxItemCount,
                                String title)
    {
        super(controller, devices, ctx, false, title);
        NumberFormatter formatter = new NumberFormatter();
        items = new SpinnerField[maxItemCount];
        for (int ix = 0; ix < maxItemCount; ++ix) {
            SpinnerField item = new SpinnerField(0, MAX_VALUE, 0, formatter);
            if (ix > 0) {
                item.getLabel().setText(ADDRESS_TITLE + " " + (ix + 1));
            }
            items[ix] = item;
        }
        visibleCount = maxItemCount;
        addressField = items[0];
        speedStepsField = new SpinnerField(0, MAX_SPEED_STEPS, 0, formatter);
        speedStepsField.getLabel().setText(Messages.get("decoder.speed.steps"));
        protocolField.setSelectedItem(ProtocolType.NONE);
        protocolField.addActionListener(event -> notifyChanged());
        speedStepsField.addChangeListener((changedItem, oldValue, newValue) -> notifyChanged());
        uidItem = new UidField(".UID", this::onUidSelected);
        panel = new ImageChooser(controller);
        addressSelector = new ItemSelector("item.id.node", null);
    }

// .................................................................................................................
// ## Properties
// .................................................................................................................

    protected abstract VehicleType2 getVehicleType();

// .................................................................................................................

    /// Adds the address fields to the grid, starting a new row after every `cols` fields.
    protected final void fillGrid(LayoutBuilder grid, int cols)
    {
        int columnNumber = 0;
        for (SpinnerField item : items) {
            grid.add(item.getLabel());
            grid.add(item.getComponent());
            ++columnNumber;
            if (columnNumber == cols) {
                grid.nextRow();
                columnNumber = 0;
            }
        }
    }

// .................................................................................................................

    protected final void addUidFields(LayoutBuilder grid)
    {
        grid.add(uidItem.getLabel());
        grid.add(uidItem.getComponent());
        grid.add(uidItem.getButton());
    }

// .................................................................................................................

    @Override
    public void clear()
    {
        super.clear();
        uidItem.clear();
        panel.clearImage();
        currentValue = null;
        // After the reset, currentValue is null, so the next sendItem checks for clashes again.
        for (SpinnerField item : items) {
            item.reset();
        }
        protocolField.setSelectedItem(ProtocolType.NONE);
        speedStepsField.reset();
    }

// .................................................................................................................

    @Override
    public void setEditable(boolean value)
    {
        super.setEditable(value);
        uidItem.setEditable(value);
        panel.setEnabledState(value);
        for (SpinnerField item : items) {
            item.setEditable(value);
        }
        protocolField.setEnabled(value);
        speedStepsField.setEditable(value);
    }

// .............................................................................................................................
// # UID address
// .............................................................................................................................

    public final Address2 getUidAddress()
    {
        // Address2.NULL is returned when the UID field is empty, never null.
        return uidItem.hasValue() ? uidItem.getValue() : Address2.NULL;
    }

// .............................................................................................................................

    public final void setUidAddress(Address2 address)
    {
        uidItem.setValue(address);
    }

// .................................................................................................................

    protected void setAddressEnabled(boolean enabled)
    {
        uidItem.setAddressEnabled(enabled);
    }

// .................................................................................................................

    @Override
    protected void setEnabledState(boolean value)
    {
        super.setEnabledState(value);
        uidItem.setEnabledState(value);
    }

// .................................................................................................................

    @Override
    protected void onDeviceSelected(Controller device)
    {
        super.onDeviceSelected(device);
        // A missing controller is treated as DEMO when choosing the UID field's device kind.
        ControllerType deviceType = device != null ? device.getControllerType() : ControllerType.DEMO;
        uidItem.setDeviceKind(deviceType.getCode());
    }

// .................................................................................................................

    @Override
    protected final void onSelectionChanged(Controller device)
    {
        onControllerChanged(device);
        if (device == null) {
            addressSelector.setEnabled(false);
            return;
        }
        boolean isEnabled = false;
        DecoderProvider provider = device.getSettings2().getProvider(ControlType.VEHICLES);
        if (provider != null) {
            // The decoder list is always requested with a null bus provider.
            BusProvider channelProvider = null;
            ImmutableList devices = provider.getDecoderList(channelProvider);
            if (devices != null) {
                addressSelector.setAvailable(provider.isAvailable());
                addressSelector.setItems(devices, provider.getHelper());
                isEnabled = true;
            }
        }
        // The selector stays disabled unless the provider returned a decoder list.
        addressSelector.setEnabled(isEnabled);
    }

// .................................................................................................................
// update item count, visibility of panels.
// .................................................................................................................

    /// Adjusts the number of active address fields to `selection + 1`.
    protected void setVisibleCount(int selection)
    {
        // Clamped to the array length; for example, selection 2 gives 3 fields, and selection 9
        // with 4 fields gives 4.
        int newCount = Math.min(items.length, 1 + selection);
        if (visibleCount < newCount) {
            // Newly shown fields copy the first field's active state, so they match the fields
            // already shown.
            boolean isVisible = items[0].isActive();
            for (int index = visibleCount; index < newCount; ++index) {
                items[index].setActive(isVisible);
            }
            visibleCount = newCount;
        } else if (visibleCount > newCount) {
            for (int index = newCount; index < visibleCount; ++index) {
                items[index].setActive(false);
            }
            visibleCount = newCount;
        }
    }

// .................................................................................................................

    protected void setActiveItems(boolean value)
    {
        // Only fields up to the visible count are touched; fields hidden by setVisibleCount stay
        // inactive.
        int itemCount = Math.min(items.length, visibleCount);
        for (int index = 0; index < itemCount; ++index) {
            items[index].setActive(value);
        }
    }

// .................................................................................................................
// Initialize panels and bind their listeners.
// .................................................................................................................

    @Override
    protected void bindPanels()
    {
        super.bindPanels();

        uidItem.setValue(getUidItems());
        panel.loadValue(getImageSource());
        for (SpinnerField item : items) {
            addItemListener(item);
        }
    }

// .................................................................................................................

    /// The UID address of the edited vehicle, `Address2.NULL` while none is edited.
    protected Address2 getUidItems()
    {
        ResourceItem item = getCurrentItem();
        return item instanceof Locomotive ? ((Locomotive) item).getAddress() : Address2.NULL;
    }

    /// The image of the edited vehicle, `ImageResource.NONE` while none is edited or it has none.
    protected ImageResource getImageSource()
    {
        ResourceItem item = getCurrentItem();
        ImageResource image = item instanceof Locomotive ? ((Locomotive) item).getSettings() : null;
        return image != null ? image : ImageResource.NONE;
    }

// .................................................................................................................

    protected final void addItemListener(SpinnerField item)
    {
        // Every edit marks the panel changed, then checks the new value for clashes and pushes the
        // address.
        item.addChangeListener((changedItem, oldValue, newValue) -> {
            notifyChanged();
            sendItem(item.getValue());
        });
    }

// .................................................................................................................

    private void onUidSelected()
    {
        applyAddressState(Identifier.NONE, false);
    }

// .................................................................................................................

    /// Shows the given decoder address in the address selector and enables or disables it.
    protected final void applyAddressState(Identifier address, boolean enabled)
    {
        addressSelector.setIdentifier(address);
        addressSelector.setEnabled(enabled);
    }

// .................................................................................................................

    @Override
    public void onAddressUpdated(Identifier address, boolean isVex)
    {
        if (isVex) {
            super.onAddressUpdated(address, isVex);
        } else {
            // A non-VEX address goes into the UID field, taken from the identifier's shifted int
            // at position 0.
            uidItem.applyValue(Address2.of(address.getShiftedInt(0)));
        }
    }

// .................................................................................................................

    @Override
    protected final void onPositionChanged(int index)
    {
        // Only the first selected field receives the position.
        for (SpinnerField item : items) {
            if (item.isSelected()) {
                addSelectorPanel(item, index);
                return;
            }
        }
    }

// .................................................................................................................

    private void addSelectorPanel(SpinnerField item, int value)
    {
        // Only an empty field (value 0) is filled, so values entered earlier are not overwritten.
        if (item.getValue() == 0) {
            item.setValue(value);
            sendItem(value);
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(item.getLabel().getText() + " changed to " + value);
            }
        }
    }

// .................................................................................................................

    public int computeFunctionCount(DecoderConfig deviceType)
    {
        AddressChain value = buildValue();
        int functionCount = deviceType.getFunctionCount();
        if (value != null) {
            // Adds one stride per extra address: base 100, stride 4 and 3 fields give 100 + 2 * 4
            // = 108.
            functionCount += ((value.getCount() - 1) * deviceType.getUsableBits());
        }
        return functionCount;
    }

// .................................................................................................................

    private void sendItem(int changedValue)
    {
        // Values already in the loaded chain are not checked again; a new value is checked before
        // the address is applied.
        if (currentValue == null || !currentValue.containsValue(changedValue)) {
            ImmutableList vehicles = filterVehicles(changedValue);
            if (containsDuplicate(vehicles, getSelectionKey())) {
                sender.send(buildClashMessage(changedValue, vehicles));
            }
        }
        applyAddress(getAddress());
    }

// .................................................................................................................
// Value
// .................................................................................................................

    public final AddressChain buildValue()
    {
        AddressChain builder = null;
        // Built from the last visible field back to the first; with no visible fields, the result
        // is null.
        for (int ix = visibleCount - 1; ix >= 0; --ix) {
            int value = items[ix].getValue();
            builder = builder == null ? AddressChain.of(value) : builder.append(value);
        }
        return builder;
    }

    /// The addresses of the address fields, in field order, as the vehicle keeps them; empty
    /// fields are left out.
    protected final AddressList getAddressExtension()
    {
        int[] addresses = new int[visibleCount];
        int index = 0;
        for (AddressChain link = buildValue(); link != null; link = link.next()) {
            addresses[index++] = link.getValue();
        }
        return AddressList.fromArray(addresses, index);
    }

    /// Shows the vehicle's addresses in the address fields, in order.
    protected final void setAddressExtension(AddressList addresses)
    {
        AddressChain chain = null;
        for (int ix = Math.min(addresses != null ? addresses.size() : 0, items.length) - 1; ix >= 0; --ix) {
            chain = chain == null ? AddressChain.of(addresses.getAt(ix)) : chain.append(addresses.getAt(ix));
        }
        setValue(chain);
    }

// .................................................................................................................

    public final void setValue(AddressChain value)
    {
        currentValue = value;
        int size = items.length;
        int index = 0;
        AddressChain current = value;
        // Fills fields from the chain in order; fields past the end of the chain are set to 0, and
        // chain values past the field count are dropped.
        while (current != null && index < size) {
            items[index++].setValue(current.getValue());
            current = current.next();
        }
        while (index < size) {
            items[index++].setValue(0);
        }
    }

// .................................................................................................................

    protected void refresh()
    {
        if (currentValue == null) {
            return;
        }
        // Only the head value of the chain is checked.
        int channel = currentValue.getValue();
        ImmutableList duplicates = filterVehicles(channel);
        if (containsDuplicate(duplicates, getSelectionKey())) {
            sender.send(buildClashMessage(channel, duplicates));
        }
    }

    /// The warning that other vehicles already use the address: one line per vehicle, with its
    /// description after " / " when it has one.
    private static String buildClashMessage(int address, ImmutableList vehicles)
    {
        StringBuilder text = new StringBuilder(Messages.get("locomotive.clash.address", address));
        for (Locomotive item : (Iterable<Locomotive>) vehicles) {
            text.append('\n');
            text.append(item.getName());
            String description = item.getDescription();
            if (description != null && !description.isEmpty()) {
                text.append(" / ");
                text.append(description);
            }
        }
        return text.toString();
    }

    protected abstract void applyAddress(DecoderConfig address);

    protected abstract DecoderConfig getAddress();

// ..................................................................................................................
// Address Test
// ..................................................................................................................

    protected final ImmutableList filterVehicles(int address)
    {
        // Address 0 means unset, so it never clashes with anything.
        if (address == 0) {
            return ImmutableList.empty();
        }
        Controller device = getSelectedDevice();
        if (device == null) {
            return ImmutableList.empty();
        }
        ImmutableList result = device.getAddressTable().getVehicles(address);
        if (result.isEmpty()) {
            return result;
        }
        ControllerType deviceType = device.getControllerType();
        // Only these controller types keep car and non-car vehicles apart; other types report
        // every vehicle at the address.
        if (deviceType != ControllerType.UCCI && deviceType != ControllerType.DINAMO && deviceType != ControllerType.BIDIB &&
                deviceType != ControllerType.NETBIDIB) {
            return result;
        }
        if (getVehicleType().isCar()) {
            return result.filter((Predicate<Locomotive>) item -> item.getVehicleType().isCar());
        }
        return result.filter((Predicate<Locomotive>) item -> !item.getVehicleType().isCar());
    }

// ................................................................................................................

    protected final boolean containsDuplicate(ImmutableList duplicates, String uid)
    {
        if (duplicates.isEmpty()) {
            return false;
        }
        VehicleType2 selectedClass = getVehicleType();
        // Reports true when some vehicle at the address differs from the edited one in type or in
        // name.
        boolean hasDuplicates = duplicates.anyMatch(
                (Predicate<Locomotive>) item -> !(item.getVehicleType() == selectedClass && item.getName().equals(uid)));
        return hasDuplicates;
    }

    /// The name of the vehicle being edited; a vehicle of that name at an address is no clash.
    protected String getSelectionKey()
    {
        return getName();
    }

// .................................................................................................................
// # Decoder fields of the vehicle editors
// .................................................................................................................

    /// Called when the selected interface changes, before the address choices are set from it.
    protected void onControllerChanged(Controller device)
    {
    }

    /// Applies the state of the given vehicle to the panel; a panel with fields of its own
    /// overrides it.
    protected void applyVehicleState(ControlledVehicle vehicle)
    {
    }

    /// Makes the given interface the selected one and sets the address choices from it.
    protected final void updateForController(Controller device)
    {
        setSelectedDevice(device);
        onSelectionChanged(device);
    }

    /// Enables the fields again as the editable state says, as `refreshView`.
    protected final void updateFields()
    {
        refreshView();
    }

    /// Opens a group and adds the interface row, its input spanning one column.
    protected final void addDecoderFields(FormBuilder builder)
    {
        addDecoderFields(builder, 1);
    }

    /// Opens a group and adds the interface row, its input spanning `span` columns; the caller
    /// closes the group.
    protected final void addDecoderFields(FormBuilder builder, int span)
    {
        builder.startGroup();
        addDeviceRow(builder, span);
    }

    /// Adds the address fields as a group, starting a new row after every `cols` fields.
    protected final void addAddressFields(FormBuilder builder, int cols)
    {
        builder.startGroup();
        fillGrid(builder, cols);
        builder.endGroup();
    }

    /// Adds the protocol and speed steps rows as a group, their inputs spanning `span` columns.
    protected final void addModeFields(FormBuilder builder, int span)
    {
        builder.startGroup();
        builder.add(protocolLabel);
        builder.add(protocolField, span);
        builder.nextLine();
        builder.add(speedStepsField.getLabel());
        builder.add(speedStepsField.getComponent(), span);
        builder.nextLine();
        builder.endGroup();
    }

    /// Adds the UID row as a group and, when asked, the row of the decoder addresses the interface
    /// offers, its input spanning `span` columns.
    protected final void addExtraFields(FormBuilder builder, int span, boolean withSelector)
    {
        builder.startGroup();
        addUidFields(builder);
        builder.nextLine();
        if (withSelector) {
            addSelectorPanel(builder, span);
        }
        builder.endGroup();
    }

    /// Adds the row of the decoder addresses the interface offers, its input spanning `span`
    /// columns.
    protected final void addSelectorPanel(FormBuilder builder, int span)
    {
        builder.add(addressSelector.getLabelComponent());
        builder.add(addressSelector.getComponent(), span);
        builder.nextLine();
    }

    /// Gives a form of the panel the default margin.
    protected final void prepareLayout(FormBuilder builder)
    {
        builder.applyDefaults();
    }

    /// Builds the layout; a panel adds its own fields after calling this.
    protected void initComponents()
    {
        buildLayout();
    }

    @Override
    protected void attach()
    {
        super.attach();
        registerListeners();
    }

    @Override
    protected void detach()
    {
        unregisterListeners();
        super.detach();
    }

    /// Starts listening to the layout while the panel is shown; a panel with listeners of its own
    /// adds them here.
    public void registerListeners()
    {
    }

    /// Stops the listening that `registerListeners` started.
    public void unregisterListeners()
    {
    }

    /// Enables or disables the protocol, speed steps, address and UID fields together.
    protected void setDecoderFieldsEnabled(boolean enabled)
    {
        protocolField.setEnabled(enabled);
        speedStepsField.setActive(enabled);
        setActiveItems(enabled);
        setAddressEnabled(enabled);
        uidItem.getButton().setEnabled(enabled);
    }

    public ProtocolType getProtocol()
    {
        ProtocolType protocol = (ProtocolType) protocolField.getSelectedItem();
        return protocol != null ? protocol : ProtocolType.NONE;
    }

    public void setProtocol(ProtocolType protocol)
    {
        protocolField.setSelectedItem(protocol != null ? protocol : ProtocolType.NONE);
    }

    /// The style of the input fields: the default text style.
    protected TextStyle getInputStyle()
    {
        return TextStyle.DEFAULT;
    }

    /// Whether the decoder is told the direction, rather than toggling it.
    public boolean isDirectionEnabled()
    {
        return directionEnabled;
    }

    public void setDirectionEnabled(boolean enabled)
    {
        directionEnabled = enabled;
    }

    public int getSpeedSteps()
    {
        return speedStepsField.getValue();
    }

    public void setSpeedSteps(int steps)
    {
        speedStepsField.setValue(steps);
    }

    /// Shows the given speed steps; the field can only be edited for a decoder that has speed
    /// steps.
    protected final void applySpeedSteps(int steps)
    {
        speedStepsField.setValue(steps);
        speedStepsField.setActive(steps > 0);
    }

    /// The interface the decoder is driven through, null for none.
    protected final Controller getSelectedConnection()
    {
        return getSelectedDevice();
    }

    protected final void setConnection(Controller connection)
    {
        setSelectedDevice(connection);
    }

    /// Reports an edit of the item to the change listeners.
    protected final void fireItemChanged()
    {
        fireStateChanged();
    }

    protected final String getItemDescription()
    {
        return getDescription();
    }

    /// The collection new items are created through.
    protected final Object getItemSource()
    {
        return getItemCollection();
    }

    /// Same as `getDisplayComponent`: the image chooser.
    protected final JComponent getImagePanel()
    {
        return getDisplayComponent();
    }

    /// Same as `getSelection`: the image chosen.
    public ImageResource getImage()
    {
        return getSelection();
    }

    public void setImage(ImageResource image)
    {
        setSelection(image);
    }

    /// The symbol of the item, kept as read and written back unchanged.
    protected ImageResource getSymbol()
    {
        return symbol;
    }

    protected void setSymbol(ImageResource symbol)
    {
        this.symbol = symbol;
    }

    /// Writes the panel into the given item, as `writeItem`.
    public Object writeValue(Object target)
    {
        return writeItem(target);
    }

//  # View setup

    protected JComponent getDisplayComponent()
    {
        return panel.getComponent();
    }

    public ImageResource getSelection()
    {
        return panel.createRecord();
    }

    public void setSelection(ImageResource item)
    {
        panel.loadValue(item);
    }

    @Override
    public void activate()
    {
        super.activate();
        panel.addListener();
    }

    @Override
    public void dispose()
    {
        panel.removeListener();
        super.dispose();
    }

}
