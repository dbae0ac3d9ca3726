package nl.gallafen.swing.edit;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.ResourceItem;

/**
 * An editor shown in a dialog for one item: it is given the item and the preferences of the
 * dialog, and on confirmation returns the edited item.
 */
public interface EditSession {

    /**
     * @return the panel the dialog shows
     */
    JComponent getPanel();

    /**
     * Drops what the editor holds from an earlier edit.
     */
    void release();

    /**
     * Restores the editor's layout from the dialog's preferences.
     */
    void setContext(ConfigElement context);

    /**
     * Stores the editor's layout in the dialog's preferences.
     */
    void clearContext(ConfigElement context);

    /**
     * Shows the item in the editor.
     */
    void setItem(ResourceItem item);

    /**
     * Applies the editor's fields.
     *
     * @return the edited item
     */
    ResourceItem edit(ResourceItem item);

    /**
     * Ends the edit.
     */
    void finish();
}
