package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.properties.Node;
import nl.gallafen.swing.edit.EditSession;
import nl.gallafen.swing.events.handlers.WidgetHandle;
import nl.gallafen.swing.event.input.InputHandler;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.persist.ComponentState;
import nl.gallafen.train.model.NodeCollection;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.event.UpdateListener;

/**
 * Base of the editor panels of named items. It holds the name, title, link and comment of the
 * item, the collection that new items are created through, and the steps of writing the panel into
 * an item and of loading an item into the panel.
 * <p>
 * As in {@link EditorPanel}, the panels name these steps in different ways, so each step has more
 * than one method; the first of each group is the one callers use and it goes on to the next,
 * which a panel overrides.
 */
public abstract class BaseEditorPanel extends EditorPanel implements EditSession {

	/**
	 * The main window, for the panels that reach it as a field.
	 */
	protected final MainFrame controller;

	protected final MainFrame appController;

	protected final MainFrame app;

	/**
	 * The collection, factory or manager that new items are created through, or null.
	 */
	private final Object source;

	/**
	 * The settings or context the owner gave the panel, or null.
	 */
	private final Object editorContext;

	/**
	 * Whether the user may choose the item type on this panel.
	 */
	private final boolean selectable;

	/**
	 * The name a new item gets, or null when it gets none.
	 */
	private final String defaultName;

	private final JLabel nameLabel = new JLabel(Messages.get("item.name"));
	private final JTextField nameField = new JTextField();
	private final JLabel titleLabel = new JLabel(Messages.get("item.title"));
	private final JTextField titleField = new JTextField();
	private final JTextField linkField = new JTextField();
	private final JTextArea commentArea = new JTextArea(5, 40);

	private final DocumentListener documentListener = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
			fireChanged();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			fireChanged();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			fireChanged();
		}
	};

	/**
	 * The tabs of this panel, which subclasses fill.
	 */
	protected final JTabbedPane tabs = new JTabbedPane();

	private boolean editable = true;

	private boolean active;

	/** Whether the fields of the panel are bound, which is done once. */
	private boolean bound;

	protected BaseEditorPanel(MainFrame controller) {
		this(controller, null, null);
	}

	protected BaseEditorPanel(MainFrame controller, Object source, Object editorContext) {
		this(controller, source, editorContext, true, null);
	}

	/**
	 * @param controller main window
	 * @param source the collection that new items are created through
	 * @param editorContext the settings or context of the owner
	 * @param selectable whether the user may choose the item type
	 * @param defaultNameKey message key of the name a new item gets, or null
	 */
	protected BaseEditorPanel(MainFrame controller, Object source, Object editorContext, boolean selectable,
			String defaultNameKey) {
		super(controller);
		this.controller = controller;
		this.appController = controller;
		this.app = controller;
		this.source = source;
		this.editorContext = editorContext;
		this.selectable = selectable;
		this.defaultName = defaultNameKey != null ? Messages.get(defaultNameKey) : null;
	}

	/* Sources */

	protected final Object getVisitor() {
		return source;
	}

	protected final Object getFactory() {
		return source;
	}

	protected final Object getManager() {
		return source;
	}

	protected final Object getItemCollection() {
		return source;
	}

	protected final Object getRegistry() {
		return source;
	}

	protected final Object getItemList() {
		return source;
	}

	/**
	 * The same as {@link #getContext()}.
	 */
	protected final TrainContext getModel() {
		return getContext();
	}

	public boolean isSelectable() {
		return selectable;
	}

	/* Layout */

	/**
	 * Start the layout and report edits of the common fields to the change listeners.
	 */
	protected void buildUi() {
		initUi();
	}

	protected void initUi() {
		buildTabs();
	}

	protected void buildTabs() {
		buildLayout();
	}

	protected void buildLayout() {
		initTabs();
	}

	protected void initTabs() {
		layoutComponents();
	}

	protected void layoutComponents() {
		resetLayout();
		attachListeners();
	}

	/**
	 * Lays out the panel, as {@link #layoutComponents()}; a panel that builds its own content
	 * calls this first.
	 */
	protected void buildContent() {
		layoutComponents();
	}

	private void attachListeners() {
		nameField.getDocument().addDocumentListener(documentListener);
		titleField.getDocument().addDocumentListener(documentListener);
		linkField.getDocument().addDocumentListener(documentListener);
		commentArea.getDocument().addDocumentListener(documentListener);
	}

	/**
	 * Restores the selected tab stored under the node.
	 */
	public void onNodeSelected(Node node) {
		ComponentState.restoreSelectedTab(tabs, node);
	}

	/**
	 * Stores the selected tab under the node.
	 */
	public void onNodeRemoved(Node node) {
		ComponentState.saveSelectedTab(tabs, node);
	}

	/**
	 * Stop reporting edits of the common fields.
	 */
	protected void detachListeners() {
		nameField.getDocument().removeDocumentListener(documentListener);
		titleField.getDocument().removeDocumentListener(documentListener);
		linkField.getDocument().removeDocumentListener(documentListener);
		commentArea.getDocument().removeDocumentListener(documentListener);
	}

	protected final ChangeListener getListener() {
		return getChangeListener();
	}

	protected final ChangeListener createListener() {
		return createChangeListener();
	}

	protected final ChangeListener createSliderListener() {
		return createChangeListener();
	}

	/**
	 * A handler for the value fields of the panel: each change is told to the change listeners.
	 */
	protected final WidgetHandle createWidget() {
		return getValueListener()::valueChanged;
	}

	protected final void markModified() {
		fireChanged();
	}

	protected final void fireStateChanged() {
		fireChanged();
	}

	/**
	 * The listener hears of every change of this panel.
	 */
	public void addListener(UpdateListener listener) {
		addChangeListener(listener);
	}

	public void removeListener(UpdateListener listener) {
		removeChangeListener(listener);
	}

	/**
	 * Whether an edit of the user is under way: the panel is editable and not loading.
	 */
	protected final boolean isEditing() {
		return editable && isReady();
	}

	protected final boolean isInteractive() {
		return isEditing();
	}

	protected final JTabbedPane createTabs() {
		return new JTabbedPane();
	}

	protected final JTabbedPane createTabbedPane() {
		return createTabs();
	}

	/**
	 * The tabs of this panel.
	 */
	protected final JTabbedPane getTabs() {
		return tabs;
	}

	protected final JPanel getItemPanel() {
		return getContentPanel();
	}

	@Override
	public final JPanel getPanel() {
		return getContentPanel();
	}

	protected final JPanel getBasePanel() {
		return getContentPanel();
	}

	protected final JPanel createPanel() {
		return getContentPanel();
	}

	protected final JPanel createMainPanel() {
		return getContentPanel();
	}

	protected final JComponent createCommentPanel() {
		return new JScrollPane(commentArea);
	}

	protected final JComponent getCommentPanel() {
		return createCommentPanel();
	}

	protected final JComponent getCommentComponent() {
		return createCommentPanel();
	}

	protected final JComponent getCommentPane() {
		return createCommentPanel();
	}

	/**
	 * Add the name and title rows.
	 */
	protected final void addNameFields(FormBuilder builder) {
		builder.add(nameLabel);
		builder.add(nameField, 1);
		builder.nextLine();
		builder.add(titleLabel);
		builder.add(titleField, 1);
		builder.nextLine();
	}

	protected final void addFields(FormBuilder builder) {
		addNameFields(builder);
	}

	protected final void addHeader(FormBuilder builder) {
		addNameFields(builder);
	}

	protected final void addHeaderFields(FormBuilder builder) {
		addNameFields(builder);
	}

	protected final void addActions(FormBuilder builder) {
		addNameFields(builder);
	}

	protected final void addLabelFields(FormBuilder builder) {
		addNameFields(builder);
	}

	protected final void addCommonFields(FormBuilder builder) {
		addNameFields(builder);
	}

	protected final void addToForm(FormBuilder builder) {
		addNameFields(builder);
	}

	protected final void fillHeader(FormBuilder builder) {
		addNameFields(builder);
	}

	/* Common fields */

	@Override
	public String getName() {
		return nameField.getText();
	}

	/**
	 * An item is kept under its name, so a form without a name is not applied.
	 */
	@Override
	public boolean isValid() {
		return !getName().trim().isEmpty();
	}

	public void setName(String name) {
		nameField.setText(name);
	}

	protected final String getItemName() {
		return getName();
	}

	protected final String getLabelText() {
		return getName();
	}

	protected final String getEnteredName() {
		return getName();
	}

	public String getDescription() {
		return titleField.getText();
	}

	public void setDescription(String description) {
		titleField.setText(description);
	}

	public String getLabel() {
		return getDescription();
	}

	public void setLabel(String label) {
		setDescription(label);
	}

	protected final String getItemTitle() {
		return getDescription();
	}

	/**
	 * The full name entered for the item, which is its name.
	 */
	protected final String getFullName() {
		return getName();
	}

	/**
	 * The short name entered for the item, which is its description.
	 */
	protected final String getShortName() {
		return getDescription();
	}

	/**
	 * The details entered for the item, which are its description.
	 */
	protected final String getDetails() {
		return getDescription();
	}

	protected final String getEnteredText() {
		return getDescription();
	}

	public String getComment() {
		return commentArea.getText();
	}

	public void setComment(String comment) {
		commentArea.setText(comment);
	}

	protected final String getCommentText() {
		return getComment();
	}

	public String getLink() {
		return linkField.getText();
	}

	public void setLink(String link) {
		linkField.setText(link);
	}

	/* State */

	public final boolean isEditable() {
		return editable;
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		setFieldsEnabled(editable);
		// The panels enable the inputs of their own kind as they become active.
		setActive(editable);
	}

	public void setFieldsEnabled(boolean enabled) {
		setEnabledState(enabled);
	}

	protected void setEnabledState(boolean enabled) {
		nameField.setEditable(enabled);
		titleField.setEditable(enabled);
		linkField.setEditable(enabled);
		commentArea.setEditable(enabled);
	}

	public final boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Empty the fields with events off: a cleared panel holds no edit.
	 */
	@Override
	public void clear() {
		beginUpdate();
		try {
			resetAll();
		} finally {
			endUpdate();
		}
		super.clear();
	}

	public void resetAll() {
		clearFields();
	}

	public void clearFields() {
		reset();
	}

	/**
	 * Empty the common fields; a new item gets the default name.
	 */
	public void reset() {
		beginUpdate();
		try {
			nameField.setText(defaultName != null ? defaultName : "");
			titleField.setText("");
			linkField.setText("");
			commentArea.setText("");
		} finally {
			endUpdate();
		}
	}

	protected final void resetEditor() {
		reset();
	}

	/**
	 * Enable the inputs again as the editable state says, after a change of what they show.
	 */
	protected void refresh() {
		setEnabledState(editable);
	}

	protected final void refreshView() {
		refresh();
	}

	/* Activation */

	public void activate() {
		active = true;
		bindModels();
	}

	/**
	 * The panel becomes active: its fields are bound the first time, and a panel bound before,
	 * as when it was made, is only attached.
	 */
	public void bindModels() {
		if (bound) {
			bindPanels();
		} else {
			bindListeners();
		}
	}

	protected void bindListeners() {
		bound = true;
		bindPanels();
	}

	protected void bindPanels() {
		onAttach();
	}

	/**
	 * The panel was shown; it starts listening to the models it shows.
	 */
	protected void onAttach() {
		onActivate();
	}

	protected void onActivate() {
		attach();
	}

	protected void attach() {
		refresh();
	}

	/**
	 * The editor window shows the panel: it becomes active.
	 */
	@Override
	public void show() {
		super.show();
		activate();
	}

	/**
	 * The editor window closes: the panel stops being active.
	 */
	@Override
	public void finish() {
		deactivate();
		super.finish();
	}

	public void deactivate() {
		unbindModels();
		active = false;
	}

	public void unbindModels() {
		onDeactivate();
	}

	protected void onDeactivate() {
		detach();
	}

	/**
	 * The panel was hidden; it stops listening to the models it shows. A panel's own detach
	 * calls it after removing its listeners, so it does not call detach back.
	 */
	protected void onDetach() {
		onDetachBase();
	}

	protected void detach() {
		onDetach();
	}

	/**
	 * Leave the common fields as a hidden panel has them: events off for nothing pending.
	 */
	protected void onDetachBase() {
		setActive(false);
	}

	protected final void releaseAll() {
		onDetachBase();
	}

	protected final void disposeComponents() {
		onDetachBase();
	}

	public void dispose() {
		deactivate();
		detachListeners();
	}

	/* Items */

	/**
	 * The item the panel shows, or null.
	 */
	protected final ResourceItem getCurrentItem() {
		return getItem();
	}

	/**
	 * Write the panel into the given item, or into a new one when it is null.
	 */
	public ResourceItem mergeItem(ResourceItem item) {
		return toItem(item);
	}

	@Override
	public ResourceItem toItem(ResourceItem item) {
		return saveItem(item);
	}

	/* Edit in a dialog */

	/**
	 * The dialog opens: the panel takes its layout from the dialog's preferences and becomes
	 * active, as {@link #finish()} makes it inactive when the dialog closes.
	 */
	@Override
	public void setContext(ConfigElement context) {
		load(context);
		activate();
	}

	/**
	 * The dialog closes: the panel keeps its layout in the dialog's preferences.
	 */
	@Override
	public void clearContext(ConfigElement context) {
		save(context);
	}

	/**
	 * The dialog was confirmed: the panel is written into the item, unless its input makes none or
	 * its name is that of another item of the list.
	 */
	@Override
	public ResourceItem edit(ResourceItem item) {
		if (!isValid()) {
			return null;
		}
		ResourceItem existing = source instanceof NodeCollection ? ((NodeCollection) source).get(getName()) : null;
		if (existing != null && existing != item) {
			controller.showMessage(Messages.get("clash.name", getName()));
			return null;
		}
		return toItem(item);
	}

	public ResourceItem saveItem(ResourceItem item) {
		return storeItem(item);
	}

	public ResourceItem storeItem(ResourceItem item) {
		return writeItem(item);
	}

	public ResourceItem writeItem(ResourceItem item) {
		return fillItem(item);
	}

	public ResourceItem fillItem(ResourceItem item) {
		return createItem(item);
	}

	/**
	 * The last step of writing: a panel that makes or fills its items overrides it; here the
	 * given item is left as it is.
	 */
	public ResourceItem createItem(ResourceItem item) {
		return item;
	}

	/**
	 * Write the panel into a new item.
	 */
	public ResourceItem createItem() {
		return createItem((ResourceItem) null);
	}

	public Object toItem(Object item) {
		return writeItem(item);
	}

	public Object writeItem(Object item) {
		return saveItem(item);
	}

	public Object saveItem(Object item) {
		return storeObject(item);
	}

	public Object storeObject(Object item) {
		return saveObject(item);
	}

	public Object saveObject(Object item) {
		return createValue(item);
	}

	public Object createValue(Object item) {
		return fillItem(item);
	}

	public Object fillItem(Object item) {
		return create(item);
	}

	public Object createObject() {
		return storeObject(null);
	}

	public Object create(Object item) {
		return mergeItem((ResourceItem) item);
	}

	/**
	 * Load the given item into the panel, with events off; a null item leaves the panel reset.
	 *
	 * @return whether an item was loaded
	 */
	public boolean isSelectable(ResourceItem item) {
		return acceptItem(item);
	}

	public boolean acceptItem(ResourceItem item) {
		beginUpdate();
		try {
			reset();
			if (item != null) {
				setItem(item);
			}
		} finally {
			endUpdate();
		}
		return item != null;
	}

	/**
	 * Load the given item into the panel; a null item leaves the panel reset.
	 */
	public void applyConfig(ResourceItem item) {
		acceptItem(item);
	}

	public boolean fromItem(Object item) {
		return applyValue(item);
	}

	public boolean applyValue(Object item) {
		return isSelectable((ResourceItem) item);
	}

	/**
	 * Load the item into the panel, with events off: its name, description and comment, then what
	 * the panel shows of its kind.
	 */
	@Override
	public void setItem(ResourceItem item) {
		beginUpdate();
		try {
			if (item instanceof nl.gallafen.train.model.Configurable) {
				nl.gallafen.train.model.Configurable value = (nl.gallafen.train.model.Configurable) item;
				nameField.setText(value.getName());
				titleField.setText(value.getDescription());
				commentArea.setText(value.getComment());
			}
			showItem(item);
		} finally {
			endUpdate();
		}
		super.setItem(item);
	}

	protected void showItem(ResourceItem item) {
		readItem(item);
	}

	protected void readItem(ResourceItem item) {
		loadItem(item);
	}

	protected void loadItem(ResourceItem item) {
		applyItem(item);
	}

	protected void applyItem(ResourceItem item) {
		bindItem(item);
	}

	protected void bindItem(ResourceItem item) {
		loadFromData(item);
	}

	protected void loadFromData(ResourceItem item) {
	}

	/**
	 * The tool bar of this panel, which subclasses build and lay out.
	 */
	private FormBuilder toolBar;

	protected final void setToolBar(FormBuilder bar) {
		this.toolBar = bar;
	}

	/**
	 * The handler that the value fields of this panel report their edits to: each change is told
	 * to the change listeners.
	 */
	protected final InputHandler getInputHandler() {
		return (field, oldValue, newValue) -> fireChanged();
	}
}
