package nl.gallafen.swing.tableeditor;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.editor2.EditorModel;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.common.config.ConfigElement;

/**
 * Edits one item in a form: {@link #setItem(Object) setItem} shows the item, and
 * {@link #editItem(Object) editItem} writes the form values into it. The change listener is told
 * each time the form changes.
 */
public class TableEditor implements ComponentProvider {
    private final EditorModel form;
    private ChangeListener changeListener;
    private Object item;

    public TableEditor(EditorModel form) {
        this.form = form;
        form.addChangeListener(this::formChanged);
    }

    /**
     * For an editor that is its own form: it overrides each method that reads the form.
     */
    protected TableEditor() {
        this.form = null;
    }

    private void formChanged(ChangeEvent event) {
        ChangeListener listener = changeListener;
        if (listener != null) {
            listener.stateChanged(event);
        }
    }

    /**
     * The listener told when the form changes; null for none.
     */
    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public JComponent getComponent() {
        return form.getComponent();
    }

    /**
     * Shows the item in the form.
     */
    public void setItem(Object item) {
        this.item = item;
        form.show(item);
    }

    /**
     * The item last shown, or null.
     */
    public Object getItem() {
        return item;
    }

    /**
     * The item as the form shows it now.
     */
    public Object getEditedItem() {
        return form.getCurrent();
    }

    /**
     * Writes the form values into the item.
     * @return the item to refresh
     */
    public Object editItem(Object item) {
        return form.prepare(item);
    }

    /**
     * Empties the form.
     */
    public void clear() {
        item = null;
        form.show(null);
    }

    /**
     * Makes the form editable, when the editor is shown.
     */
    public void attach() {
        form.setEditing(true);
    }

    /**
     * Ends editing and drops unsaved changes, when the editor is hidden.
     */
    public void detach() {
        form.discard();
        form.setEditing(false);
    }

    public void dispose() {
        detach();
        changeListener = null;
        item = null;
    }

    public void loadElement(ConfigElement element) {
        form.loadState(element);
    }

    public void saveElement(ConfigElement element) {
        form.saveState(element);
    }
}
