/*
 * Form editor base for items that have an address and are driven through an interface device
 * picked from the project's device list. The chosen interface is kept in interfaceDevice. Changes
 * to it mostly run through interfaceChanged, which refreshes the nodes and the address field's
 * online state. activate fills the interface choice model with all devices and registers an
 * InterfaceDeviceListener, and deactivate removes it. That listener calls back into this editor
 * for property, state, node and removal events of the chosen interface. Subclasses supply the
 * control type that filters the interface choices, and they lay out the fields with
 * addInterfaceFields and addAddressFields.
 */
package nl.gallafen.train.swing.editor;

import java.util.Collection;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.format.TextStyle;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ControllerList;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.NamedItem;
import nl.gallafen.train.model.PlacedItem;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.train.swing.field.AddressField;
import nl.gallafen.train.swing.field.choice.ItemChoiceField;
import nl.gallafen.train.swing.list.EditableItemListModel;
import nl.gallafen.train.swing.list.filter.ControlTypeFilter;
import nl.gallafen.train.swing.list.filter.FilteredItemListModel;
import nl.gallafen.train.swing.list.listener.DeviceListModelUpdater;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Sequence;
import nl.gallafen.common.SimpleList;

public abstract class AddressableItemEditor extends FormItemEditor {
    protected static final String ADDRESS_TEXT = Messages.get("interface.address");
    protected static final String PSEUDO_ADDRESS_TEXT = Messages.get("interface.address.pseudo");
    protected final AddressField addressField;
    protected final ItemChoiceField interfaceField;
    private final FilteredItemListModel interfaceModel;
    private final DeviceListModelUpdater deviceListListener;
    /**
     * The editor's own record of the chosen interface, where null means none. selectInterface and
     * the listener's callbacks compare against it by identity.
     */
    private Controller interfaceDevice;

    protected AddressableItemEditor(MainWindow mainWindow, ItemCollection items, EditableItemListModel listModel) {
        // The defaults are a required interface choice and "item.none" as the address field's none
        // key.
        this(mainWindow, items, listModel, false, "item.none");
    }

    protected AddressableItemEditor(MainWindow mainWindow, ItemCollection items, EditableItemListModel listModel,
            boolean optionalInterface, String noneKey) {
        super(mainWindow, items, listModel);
        // The address field gets switchNode as its callback, so any switch request it makes passes
        // the online check in switchNode before it reaches a device.
        addressField = new AddressField(noneKey, this::switchNode);
        interfaceModel = new FilteredItemListModel();
        // getControlType is abstract and is called here, inside the superclass constructor, so a
        // subclass override runs before the subclass's own fields are assigned and must not rely
        // on them.
        interfaceModel.addFilter(new ControlTypeFilter(getControlType()));
        interfaceField = optionalInterface ? ItemChoiceField.createOptional("interface") : ItemChoiceField.create("interface");
        interfaceField.setModel(interfaceModel);
        // The listener is only built here; activate registers it and deactivate removes it.
        deviceListListener = new InterfaceDeviceListener(this, interfaceModel);
    }

    @Override
    protected void initialize() {
        super.initialize();
        addressField.addChangeListener(getChangeListener());
        interfaceField.addChangeListener(event -> {
            onInterfaceSelected();
        });
    }

    private void onInterfaceSelected() {
        // A pick in the field only becomes the interface, and marks the item modified, while
        // editing; selections made outside editing leave interfaceDevice unchanged.
        if (isEditing()) {
            setInterfaceDevice((Controller) interfaceField.getSelected());
        }
    }

    // Drops the current interface when it is no longer in the device list.
    final void checkInterfaceRemoved(ControllerList devices) {
        // Copied to a local so that the check and the clearing act on one value.
        Controller interfaceDevice = this.interfaceDevice;
        if (interfaceDevice != null && !devices.contains(interfaceDevice)) {
            interfaceField.clearSelection();
            this.interfaceDevice = null;
            // Passing null clears the nodes through updateNodes and sets the address field offline
            // through updateOnlineState. Unlike setInterfaceDevice, this does not mark the item
            // modified.
            interfaceChanged((Controller) null);
        }
    }

    @Override
    public void reset() {
        super.reset();
        addressField.reset();
        // The first entry is selected, and selectInterface then syncs interfaceDevice with it,
        // which notifies only when the device differs from the current one.
        interfaceField.setSelectedIndex(0);
        selectInterface((Controller) interfaceField.getSelected());
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        addressField.setEnabled(editable);
        interfaceField.setEnabled(editable);
    }

    protected void addInterfaceFields(FormBuilder form, int span) {
        form.add(interfaceField.getLabel());
        form.add(interfaceField.getComponent(), span);
    }

    protected void addAddressFields(FormBuilder form, int span, boolean withActions) {
        form.add(addressField.getLabel());
        form.add(addressField.getComponent(), span);
        if (withActions) {
            form.add(addressField.getActionLabel());
            form.add(addressField.getActionComponent());
        }
    }

    public Address getAddress() {
        // An address field without a value gives Address.ZERO_NONE, never null.
        return addressField.hasValue() ? addressField.getAddress() : Address.ZERO_NONE;
    }

    public void setAddress(Address address) {
        addressField.setAddress(address);
    }

    /**
     * Unlike selectInterface, this always notifies and marks the item modified, even when the same
     * device is passed again.
     */
    protected final void setInterfaceDevice(Controller interfaceDevice) {
        this.interfaceDevice = interfaceDevice;
        updateOnlineState(interfaceDevice);
        interfaceChanged(interfaceDevice);
        setModified(true);
    }

    protected void onDeviceStateChanged(Controller device) {
        updateOnlineState(device);
    }

    protected void onInterfacePropertyChanged(Controller device, DeviceChange change) {
        // NODES only rebuilds the node display, while TYPE reruns the full interfaceChanged. Other
        // kinds of change are left to the list model, which the listener's superclass updates.
        switch (change) {
            case NODES:
                updateNodes(device);
                break;
            case TYPE:
                interfaceChanged(device);
                break;
            default:
                break;
        }
    }

    public final Controller getInterfaceDevice() {
        return interfaceDevice;
    }

    public final void selectInterface(Controller interfaceDevice) {
        // The comparison is by identity. Passing the current device does nothing, and no path
        // through here marks the item modified.
        if (getInterfaceDevice() != interfaceDevice) {
            interfaceField.setSelected(interfaceDevice);
            this.interfaceDevice = interfaceDevice;
            interfaceChanged(interfaceDevice);
        }
    }

    protected final void switchNode(Address address, boolean active) {
        Controller device = getInterfaceDevice();
        // A request is dropped without notice when there is no interface or the interface is
        // offline.
        if (device != null && device.isOnline()) {
            device.switchNode(address, active);
        }
    }

    protected void onNodeChanged(Address address, boolean active) {
        // Only activations at a valid address are shown as detected; deactivations leave the field
        // as it is.
        if (active && address.isValid()) {
            addressField.showDetected(address);
        }
    }

    protected void onDeviceMessage(int value) {}

    protected abstract ControlType getControlType();

    /**
     * Only devices that support this editor's control type are offered.
     */
    protected void loadInterfaces(ControllerList devices) {
        ControlType controlType = getControlType();
        SimpleList list = SimpleList.create();
        for (Controller device : (Iterable<Controller>) devices) {
            if (device.supports(controlType)) {
                list.add(device);
            }
        }
        // The current interface is passed along with the list, and selectInterface then syncs
        // interfaceDevice with whatever the field ends up selecting.
        interfaceField.setItems(list, getInterfaceDevice());
        selectInterface((Controller) interfaceField.getSelected());
    }

    protected void interfaceChanged(Controller device) {
        updateNodes(device);
        updateOnlineState(device);
    }

    protected void clearInterfaces() {
        interfaceField.setItems(new Controller[0]);
    }

    protected void updateNodes(Controller device) {}

    private void updateOnlineState(Controller device) {
        setOnline(device != null && device.isOnline());
    }

    protected void setOnline(boolean online) {
        addressField.setOnline(online);
    }

    /**
     * For example, address 3 with item "A" described "left" and item "B" with an empty description
     * gives the clash.address header, then "\nA / left", then "\nB".
     */
    protected static final String formatAddressClash(int address, Sequence<? extends Location> items) {
        StringBuilder builder = new StringBuilder();
        builder.append(Messages.get("clash.address", Integer.valueOf(address)));
        items.forEach(item -> {
            String description = item.getDescription();
            builder.append('\n');
            builder.append(item.getName());
            if (description != null && description.length() > 0) {
                builder.append(" / ");
                builder.append(description);
            }
        });
        return builder.toString();
    }

    @Override
    protected final String getClashMessage(NamedItem item, String name) {
        // A placed item with a location gets a message that also names its location, formatted
        // with TextStyle.DEFAULT. Every other item falls back to the superclass message.
        if (item instanceof PlacedItem) {
            Location location = ((PlacedItem) item).getLocation();
            if (location != null) {
                return Messages.get("clash.name", name, item.name(), location.format((String) null, TextStyle.DEFAULT));
            }
        }
        return super.getClashMessage(item, name);
    }

    @Override
    public void activate() {
        ControllerList devices = getProject().getDevices();
        // Every device goes into the model; the ControlTypeFilter added in the constructor narrows
        // what the field shows.
        interfaceModel.setItems((Collection) devices.getAll());
        devices.addListener(deviceListListener);
    }

    @Override
    public void deactivate() {
        // The listener is removed first, so device events stop arriving before editing stops and
        // the model and form are cleared.
        getProject().getDevices().removeListener(deviceListListener);
        stopEditing();
        interfaceModel.clear();
        clearEditor();
    }
}
