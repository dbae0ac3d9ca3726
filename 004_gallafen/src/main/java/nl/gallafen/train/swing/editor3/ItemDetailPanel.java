package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import javax.swing.JComponent;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.choice.LabeledField;
import nl.gallafen.swing.editor2.EditorModel;
import nl.gallafen.swing.editor.TextAreaEditor;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.EditableHandle;
import nl.gallafen.train.model.TrainHandle;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.lookup.NameLookup;

/**
 * Panel for entering and editing the name, description and comment of an item.
 */
public abstract class ItemDetailPanel<V> extends ActionablePanel implements
        EditorModel {
    public static final int LABEL_GAP = 12;

    private final LabeledField nameField = LabeledField.create("item.name", false);

    private final LabeledField descriptionField = LabeledField.create(
            "item.description", true);

    private final TextAreaEditor selector = new TextAreaEditor();

    private final EditableHandle collection;

    private final NameLookup lookup;

    private Configurable2 item;

    /**
     * Last accepted name; an empty value means no usable name, which makes the panel not editable.
     */
    private String lastName;

    private boolean active;

    /**
     * Default construction.
     * 
     * @param session
     *            Controller of the panel
     * @param collection
     *            Collection of item
     * @param view
     *            view of the item; when it is a lookup for items by name, names are looked
     *            up there, else in the collection.
     */
    public ItemDetailPanel(TrainController session, TrainHandle collection,
            V view) {
        super(session);
        // Starts empty so isEditable is false until a name is accepted or an item is loaded.
        this.lastName = "";
        this.collection = (EditableHandle) collection;
        this.lookup = view instanceof NameLookup ? (NameLookup) view : null;
    }

    /**
     * Retrieve the collection associated with the item detail panel.
     * 
     * @return Collection where new items reside.
     */
    public TrainHandle getCollection() {
        return collection;
    }

    protected void setUp() {
        nameField.addEditorListener(new NameFieldListener(this));
        descriptionField.addEditorListener(getActionHandler());
        selector.setWrapping(true, true);
        selector.addListener(getActionHandler());
    }

    /**
     * Compose the fields and complementing labels onto the given form builder, adding the required
     * number of columns for each field including the label.
     * 
     * @param builder
     *            Form builder to add fields and labels to.
     * @param span
     *            Normal width of the form.
     */
    protected void layoutFields(DefaultFormBuilder builder, int span) {
        builder.append(nameField.getLabel());
        builder.append(nameField.getComponent(), span);
        builder.nextLine();
        builder.append(descriptionField.getLabel());
        builder.append(descriptionField.getComponent(), span);
        builder.nextLine();
    }

    protected JComponent getPanel() {
        return selector.getComponent();
    }

    /**
     * Retrieve the currently entered name.
     * 
     * @return String representing the name associated with the item.
     */
    public String getName() {
        return nameField.getText();
    }

    /**
     * Retrieve the description associated with the item.
     * 
     * @return String representing the description of the item.
     */
    public String getDescription() {
        return descriptionField.getText();
    }

    /**
     * Current value of the selector.
     */
    public String getSelectionValue() {
        return (String) selector.getValue();
    }

    /**
     * Set the name, description and comment without firing edit events.
     * 
     * @param aName
     *            Name for the item.
     * @param aDescription
     *            Description for the item.
     * @param comment
     *            Comment for the item.
     */
    public void setValues(String aName, String aDescription,
            String comment) {
        // Edit events are suspended while fields are filled so the name listener does not validate
        // values that were set programmatically.
        suspend();
        lastName = aName;
        nameField.setText(aName);
        descriptionField.setText(aDescription);
        selector.setValue(comment);
        resume();
    }

    /**
     * Clear the item, the last name and all fields.
     */
    public void discard() {
        // Fields are cleared without suspending events; callers that must not fire edits, such as
        // setItem, suspend first.
        item = null;
        lastName = "";
        nameField.clear();
        descriptionField.clear();
        selector.reset();
    }

    /**
     * Enables or disables the panel and its fields.
     * 
     * @param enabled
     *            <code>true</code> to enable, <code>false</code> to disable.
     */
    public void setAutoSave(boolean enabled) {
        panel.setEnabled(enabled);
        nameField.setEnabled(enabled);
        descriptionField.setEnabled(enabled);
        selector.setEnabled(enabled);
    }

    /**
     * Validate that the name entered has changed and is not already in use for the current collection.
     */
    protected void checkName() {
        String newName = nameField.getText();
        // Unchanged text is ignored, which also stops the reset to lastName from triggering a
        // second check.
        if (!newName.equals(lastName)) {
            // With no lookup given, the name is searched in the collection itself.
            Configurable2 updated = lookup == null ? collection.findByName(newName)
                    : lookup.findByName(newName);
            // A match on the item being edited is not a clash, so saving an item under its own
            // name is allowed.
            if (updated != null && updated != item) {
                context.showInfo(nameClashMessage(updated, newName));
                // A rejected name is replaced by the last accepted one instead of being kept in
                // the field.
                nameField.setText(lastName);
            } else if (newName.length() == 0) {
                // An empty name is never accepted; the field reverts to the last accepted name.
                nameField.setText(lastName);
            } else {
                lastName = newName;
                setEditing(true);
            }
        }
    }

    protected String nameClashMessage(Configurable2 updated,
            String newName) {
        return Messages.format("item.nameclash", newName,
                updated.getDescription());
    }

    /**
     * Set the item to be displayed. Copy all data to the fields and enable the fields; the fields
     * are cleared when the item is <code>null</code>.
     * 
     * @param device
     *            Item we should be editing or <code>null</code> when no item is assigned.
     */
    public void setItem(Configurable2 device) {
        // Loading an item must not count as an edit; editing is reset to false before events
        // resume.
        suspend();
        item = device;
        if (device == null) {
            discard();
            setAutoSave(true);
            setEditing(false);
        } else {
            String newValue = device.getName2();
            this.lastName = newValue;
            nameField.setText(newValue);
            descriptionField.setText(device.getDescription());
            selector.setValue(device.getComment());
            setAutoSave(true);
            loadItem(device);
            setEditing(false);
        }
        resume();
    }

    /**
     * Retrieve the currently created item or <code>null</code> when the current selection does not
     * constitute a new item.
     * 
     * @return Device or <code>null</code> when the current selection does not represent an item to be
     *         added.
     */
    public Configurable2 getCurrent() {
        Configurable2 created = null;
        // Nothing is produced while no name has been accepted.
        if (isEditable()) {
            created = prepare(item);
            // Only new items are added, and only if not already present; when add returns false
            // the collection refuses more items and null is returned.
            if (item == null
                    && !collection.contains(created)
                    && !collection.add(created)) {
                context.showInfo(Messages
                        .getString("item.count.max.exceeded"));
                created = null;
            }
        }
        return created;
    }

    /**
     * Load data from the given item into the panel.
     * 
     * @param device
     *            Item to be loaded from.
     */
    protected abstract void loadItem(Configurable2 device);

    /**
     * Prepare the target object for the entered values.
     * 
     * @param generated
     *            The item being edited or <code>null</code> in case the selection represents a new
     *            object.
     * @return Prepared item for the current selection.
     */
    public abstract Configurable2 prepare(Configurable2 generated);

    public boolean hasChanges() {
        return active;
    }

    /**
     * Whether the panel is being edited, as set by {@link #setEditing(boolean)}.
     */
    public boolean isEditing() {
        return active;
    }

    @Override
    public void setEditing(boolean active) {
        this.active = active;
        super.setEditing(active);
    }

    public boolean isEditable() {
        // The panel counts as editable once a non-empty name has been accepted or loaded.
        return lastName.length() > 0;
    }

    public abstract void beginEdit();

    public void commitEdit() {
    }

    public abstract void cancelEdit();

    public void startNew() {
    }

    /**
     * Called when the panel is shown, so it can follow what it depends on; empty by default.
     */
    public void activate() {
    }

    /**
     * Called when the panel is hidden; undoes what {@link #activate()} set up. Empty by default.
     */
    public void deactivate() {
    }

    public Object prepare(Object generated) {
        return prepare((Configurable2) generated);
    }

    public Object getResult() {
        return getCurrent();
    }

    public void setItem(Object device) {
        setItem((Configurable2) device);
    }

    /**
     * Shows the given item, the same as {@link #setItem(Object)}.
     */
    public void show(Object device) {
        setItem(device);
    }
}
