package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.ControlInterface;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.ItemSelector;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.Messages;

/**
 * Base of the editor panels of the items that a command station drives by address, such as
 * boosters, feedbacks, accessories, lanes and vehicles. Besides what every item panel holds it
 * holds the device the item is connected to and the address on that device.
 */
public abstract class AddressedEditorPanel extends BaseEditorPanel {

	protected static final String ADDRESS_TITLE = Messages.get("interface.address");

	protected static final String PSEUDO_ADDRESS_TITLE = Messages.get("interface.address.pseudo");

	private static final int MAX_ADDRESS = 65535;

	private final JLabel deviceLabel = new JLabel(Messages.get("item.device"));
	private final JComboBox deviceBox = new JComboBox();
	private final JLabel addressLabel = new JLabel(ADDRESS_TITLE);
	private final JSpinner addressSpinner = new JSpinner(new SpinnerNumberModel(0, 0, MAX_ADDRESS, 1));

	private Controller selectedDevice;

	/** The orientation options of the item, kept as read and written back unchanged. */
	private FlagSet orientation;

	/** The device list, as a panel enables, resets and reads it. */
	protected final DeviceList deviceList = new DeviceList();

	/** The addresses the chosen device offers for the item. */
	protected final ItemSelector addressSelector = new ItemSelector("item.id.node", null);

	{
		// Registered for every panel, also those that build their layout without buildUi.
		deviceBox.addActionListener(e -> {
			if (isReady()) {
				onDeviceSelected((Controller) deviceBox.getSelectedItem());
			}
		});
	}

	protected AddressedEditorPanel(MainFrame controller, Object source, Object editorContext) {
		super(controller, source, editorContext);
	}

	/**
	 * @param controller main window
	 * @param source the collection that new items are created through
	 * @param editorContext the settings or context of the owner
	 * @param selectable whether the user may choose the item type
	 * @param defaultNameKey message key of the name a new item gets, or null
	 */
	protected AddressedEditorPanel(MainFrame controller, Object source, Object editorContext, boolean selectable,
			String defaultNameKey) {
		super(controller, source, editorContext, selectable, defaultNameKey);
	}

	/**
	 * The kind of item the command station drives for this panel.
	 */
	protected abstract ControlType getControlType();

	/* Layout */

	/**
	 * Start the layout and report edits of the device and address to the change listeners.
	 */
	@Override
	protected void buildUi() {
		super.buildUi();
		addressSpinner.addChangeListener(getChangeListener());
	}

	protected final ChangeListener createAddressListener() {
		return createChangeListener();
	}

	/**
	 * Add the device row, its input spanning the given number of columns.
	 */
	protected final void addDeviceRow(FormBuilder builder, int span) {
		builder.add(deviceLabel);
		builder.add(deviceBox, span);
		builder.nextLine();
	}

	/**
	 * Add the address row, its input spanning the given number of columns.
	 *
	 * @param endLine whether the line ends after the row
	 */
	protected void addAddressRow(FormBuilder builder, int span, boolean endLine) {
		builder.add(addressLabel);
		builder.add(addressSpinner, span);
		if (endLine) {
			builder.nextLine();
		}
	}

	/**
	 * Add the device row and, when asked, the address row below it.
	 */
	protected final void addDeviceFields(FormBuilder builder, int span, boolean withAddress) {
		addDeviceRow(builder, span);
		if (withAddress) {
			addAddressRow(builder, span, true);
		}
	}

	protected final void addSection(FormBuilder builder, int span) {
		addDeviceFields(builder, span, false);
	}

	protected final void addSection(FormBuilder builder, int span, boolean withAddress) {
		addDeviceFields(builder, span, withAddress);
	}

	protected final void addSpacing(FormBuilder builder, int span) {
		addDeviceFields(builder, span, false);
	}

	protected final void addSpacing(FormBuilder builder, int span, boolean withAddress) {
		addDeviceFields(builder, span, withAddress);
	}

	protected final void addSpacer(FormBuilder builder, int span) {
		addDeviceFields(builder, span, false);
	}

	/* Device and address */

	protected Controller getSelectedDevice() {
		return selectedDevice;
	}

	protected void setSelectedDevice(Controller device) {
		selectedDevice = device;
		beginUpdate();
		try {
			deviceBox.setSelectedItem(device);
		} finally {
			endUpdate();
		}
	}

	/**
	 * Fill the device list with the devices the item may be connected to; the selected one stays
	 * selected.
	 */
	public void setDevices(Iterable<?> devices) {
		beginUpdate();
		try {
			deviceBox.removeAllItems();
			for (Object device : devices) {
				deviceBox.addItem(device);
			}
			deviceBox.setSelectedItem(selectedDevice);
		} finally {
			endUpdate();
		}
	}

	/**
	 * The panel is shown: its device list holds the devices that drive the panel's kind of item.
	 */
	@Override
	protected void attach() {
		listDevices();
		super.attach();
	}

	private void listDevices() {
		final List<Controller> devices = new ArrayList<>();
		for (Controller device : getContext().getDeviceRegistry().getControllers()) {
			if (device.supports(getControlType())) {
				devices.add(device);
			}
		}
		setDevices(devices);
	}

	/**
	 * The user or the loaded item chose another device.
	 */
	protected void onDeviceSelected(Controller device) {
		setSelectedDevice(device);
		onSelectionChanged(device);
		fireChanged();
	}

	/**
	 * The chosen device changed; a panel sets its address choices from it.
	 */
	protected void onSelectionChanged(Controller device) {
	}

	/**
	 * The device reported the address at the given position, such as a decoder found on its
	 * track; a panel with address fields fills one from it.
	 */
	protected void onPositionChanged(int index) {
	}

	/**
	 * A property of the chosen device changed.
	 */
	protected void onDeviceEvent(Controller device, ControlAttribute property) {
		if (device == selectedDevice) {
			onSelectionChanged(device);
		}
	}

	/**
	 * The item was given another device, as the loaded item or the user chose it: it becomes the
	 * selected device.
	 */
	protected void onDeviceChanged(ControlInterface device) {
		onDeviceSelected(device);
	}

	/**
	 * The settings of the device changed; a panel sets its choices from them again.
	 */
	protected void onDeviceSettingsChanged(ControlInterface device) {
		if (device == selectedDevice) {
			onSelectionChanged(device);
		}
	}

	protected void onDevicePropertyChanged(ControlInterface device, ControlAttribute property) {
		onDeviceEvent(device, property);
	}

	protected FlagSet getOrientation() {
		return orientation;
	}

	protected void setOrientation(FlagSet orientation) {
		this.orientation = orientation;
	}

	protected int getSelectedAddress() {
		return ((Number) addressSpinner.getValue()).intValue();
	}

	protected void setSelectedAddress(int address) {
		addressSpinner.setValue(Math.max(0, Math.min(MAX_ADDRESS, address)));
	}

	/**
	 * The address the item is known by on the device changed.
	 */
	public void onAddressUpdated(Identifier address, boolean isVex) {
		fireChanged();
	}

	protected final void clearSelection() {
		setSelectedDevice(null);
	}

	/* State */

	@Override
	protected void setEnabledState(boolean enabled) {
		super.setEnabledState(enabled);
		deviceBox.setEnabled(enabled);
		addressSpinner.setEnabled(enabled);
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		deviceBox.setEnabled(active && isEditable());
		addressSpinner.setEnabled(active && isEditable());
	}

	/**
	 * Empty the common fields, the device and the address.
	 */
	@Override
	public void reset() {
		super.reset();
		setSelectedDevice(null);
		beginUpdate();
		try {
			setSelectedAddress(0);
		} finally {
			endUpdate();
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
		onSelectionChanged(getSelectedDevice());
	}

	@Override
	protected void onDeactivate() {
		super.onDeactivate();
		clearSelection();
	}

	/**
	 * Set the address choices again from the selected device.
	 */
	protected void refreshSelection() {
		onSelectionChanged(getSelectedDevice());
	}

	/**
	 * The device list of the panel.
	 */
	protected final class DeviceList {

		public void setEnabled(boolean enabled) {
			deviceBox.setEnabled(enabled);
		}

		/**
		 * Whether another device can be chosen; as {@link #setEnabled(boolean)}.
		 */
		public void setEditable(boolean editable) {
			setEnabled(editable);
		}

		/**
		 * Select the first device of the list, or none when the list is empty.
		 */
		public void clear() {
			deviceBox.setSelectedIndex(deviceBox.getItemCount() > 0 ? 0 : -1);
		}

		public Object getSelected() {
			return deviceBox.getSelectedItem();
		}
	}
}
