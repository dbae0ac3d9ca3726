package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.selector.field.CommitHandler;
import nl.gallafen.swing.field.TextArea;
import nl.gallafen.train.model.Catalog;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.TrainListener;
import nl.gallafen.util.Messages;

/**
 * Base implementation for all item panels in the library.
 * Combines all common required actions on an item.
 */
public abstract class ItemPanel<T> extends ChangeAwarePanel implements NamedItem {
	
	public static final int PADDING = 12;
	
	/** Field to control & show item name. */
	private final TextInputField nameField;
	
	/** Field to control & show item description. */
	private final TextInputField descriptionField;
	
	/** Field to control & show item actions, in string format. */
	private final TextArea actionsHelper;
	
	/**
	 * Owned by the caller; used for name-clash lookups and for adding new items on save when no
	 * filter is given.
	 */
	private final Catalog itemList;
	/**
	 * May be null; when present it replaces the catalog for name-clash lookups in applyNameChange.
	 */
	private final TrainListener filter;
	/**
	 * Null while a new, not yet saved item is being edited; getItemToSave then adds the built item
	 * to the catalog.
	 */
	private Item2 currentItem;
	/**
	 * Last accepted trimmed name; an empty string means no valid name yet, which makes hasName
	 * return false.
	 */
	private String currentName = "";
	private boolean dirty;
	private boolean editable;
	/** The owning frame, which shows the messages of this panel. */
	private final MainFrame notifier;
	
	/**
	 * Creates the panel for the given item list.
	 * 
	 * @param owner		Parent panel, handles actions
	 * @param itemList	List for the item type
	 * @param filter	Optional listener for the item type
	 */
	protected ItemPanel(MainFrame owner, Catalog itemList, TrainListener filter) {
		super(owner, new BorderLayout());
		nameField = TextInputField.create("item.name", false);
		descriptionField = TextInputField.create("item.description", true);
		actionsHelper = new TextArea();
		
		this.itemList = itemList;
		this.filter = filter;
		this.notifier = owner;
	}

	/**
	 * Indicates if a filter was given.
	 * 
	 * @return	{@code true} if a filter is present
	 */
	public final boolean hasFilter() {
		return filter != null;
	}

	/**
	 * Returns the catalog.
	 * 
	 * @return	the catalog
	 */
	public Catalog getCatalog() {
		return itemList;
	}

	/**
	 * Returns the maker of new items: the catalog, which subclasses cast to the factory of their
	 * kind of item.
	 * 
	 * @return	the catalog
	 */
	protected Object getFactory() {
		return itemList;
	}
	
	/**
	 * Creates the fields presented by this panel.<br>
	 * Additional fields can be added by subclasses at the appropriate time.
	 */
	protected void createFields() {
		// The name is validated only on commit, so a clashing or empty entry is reverted to
		// currentName instead of being stored.
		nameField.setCommitHandler(new CommitHandler(this::applyNameChange));
		descriptionField.setSelectionModel(getSelectionModel());
		actionsHelper.setWrapping(true, true);
		actionsHelper.setFontSize(11);
		actionsHelper.setSelectionModel(getSelectionModel());
	}
	
	/**
	 * Adds fields shown by this panel.
	 * @param lb		layout helper
	 */
	protected final void addFields(LayoutBuilder lb) {
		lb.add(nameField.getLabelComponent());
		lb.addLast(nameField.getComponent());
		lb.add(descriptionField.getLabelComponent());
		lb.addLast(descriptionField.getComponent());
	}

	/**
	 * Returns the component to enter the string definitions of the item actions.
	 * 
	 * @return	the helper component
	 */
	protected final JComponent getActionsComponent() {
		return actionsHelper.getComponent();
	}

	/**
	 * Returns the current name of the item.
	 * 
	 * @return	the item name
	 */
	@Override
	public final String getLabel() {
		return nameField.getText();
	}

	/**
	 * Returns the current description of the item.
	 * 
	 * @return	the item text
	 */
	public final String getDescriptionText() {
		return descriptionField.getText();
	}

	/**
	 * Returns the current action string of the item.
	 * 
	 * @return	the actions text
	 */
	public final String getActionsText() {
		return (String)actionsHelper.getValue();
	}

	/**
	 * Resets all fields to the initial, empty values.
	 * Sets the current item to {@code null};
	 */
	@Override
	public void reset() {
		currentItem = null;
		currentName = "";
		nameField.clear();
		descriptionField.clear();
		actionsHelper.clear();
	}

	/**
	 * Indicates if the fields can be edited.
	 * 
	 * @return {@code true} if editing is allowed
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Sets the editable status and activates/deactivates the
	 * edit fields accordingly.
	 * Derived classes should override and call this 
	 * method for child panels.
	 * 
	 * @param state	{@code true} to enable the edit fields
	 */
	@Override
	public void setEditable(boolean state) {
		editable = state;
		setFieldsEnabled(state);
		nameField.setEnabled(state);
		descriptionField.setEnabled(state);
		actionsHelper.setEnabled(state);
	}

	/**
	 * Handles the change in the item name.
	 * This triggers the name validation:<ul>
	 *   <li>If the new name clashes with an existing one, a message is shown
	 *       and the old name restored. Returns {@code true}.
	 *   <li>If the new name is valid, the current name is updated to the new
	 *       one and the dirty state set to {@code true}. Returns {@code true}.
	 *   <li>If the new name is empty, the old name is restored. Returns
	 *       {@code true}.
	 *   <li>If the new name is the same as the old name, nothing changes.
	 *       Returns {@code false}.</ul>
	 * The dirty state is set as well.
	 * The new name will be trimmed to remove leading/trailing spaces.
	 * 
	 * @return 	{@code true} if the name was changed
	 */
	public final boolean applyNameChange() {
		// Trim first so that a name differing only in surrounding spaces counts as unchanged and
		// is never stored with spaces.
		String enteredText = nameField.getText();
		String name = enteredText.trim();
		
		if (!name.equals(enteredText)) {
			nameField.setText(name);
		}
		if (name.equals(currentName)) {
			return false;
		}
		// The filter, if given, decides which items count as clashes instead of the whole catalog.
		Item2 existing = filter != null ? filter.findByName(name) : itemList.findByName(name);
		
		// Finding the item being edited under its own name is no clash, so renaming back to an
		// earlier name of the same item is allowed.
		if (existing != null && existing != currentItem) {
			nameField.setText(currentName);
			notifier.showMessage(nameClashMessage(existing, name));
		} else if (name.length() == 0) {
			nameField.setText(currentName);
		} else {
			currentName = name;
			setDirty(true);
		}
		return true;
	}

	/**
	 * Creates a message indicating that a new name clashes with an
	 * existing one.
	 * 
	 * @param item	existing item
	 * @param name	new name
	 * @return	displayable message
	 */
	protected String nameClashMessage(Item2 item, String name) {
		return Messages.getFormatted("item.nameclash", name, item.getDescription());
	}

	/**
	 * Sets the current item and loads its data into the fields.
	 * 
	 * @param item	the current item
	 * @return	{@code true}
	 */
	public boolean setItem(Item2 item) {
		// Field updates between beginUpdate and endUpdate are loads, not edits; dirty is cleared
		// explicitly afterwards.
		beginUpdate();
		this.currentItem = item;
		
		if (item == null) {
			reset();
			setEditable(true);
			setDirty(false);
		} else {
			String name = item.getName();
			
			currentName = name;
			nameField.setText(name);
			descriptionField.setText(item.getDescription());
			actionsHelper.setValue(item.getActions());
			setEditable(true);
			// Runs after the common fields are filled and before dirty is cleared, so changes made
			// by subclasses do not leave the panel dirty.
			applyItem(item);
			setDirty(false);
		}
		endUpdate();
		return true;
	}

	/**
	 * Returns an item to save, with the current name and data.
	 * 
	 * @return	the item
	 */
	public Item2 getItemToSave() {
		Item2 v;
		
		// Without a valid name nothing is built and null is returned.
		if (hasName()) {
			v = buildItem(currentItem);
			// Only a new item is added, and only if the catalog does not already hold it; a false
			// result from add is treated as the catalog being full, and null is returned.
			if (currentItem == null && !itemList.contains(v) && !itemList.add(v)) {
				notifier.showMessage(Messages.getString("item.count.max.exceeded"));
				return null;
			}
		} else {
			v = null;
		}
		return v;
	}

	/**
	 * Transfers the item data to the GUI fields; the common fields are filled already.
	 * Liable to be overridden by subclasses.
	 * 
	 * @param item	loaded item
	 */
	protected void applyItem(Item2 item) {
		// override to respond
	}

	/**
	 * Creates a new item with default values.
	 * 
	 * @return	the new item.
	 */
	public Item2 createNewItem() {
		return buildItem(null);
	}

	/**
	 * Creates a new or updated item, based on the current fields.
	 * 
	 * @param item	old item
	 * @return the updated item
	 */
	public abstract Item2 buildItem(Item2 item);

	/**
	 * Indicates if the panel is changed since last loading or saving.
	 * 
	 * @return <code>true</code> if panel is changed.
	 */
	@Override
	public final boolean isDirty() {
		return dirty;
	}
	
	/**
	 * Sets the dirty state for this panel.
	 * 
	 * @param state <code>true</code> if change pending; 
	 * 		  <code>false</code> if changes stored or discarded.
	 */
	@Override
	public final void setDirty(boolean state) {
		dirty = state;
		refreshState();
	}

	/**
	 * Any change reported through the state mechanism marks the panel dirty without refreshing,
	 * unlike setDirty.
	 */
	@Override
	protected final void onStateChanged() {
		dirty = true;
	}

	/** Indicates if a non-empty name has been entered. */
	@Override
	public final boolean hasName() {
		return currentName.length() > 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract void refresh();
	
	/**
	 * Indicates that the user has switched to this item's tab.
	 * Liable to be overridden by subclasses.
	 */
	@Override
	public void onShow() {
		// override to respond
	}
	
	/**
	 * Indicates that the user is leaving this item's tab.
	 * Liable to be overridden by subclasses.
	 */
	@Override
	public abstract void onHide();
	
	/**
	 * Indicates that the enclosing application has closed.
	 * Liable to be overridden by subclasses.
	 */
	@Override
	public void onClose() {
		// override to respond
	}
	
	/**
	 * Creates an updated item from the given one.
	 */
	@Override
	public Object resolveObject(Object target) {
		return buildItem((Item2)target);
	}
	
	/**
	 * Creates a result item for {@link #getPrimaryObject()}.
	 */
	@Override
	public Object getPrimaryObject() {
		return getItemToSave();
	}
	
	/**
	 * Creates a result item for {@link #getSecondaryObject()}.
	 */
	@Override
	public Object getSecondaryObject() {
		return createNewItem();
	}
	
	/**
	 * Sets the selected result to the panel.<br>
	 * Depending on the result, this can load a selected item
	 * or discard a pending selection.
	 * 
	 * @param obj selected
	 * @return {@code true} if selection was handled. 
	 */
	@Override
	public boolean setObject(Object obj) {
		return setItem((Item2)obj);
	}

	/**
	 * Shows the item, as {@link #setObject(Object)} does, when an editor tab hands it over.
	 */
	@Override
	public void setItem(Object item) {
		setObject(item);
	}

	/**
	 * Writes the fields into the item, as {@link #resolveObject(Object)} does, when an editor tab
	 * saves it.
	 */
	@Override
	public Object editItem(Object item) {
		return resolveObject(item);
	}
}
