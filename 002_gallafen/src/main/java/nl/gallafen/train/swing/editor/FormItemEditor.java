package nl.gallafen.train.swing.editor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.event.DocumentChangeAdapter;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.NamedItem;
import nl.gallafen.train.model.Project;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.train.swing.list.ItemListModel;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * Base of the editors that show one item of a list in a form: the name, description and comment of
 * the item, and the content panel that a subclass lays out its own fields in. Every edit of a
 * field marks the item as modified.
 */
public abstract class FormItemEditor {
    private final MainWindow mainWindow;
    private final Object items;
    private final ItemListModel listModel;
    private final JPanel contentPanel = new JPanel(new BorderLayout());
    private final JLabel nameLabel = new JLabel(Messages.get("item.name"));
    private final JTextField nameField = new JTextField();
    private final JLabel descriptionLabel = new JLabel(Messages.get("item.description"));
    private final JTextField descriptionField = new JTextField();
    private final JTextArea commentArea = new JTextArea(5, 40);
    private final ChangeListener changeListener = event -> fireModified();
    private boolean editable = true;
    private boolean modified;

    /**
     * @param items the collection the edited items are held in
     * @param listModel the list model that shows the items
     */
    protected FormItemEditor(MainWindow mainWindow, Object items, ItemListModel listModel) {
        this.mainWindow = mainWindow;
        this.items = items;
        this.listModel = listModel;
    }

    /**
     * Reports edits of the name, description and comment as modifications.
     */
    protected void initialize() {
        DocumentChangeAdapter listener = new DocumentChangeAdapter() {
            @Override
            protected void documentChanged(DocumentEvent event) {
                fireModified();
            }
        };
        nameField.getDocument().addDocumentListener(listener);
        descriptionField.getDocument().addDocumentListener(listener);
        commentArea.getDocument().addDocumentListener(listener);
    }

    public final Project getProject() {
        return mainWindow.getProject();
    }

    public final Object getItems() {
        return items;
    }

    public final ItemListModel getListModel() {
        return listModel;
    }

    public final JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * The listener that the fields of a subclass report their edits to.
     */
    protected final ChangeListener getChangeListener() {
        return changeListener;
    }

    protected final JTabbedPane createTabbedPane() {
        return new JTabbedPane();
    }

    protected final void addNameFields(FormBuilder form) {
        form.add(nameLabel);
        form.add(nameField);
        form.add(descriptionLabel);
        form.add(descriptionField);
        form.nextRow();
    }

    protected final JComponent getCommentComponent() {
        return new JScrollPane(commentArea);
    }

    protected final String getNameText() {
        return nameField.getText().trim();
    }

    protected final String getDescriptionText() {
        return descriptionField.getText().trim();
    }

    protected final String getCommentText() {
        return commentArea.getText();
    }

    /**
     * Whether an item is open for editing; edits made while it is not are not the user's.
     */
    protected final boolean isEditing() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        nameField.setEditable(editable);
        descriptionField.setEditable(editable);
        commentArea.setEditable(editable);
    }

    public final void stopEditing() {
        setEditable(false);
    }

    public final boolean isModified() {
        return modified;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Marks the item as modified when the change is an edit of the user.
     */
    protected final void fireModified() {
        if (isEditing()) {
            setModified(true);
        }
    }

    /**
     * Empties the name, description and comment.
     */
    public void reset() {
        nameField.setText("");
        descriptionField.setText("");
        commentArea.setText("");
    }

    /**
     * Empties the form and leaves it unmodified.
     */
    public final void clearEditor() {
        reset();
        setModified(false);
    }

    /**
     * The message shown when another item already has the name.
     */
    protected String getClashMessage(NamedItem item, String name) {
        return Messages.get("clash.name", name);
    }

    /**
     * The editor is shown: it starts listening to the project.
     */
    public abstract void activate();

    /**
     * The editor is hidden: it stops listening to the project.
     */
    public abstract void deactivate();

    public abstract void restoreState(ConfigElement node);

    public abstract void storeState(ConfigElement node);

    /**
     * Writes the form into the item, or into a new item when it is null.
     */
    public abstract ResourceItem saveItem(ResourceItem item);

    public abstract void loadItem(ResourceItem item);

    public abstract Object save(Object value);
}
