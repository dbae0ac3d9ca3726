package nl.gallafen.train.swing.settings.list;

import nl.gallafen.swing.cell.ComboBoxCellEditor;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.renderer.FormattedItemRenderer;

/**
 * Group selection combo box.
 */
public final class GroupListSelector
extends AbstractListSelector
{
    /**
     * Create a new group list selector.
     */
    public GroupListSelector() {
        // Passes a null formatter straight to FormattedItemRenderer.
        this(null, false, null);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public GroupListSelector(String label, boolean optional, ItemFormatter fmt) {
        // The formatter may be null, as the no-argument constructor shows.
        super(label, new FormattedItemRenderer(fmt), optional);
    }

    /**
     * Create a table cell editor that selects a group.
     *
     */
    public ComboBoxCellEditor getEditor() {
        return getCellEditor();
    }
}
