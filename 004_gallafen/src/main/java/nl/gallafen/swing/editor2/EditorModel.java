/*
 * The form that EditorPanel shows beside its table: it displays an item, reports edits through
 * change listeners and builds an item from its contents.
 */
package nl.gallafen.swing.editor2;

import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;

public interface EditorModel extends Configurable, ComponentProvider {
    void addChangeListener(ChangeListener listener);

    boolean isEditable();

    boolean hasChanges();

    void setEditing(boolean editable);

    void discard();

    void setAutoSave(boolean autoSave);

    void show(Object item);

    Object getCurrent();

    /**
     * EditorPanel passes null to get a new item and passes its current item to write edits back
     * into it.
     */
    Object prepare(Object current);

    void beginEdit();

    void commitEdit();

    void cancelEdit();

    void startNew();
}
