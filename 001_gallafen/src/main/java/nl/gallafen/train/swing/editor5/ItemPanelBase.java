package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.TextArea;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.tableeditor.TableEditor;
import nl.gallafen.train.channel.ChannelValue;
import nl.gallafen.train.core.ControlContext;
import nl.gallafen.train.core.DeviceProject;
import nl.gallafen.train.core.device.DeviceItem;
import nl.gallafen.train.device.DeviceInfo;
import nl.gallafen.train.control.Session;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.StateSourceFactory;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;
import nl.gallafen.train.swing.selector.LaneDirectionSelector;
import nl.gallafen.util.FlagSet;
import nl.gallafen.common.config.ConfigElement;

/**
 * Base of the lane item editors: the name, description, direction and comment fields, the
 * vehicle selector, the change listeners and the loading and saving of the common values. The
 * editor is its own form; subclasses add their fields to the content panel. A device table is
 * built on it as well: it lists the devices of a control context in the content panel.
 */
public abstract class ItemPanelBase extends TableEditor {
	protected final MainFrame			context;
	/** The layout model of the program; it tells whether the layout is running. */
	protected final Host				hostState;
	protected final WorldListenerE		listener;
	/** Offers the commands of the vehicle handler of the session. */
	protected final ChoiceField			vehicleSelector = new ChoiceField("item.vehicle");
	private final StateSourceFactory	factory;
	private final TextInputField		nameField = TextInputField.create("item.name", true);
	private final TextInputField		descriptionField = TextInputField.create("item.description", true);
	private final LaneDirectionSelector	directionField;
	private final TextArea				commentField = new TextArea();
	private final JPanel				contentPanel = new JPanel(new BorderLayout());
	private final List<ChangeListener>	changeListeners = new ArrayList<ChangeListener>();
	private final ChangeListener		changeListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			notifyChanged();
		}
	};
	private final ValueListener			valueListener = new ValueListener() {
		@Override
		public void valueChanged(ComponentFactory factory, Object oldValue, Object newValue) {
			notifyChanged();
		}
	};
	private ChangeListener				tabListener;
	private boolean						editable;
	/** The options of the item last loaded; a new item starts with none. */
	private FlagSet						options = Turnout.typeKey;
	/** The item last loaded, or null for a new one. */
	private Turnout						current;
	/** The item last saved. */
	private Turnout						saved;
	/** The context whose devices a device table lists, or null for an item editor. */
	private final ControlContext		control;
	/** The rows of a device table, one per device. */
	private final List<DeviceItem>		items = new ArrayList<DeviceItem>();
	/** The addresses of the devices that are selected. */
	private final Set<DeviceAddress>	selectedDevices = new HashSet<DeviceAddress>();
	
	/**
	 * Create the editor.
	 * @param	context			The tool.
	 * @param	factory			Makes the new items.
	 * @param	listener		Shows the saved items, or null.
	 * @param	editable		Whether the fields start editable.
	 * @param	directionKey	The message key of the label of the direction field.
	 */
	protected ItemPanelBase(MainFrame context, StateSourceFactory factory, WorldListenerE listener, 
			boolean editable, String directionKey) {
		this.context = context;
		this.hostState = context.getTrainState();
		this.listener = listener;
		this.factory = factory;
		this.editable = editable;
		this.directionField = new LaneDirectionSelector(directionKey);
		this.control = null;
	}
	
	/**
	 * Create a table of the devices of a control context; it edits no item.
	 * @param	control			The context whose devices are listed.
	 */
	protected ItemPanelBase(ControlContext control) {
		this.context = null;
		this.hostState = null;
		this.listener = null;
		this.factory = null;
		this.editable = false;
		this.directionField = new LaneDirectionSelector();
		this.control = control;
	}
	
	/**
	 * @return	The type of control the vehicle selector offers the commands of.
	 */
	protected abstract ControlType getDeviceType();
	
	/**
	 * Build the user interface; subclasses add their own fields after calling this.
	 */
	protected void buildUi() {
		nameField.addListener(valueListener);
		descriptionField.addListener(valueListener);
		directionField.addListener(changeListener);
		commentField.setWrapping(true, true);
		commentField.setSelectionModel(valueListener);
	}
	
	/**
	 * @return	A new, empty tab pane.
	 */
	protected JTabbedPane createTabs() {
		return new JTabbedPane();
	}
	
	/**
	 * Add the name, description and direction fields.
	 * @param	builder		The builder.
	 */
	protected void addSection(LayoutBuilder builder) {
		builder.add(nameField.getLabel());
		builder.add(nameField.getInputComponent());
		builder.add(descriptionField.getLabel());
		builder.add(descriptionField.getInputComponent());
		builder.add(directionField.getLabel());
		builder.add(directionField.getControl());
	}
	
	/**
	 * End the current row, filling the given number of columns.
	 * @param	builder		The builder.
	 * @param	span		The columns left empty.
	 */
	protected void addRow(LayoutBuilder builder, int span) {
		addRow(builder, span, false);
	}
	
	/**
	 * End the current row, filling the given number of columns.
	 * @param	builder		The builder.
	 * @param	span		The columns left empty.
	 * @param	next		Whether a new row is begun.
	 */
	protected void addRow(LayoutBuilder builder, int span, boolean next) {
		builder.addSpan(new JLabel(), span);
		builder.endRow();
		if (next) builder.beginRow();
	}
	
	/**
	 * @return	The component with the comment of the item.
	 */
	protected JComponent getCommentPanel() {
		return commentField.getComponent();
	}
	
	/**
	 * @return	The panel the subclasses lay their fields out in.
	 */
	protected JPanel getContentPanel() {
		return contentPanel;
	}

	@Override
	public JComponent getComponent() {
		return contentPanel;
	}
	
	// change listeners

	@Override
	public void setChangeListener(ChangeListener l) {
		if (tabListener != null) changeListeners.remove(tabListener);
		tabListener = l;
		if (l != null) changeListeners.add(l);
	}
	
	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}
	
	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	/**
	 * @return	A listener that reports every change it hears as a change of this editor.
	 */
	protected ChangeListener getChangeListener() {
		return changeListener;
	}

	/**
	 * @return	A field listener that reports every value change as a change of this editor.
	 */
	protected ValueListener getSelectionModel() {
		return valueListener;
	}

	/**
	 * Tell the change listeners that the edited values changed.
	 */
	protected void notifyChanged() {
		ChangeEvent		event = new ChangeEvent(this);
		
		for (ChangeListener l : new ArrayList<ChangeListener>(changeListeners)) {
			l.stateChanged(event);
		}
	}
	
	// state

	public boolean isEditable() {
		return editable;
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
		nameField.setEnabled(editable);
		descriptionField.setEnabled(editable);
		directionField.setEnabled(editable);
		commentField.setEnabled(editable);
	}
	
	/**
	 * Empty the common fields.
	 */
	protected void reset() {
		nameField.clear();
		descriptionField.clear();
		directionField.clearSelection();
		commentField.clear();
		options = Turnout.typeKey;
	}
	
	/**
	 * The session of the program changed.
	 * @param	world		The session, or null when none runs.
	 */
	protected void onWorldChanged(Session world) {
	}
	
	// values

	/**
	 * @return	The layout model of the program.
	 */
	protected Host getHost() {
		return hostState;
	}

	/**
	 * @return	The factory that makes the new items.
	 */
	protected StateSourceFactory getItemFactory() {
		return factory;
	}
	
	public String getName() {
		return nameField.getText().trim();
	}
	
	public String getDescription() {
		return descriptionField.getText().trim();
	}
	
	public String getComment() {
		return commentField.getText();
	}
	
	public void setComment(String comment) {
		commentField.setValue(comment);
	}
	
	/**
	 * @return	The options of the item last loaded.
	 */
	public FlagSet getOptions() {
		return options;
	}
	
	public LaneDirection getDirectionSetting() {
		return (LaneDirection) directionField.getSelected();
	}
	
	public void setDirection(LaneDirection direction) {
		directionField.setSelected(direction);
	}
	
	// loading and saving

	/**
	 * Write the fields to the given item, or to a new one when it is null.
	 * @param	item	The item, or null.
	 * @return	The item that was written.
	 */
	public abstract Turnout createItem(Turnout item);
	
	/**
	 * Fill the subclass fields from the given item.
	 * @param	item	The item.
	 */
	protected abstract void loadItem(Turnout item);
	
	/**
	 * Save the fields to the given item, or to a new one when it is null.
	 * @param	item	The item, or null.
	 * @return	Whether the item was saved.
	 */
	public boolean saveItem(Turnout item) {
		saved = createItem(item);
		if (listener != null && saved instanceof Item2) listener.showElement((Item2) saved);
		return true;
	}

	@Override
	public void setItem(Object item) {
		current = (Turnout) item;
		if (current == null) reset();
		else {
			nameField.setText(current.getName());
			descriptionField.setText(current.getDescription());
			options = current.getChecks();
			loadItem(current);
		}
	}

	@Override
	public Object getItem() {
		return current;
	}

	@Override
	public Object getEditedItem() {
		return current;
	}

	@Override
	public Object editItem(Object item) {
		saveItem((Turnout) item);
		return saved;
	}

	@Override
	public void clear() {
		current = null;
		reset();
	}

	@Override
	public void attach() {
		setEditable(true);
	}

	@Override
	public void detach() {
		setEditable(false);
	}

	/**
	 * Drop the item and the listener of the tab that shows this editor.
	 */
	@Override
	public void dispose() {
		setChangeListener(null);
		current = null;
		saved = null;
	}
	
	/**
	 * Drop the change listeners and the items of the vehicle selector.
	 */
	public void releaseResources() {
		changeListeners.clear();
		tabListener = null;
		vehicleSelector.clearItems();
	}
	
	// device table

	/**
	 * @return	The devices the device table lists.
	 */
	protected DeviceProject getItemSource() {
		return control.getProject();
	}

	/**
	 * Read the devices again; a device that was listed before keeps its channel values.
	 */
	protected void refreshLayout() {
		List<DeviceItem>	old = new ArrayList<DeviceItem>(items);
		
		items.clear();
		for (Object device : getItemSource().getDevices()) {
			DeviceInfo		info = (DeviceInfo) device;
			DeviceItem		row = null;
			for (DeviceItem item : old) {
				if (item.getInfo().getDevice().matches(info.getDevice())) {
					row = item;
					break;
				}
			}
			items.add(row != null && row.getInfo() == info ? row : new DeviceItem(info));
		}
	}

	/**
	 * @return	The rows of the device table.
	 */
	protected List<DeviceItem> getItems() {
		return items;
	}

	/**
	 * Sort the rows of the device table.
	 * @param	order	Compares the devices of two rows, or null for the order of the addresses.
	 */
	protected void sortItems(final Comparator order) {
		if (order == null) {
			items.sort((a, b) -> a.getInfo().getDevice().compareTo(b.getInfo().getDevice()));
		} else {
			items.sort((a, b) -> order.compare(a.getInfo(), b.getInfo()));
		}
	}

	/**
	 * Keep the latest value of a channel of a device and tell the table.
	 * @param	device		The address of the device.
	 * @param	value		The value of the channel.
	 */
	public void setChannelValue(DeviceAddress device, ChannelValue value) {
		for (DeviceItem item : items) {
			if (item.getInfo().getDevice().matches(device)) {
				item.setChannelValue(value);
				fireRowsChanged();
				return;
			}
		}
	}

	/**
	 * The channel values of the rows changed; the device table redraws them.
	 */
	protected void fireRowsChanged() {
	}

	/**
	 * Show the selection of each device in the device table.
	 */
	protected void updateSelection() {
		for (DeviceItem item : items) {
			DeviceAddress	device = item.getInfo().getDevice();
			setDeviceSelected(device, selectedDevices.contains(device));
		}
	}

	/**
	 * Show whether a device is selected; the device table selects its row.
	 * @param	address		The address of the device.
	 * @param	selected	Whether it is selected.
	 */
	protected void setDeviceSelected(DeviceAddress address, boolean selected) {
	}

	public void loadState(ConfigElement e) {
	}
	
	public void saveState(ConfigElement e) {
	}

	@Override
	public void loadElement(ConfigElement element) {
		loadState(element);
	}

	@Override
	public void saveElement(ConfigElement element) {
		saveState(element);
	}
}
