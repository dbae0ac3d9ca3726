package nl.gallafen.train.swing.editor5;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.selector.SelectorItem;
import nl.gallafen.swing.tableeditor.TableEditor;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.EditorOption;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;
import nl.gallafen.train.swing.renderer.FeedbackHighlighter;
import nl.gallafen.util.Messages;
import nl.gallafen.util.model.Element;

/**
 * Common part of the accessory editors: the name, description and address fields on the general
 * tab, the change listeners and the loading and saving of those fields. Each editor adds its own
 * fields and tabs, and loads and saves its own kind of accessory.
 */
public abstract class AccessoryEditorBase extends TableEditor implements AccessoryEditor, SelectorItem {

	protected final MainFrame context;
	protected final WorldListenerE listener;
	/** The mode an empty editor starts with, or null when the editor has no modes. */
	protected final RouteCategory defaultMode;
	protected final JTabbedPane tabs = new JTabbedPane();
	/** Builder of the general tab, made when the tabs are built. */
	protected LayoutBuilder layoutBuilder;

	private final TextInputField nameField = TextInputField.create("accessory.name", true); //$NON-NLS-1$
	private final TextInputField descriptionField = TextInputField.create("accessory.description", true); //$NON-NLS-1$
	/** First address of the accessory; 0 means no address. */
	protected final IntField countField = IntField.create("accessory.address", 0); //$NON-NLS-1$

	/** Check boxes of the options that an editor shows. */
	protected final OptionFields optionFields = new OptionFields();
	/** Renders the outputs in the feedback table of an editor. */
	private final FeedbackHighlighter rowSource = new FeedbackHighlighter();

	private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
	private final ChangeListener changeListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			notifyChanged();
		}
	};
	private final ValueListener valueListener = new ValueListener() {
		@Override
		public void valueChanged(ComponentFactory factory, Object oldValue, Object newValue) {
			notifyChanged();
		}
	};

	private int updateDepth;
	private int suppressDepth;
	private boolean changedDuringUpdate;
	private boolean editable = true;
	private boolean active;
	private boolean attached;
	/** The listener of the tab that shows this editor, or null. */
	private ChangeListener tabListener;
	private AccessoryType accessoryType;
	private int stateCount;
	/** The accessory that was loaded last, or null for a new one. */
	private Item2 current;
	/** The mode the fields are shown for: the default mode until another is shown. */
	private RouteCategory shownMode;

	protected AccessoryEditorBase(MainFrame context, WorldListenerE listener) {
		this(context, listener, null);
	}

	protected AccessoryEditorBase(MainFrame context, WorldListenerE listener, RouteCategory defaultMode) {
		this.context = context;
		this.listener = listener;
		this.defaultMode = defaultMode;
		this.shownMode = defaultMode;
	}

	/** @return The type of element that is edited by this editor. */
	public abstract Object getType();

	/** @return The value the type selector shows for this editor: its type. */
	@Override
	public Object getValue() {
		return getType();
	}

	public Object getKey() {
		return getType();
	}

	public Object getCategory() {
		return getType();
	}

	public Object getDefType() {
		return getType();
	}

	public Object getAccessoryType() {
		return getType();
	}

	/** @return The mode of the edited accessory. */
	public RouteCategory getElementKind() {
		return getModeState();
	}

	public RouteCategory getModeState() {
		return getFeedbackOption();
	}

	public RouteCategory getFeedbackOption() {
		return shownMode;
	}

	public JComponent getComponent() {
		return tabs;
	}

	// --- layout

	/** Builds the general tab; editors insert their own tabs around it. */
	protected void buildTabs() {
		layoutBuilder = LayoutBuilder.createPanel(null);
		layoutBuilder.begin();
		addFields(layoutBuilder);
		tabs.addTab(Messages.getString("accessory.general"), layoutBuilder.getPanel()); //$NON-NLS-1$
		nameField.addListener(valueListener);
		descriptionField.addListener(valueListener);
		countField.addListener(valueListener);
	}

	protected void buildPanel() {
		buildTabs();
	}

	protected void initComponents() {
		buildTabs();
	}

	protected void addFields(LayoutBuilder builder) {
		addToLayout(builder);
	}

	protected void addToLayout(LayoutBuilder builder) {
		layoutOptions(builder);
	}

	/** Adds the name and description fields. */
	protected void layoutOptions(LayoutBuilder builder) {
		builder.add(nameField.getLabel());
		builder.add(nameField.getInputComponent());
		builder.add(descriptionField.getLabel());
		builder.add(descriptionField.getInputComponent());
	}

	/** Adds the address field. */
	protected void addCommonFields(LayoutBuilder builder) {
		builder.add(countField.getLabel());
		builder.add(countField.getInputComponent());
	}

	/** Adds the address field to a tab of options. */
	protected void addBaseRows(LayoutBuilder builder) {
		addCommonFields(builder);
	}

	protected void addCommonControls(LayoutBuilder builder) {
		addCommonFields(builder);
	}

	/** Adds the address field after the feedback fields of an editor. */
	protected void addFeedbackLayout(LayoutBuilder builder) {
		addCommonFields(builder);
	}

	/** Fills a tab of options with the check box of each option. */
	protected void addLayout(LayoutBuilder builder) {
		buildOptions(builder);
	}

	/** @return The renderer of the outputs in the feedback table of the editor. */
	protected FeedbackHighlighter getRowSource() {
		return rowSource;
	}

	/** Fills a tab of options with the check box of each option. */
	protected void buildOptions(LayoutBuilder builder) {
		for (EditorOption option : EditorOption.values()) {
			optionFields.addRow(option, builder);
		}
	}

	/** Shows the fields for the given mode and lays the tabs out again. */
	protected void showMode(RouteCategory mode) {
		shownMode = mode;
		updateLayout();
	}

	/** Shows the fields for the given feedback option, the mode of the edited accessory. */
	protected void setFeedbackOption(RouteCategory option) {
		showMode(option);
	}

	/** @return The mode the fields are shown for. */
	protected RouteCategory getSelectedMode() {
		return shownMode;
	}

	/**
	 * @return The sides the edited accessory is connected with: all of them when the shown mode
	 *         is a relay kind with states, none otherwise.
	 */
	protected Object getConnections() {
		return shownMode instanceof RelayKind && shownMode != RelayKind.NONE ? ConnectionSides.ALL : ConnectionSides.NONE;
	}

	protected void finishLayout() {
		tabs.revalidate();
		tabs.repaint();
	}

	protected void updateLayout() {
		finishLayout();
	}

	// --- change listeners

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	/** Sets the one listener of the tab that shows this editor, in place of the last one. */
	@Override
	public void setChangeListener(ChangeListener l) {
		if (tabListener != null) {
			changeListeners.remove(tabListener);
		}
		tabListener = l;
		if (l != null) {
			changeListeners.add(l);
		}
	}

	/** @return A listener that reports every change it hears as a change of this editor. */
	/** Removes the change listeners added to the editor; the listener of its tab stays. */
	protected void unregisterListeners() {
		changeListeners.clear();
		if (tabListener != null) {
			changeListeners.add(tabListener);
		}
	}

	protected ChangeListener getChangeListener() {
		return changeListener;
	}

	/** @return A field listener that reports every value change as a change of this editor. */
	protected ValueListener getSelectionModel() {
		return valueListener;
	}

	/** Tells the change listeners that the edited values changed. */
	protected void notifyChanged() {
		if (suppressDepth > 0) {
			return;
		}
		if (updateDepth > 0) {
			changedDuringUpdate = true;
			return;
		}
		final ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<ChangeListener>(changeListeners)) {
			l.stateChanged(event);
		}
	}

	/** Gathers the changes until the matching endUpdate into one notification. */
	protected void beginUpdate() {
		updateDepth++;
	}

	protected void endUpdate() {
		updateDepth--;
		if (updateDepth == 0 && changedDuringUpdate) {
			changedDuringUpdate = false;
			notifyChanged();
		}
	}

	/** Drops the change notifications until the matching endSuppress. */
	protected void beginSuppress() {
		suppressDepth++;
	}

	protected void endSuppress() {
		suppressDepth--;
	}

	// --- state of the editor

	public void reset() {
		nameField.clear();
		descriptionField.clear();
		countField.setValue(countField.getDefaultValue());
	}

	public void clear() {
		reset();
	}

	public void reload() {
		reset();
	}

	/** Empties the fields of the panel. */
	protected void clearPanel() {
		clear();
	}

	public void setEditable(boolean enable) {
		editable = enable;
		nameField.setEnabled(enable);
		descriptionField.setEnabled(enable);
		countField.setEnabled(enable);
		optionFields.setEnabled(enable);
	}

	public void setFieldsEnabled(boolean enable) {
		setEditable(enable);
	}

	public void setEnabledState(boolean enable) {
		setFieldsEnabled(enable);
	}

	public void setEditing(boolean enable) {
		setEnabledState(enable);
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isInputValid() {
		return getName().length() > 0;
	}

	public void setActive(boolean flag) {
		active = flag;
	}

	public boolean isActive() {
		return active;
	}

	public void attach() {
		attached = true;
	}

	public void detach() {
		attached = false;
	}

	public boolean isAttached() {
		return attached;
	}

	public void dispose() {
		detach();
	}

	/** Restores the editor's own settings, the selected tab. */
	public void loadState(ConfigElement node) {
		if (node != null) {
			final int tab = node.getInt("tab", 0); //$NON-NLS-1$
			if (tab >= 0 && tab < tabs.getTabCount()) {
				tabs.setSelectedIndex(tab);
			}
		}
	}

	public void saveState(ConfigElement node) {
		if (node != null) {
			node.putInt("tab", tabs.getSelectedIndex()); //$NON-NLS-1$
		}
	}

	@Override
	public void loadElement(ConfigElement element) {
		loadState(element);
	}

	@Override
	public void saveElement(ConfigElement element) {
		saveState(element);
	}

	/** A world element was added. */
	public void onElementAdded(Element element) {
	}

	/** A world element was removed. */
	public void onElementRemoved(Element element) {
	}

	protected void applyAccessoryType(AccessoryType type) {
		accessoryType = type;
	}

	protected AccessoryType getSelectedAccessoryType() {
		return accessoryType;
	}

	protected void updateStateCount(int count) {
		stateCount = count;
	}

	protected int getStateCount() {
		return stateCount;
	}

	// --- the model

	protected Host getModel() {
		return context.getTrainState();
	}

	protected Host getService() {
		return getModel();
	}

	// --- common fields

	public String getName() {
		return nameField.getText().trim();
	}

	public void setName(String name) {
		nameField.setText(name);
	}

	public String getId() {
		return getName();
	}

	public String getLabel() {
		return getName();
	}

	public String getDescription() {
		return descriptionField.getText().trim();
	}

	public void setDescription(String description) {
		descriptionField.setText(description);
	}

	public String getTitle() {
		return getDescription();
	}

	public void setTitle(String title) {
		setDescription(title);
	}

	public String getSecondaryName() {
		return getDescription();
	}

	/** @return The addresses from the address field, or null when it holds no address. */
	public BitChain createBitChain() {
		final int start = countField.getValue();
		return start == 0 ? null : BitChain.of(start, AccessoryColor.NONE);
	}

	protected void setBitChain(BitChain chain) {
		countField.setValue(chain == null ? 0 : chain.getAddress());
	}

	/** Shows the given element in the list of the listener. */
	protected void showElement(Item2 element) {
		if (listener != null) {
			listener.showElement(element);
		}
	}

	// --- loading

	/**
	 * Fill the editor with the given accessory, or empty it when the accessory is null.
	 */
	public void setItem(Item2 item) {
		current = item;
		if (item == null) {
			reset();
		} else {
			loadItem(item);
		}
	}

	@Override
	public void setItem(Object item) {
		setItem((Item2) item);
	}

	/** @return The accessory that was loaded last, or null for a new one. */
	@Override
	public Object getItem() {
		return current;
	}

	@Override
	public Object getEditedItem() {
		return current;
	}

	/** Writes the fields to the given accessory, or to a new one when it is null. */
	@Override
	public Object editItem(Object item) {
		return saveItem((Item2) item);
	}

	protected void loadItem(Item2 item) {
		applyAccessory(item);
	}

	protected void applyAccessory(Item2 item) {
		loadAccessory(item);
	}

	protected void loadAccessory(Item2 item) {
		loadTrackPart((TrackPart) item);
	}

	/** Fills the common fields from the given accessory. */
	protected void loadTrackPart(TrackPart item) {
		setName(item.getName());
		setDescription(item.getDescription());
	}

	protected void loadPart(TrackPart item) {
		loadTrackPart(item);
	}

	protected void applyPart(TrackPart item) {
		loadTrackPart(item);
	}

	protected void loadAccessoryChoice(TrackPart item) {
		loadTrackPart(item);
	}

	protected void loadState(ElementState item) {
		loadTrackPart(item);
	}

	protected void applyAccessory(ElementState item) {
		loadTrackPart(item);
	}

	protected void loadEntry(ElementState item) {
		loadTrackPart(item);
	}

	protected void loadEntry(TrackPart item) {
		loadTrackPart(item);
	}

	// --- saving

	/** Writes the common fields to the given accessory. */
	protected void saveTrackPart(TrackPart item) {
		item.setName(getName());
		item.setDescription(getDescription());
	}

	protected void storeCommon(TrackPart item) {
		saveTrackPart(item);
	}

	protected void saveEntry(TrackPart item) {
		saveTrackPart(item);
	}

	/**
	 * Copy the details to the given accessory.
	 *
	 * @param item The accessory to update or null to create a new one.
	 * @return The accessory that was edited.
	 */
	public Item2 saveItem(Item2 item) {
		return store(item);
	}

	/** Copies the details to the given track part, or to a new one when it is null. */
	public TrackPart saveItem(TrackPart item) {
		return (TrackPart) saveItem((Item2) item);
	}

	public Item2 store(Item2 item) {
		return saveAccessory(item);
	}

	public Item2 saveAccessory(Item2 item) {
		return resolveAccessory(item);
	}

	/**
	 * Writes the common fields to the given accessory. A null accessory is a new one: it is made
	 * by {@link #createPart()}, filled and added to the layout.
	 */
	@Override
	public Item2 resolveAccessory(Item2 item) {
		if (item != null) {
			saveTrackPart((TrackPart) item);
			return item;
		}
		final TrackPart part = createPart();
		saveTrackPart(part);
		getModel().getItemProvider().add(part);
		showElement(part);
		return part;
	}

	/**
	 * @return A new, empty accessory of the kind this editor edits. Editors that make their
	 *         accessories some other way have none.
	 */
	protected TrackPart createPart() {
		throw new IllegalStateException("no way to make a new " + getType()); //$NON-NLS-1$
	}

	@Override
	public Object getPrimary() {
		return saveItem(current);
	}

	@Override
	public Object getSecondary() {
		return saveItem((Item2) null);
	}

	public Object saveItem(Object item) {
		return saveItem((Item2) item);
	}

	public Object storeObject(Object item) {
		return store((Item2) item);
	}

	public Object saveAccessory(Object item) {
		return saveAccessory((Item2) item);
	}

	public Object resolveObject(Object item) {
		return resolveAccessory((Item2) item);
	}
}
