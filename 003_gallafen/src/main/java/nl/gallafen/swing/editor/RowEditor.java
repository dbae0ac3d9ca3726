package nl.gallafen.swing.editor;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.widgets.Viewable;
import nl.gallafen.properties.StructureListener;

/**
 * This interface defines the minimum supported methods for an item editor.
 */
public interface RowEditor extends StructureListener, Viewable
{
    /**
     * Changes are reported through these listeners so that the owning table can update its apply
     * and reset buttons.
     */
    void addChangeListener(ChangeListener listener);

    boolean isEditing();

    boolean isModified();

    void setEditable(boolean enabled);

    /** Clears the editor */
    void reset();

    /**
     * Sets the editor into editing mode
     *
     * @param editing {@code true} to edit items
     */
    void setEditing(boolean editing);

    /**
     * Accepts the current item for editing
     *
     * @param item the item
     */
    boolean accepts(Object item);

    /** Returns a reference to the edited object */
    Object getValue();

    /** Returns a reference to the object accepted for editing */
    Object getOriginal();

    /**
     * Returns a copy of the specified item for use as the currently edited item
     *
     * @param item the item
     * @return a copy
     */
    Object copy(Object item);

    /** Saves the edited item */
    void save();

    /** Reverts the current modifications */
    void cancel();

    /** Clears the editor and sets it to allow editing a new item */
    void startNew();

    /** Clears the editor and sets it to not allow modifications */
    void delete();
}
