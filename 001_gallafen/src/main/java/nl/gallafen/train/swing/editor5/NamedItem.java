package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.tableeditor.TableEditorItem;

/**
 * A table editor item that also has a display label.
 */
public interface NamedItem extends TableEditorItem {

    String getLabel();

    /** @return The component that shows the item. */
    JComponent getComponent();

    /** Reads the shown values again from the model; an item without a model has nothing to read. */
    default void reload() {
    }

    /** Clears the shown values. */
    void reset();

    default void setActive(boolean active) {
    }

    default void setEditing(boolean editing) {
    }

    default void setEditable(boolean editable) {
    }

    boolean isEditable();

    /** @return Whether the entered values can be taken over: an item needs a name. */
    default boolean isInputValid() {
        return hasName();
    }

    /** @return Whether a non-empty label has been entered. */
    default boolean hasName() {
        final String label = getLabel();
        return label != null && !label.isEmpty();
    }

    /** @return Whether changes are pending; an item that keeps no changes has none. */
    default boolean isDirty() {
        return false;
    }

    default void setDirty(boolean dirty) {
    }

    void addChangeListener(ChangeListener listener);

    /** Called when the item is shown. */
    default void onShow() {
    }

    /** Called when the item is left. */
    default void onHide() {
    }

    /** Called when the application closes. */
    default void onClose() {
    }

    void attach();

    void detach();

    void dispose();

    void loadState(ConfigElement node);

    void saveState(ConfigElement node);

    /**
     * @param target The object to edit.
     * @return The object as this item has it; an item that does not convert returns the target.
     */
    Object resolveObject(Object target);

    /** @return The object the item edits, or null when it has none. */
    Object getPrimaryObject();

    /** @return A second, new object built from the shown values, or null when the item has none. */
    Object getSecondaryObject();

    /**
     * @param target The object to show.
     * @return Whether the item took the object.
     */
    boolean setObject(Object target);
}
