package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.tables.SensorTableModel;

/**
 * Edits the name and description of an action. The editor is its own form; the row of the edited
 * action in the table, if a table is given, is refreshed after each edit.
 */
public final class ConditionExecutionPane extends TextItemPanel {

    private final SensorTableModel table;

    public ConditionExecutionPane(final MainFrame context, final SensorTableModel table) {
        super(context, null);
        this.table = table;
    }

    /**
     * Shows the action in the form; anything else empties it.
     */
    @Override
    public void setItem(final Object item) {
        super.setItem(item instanceof StartupEvent ? item : null);
    }

    /**
     * Writes the name and description of the form into the action.
     *
     * @return the action, or null when no action was given
     */
    @Override
    public Object editItem(final Object target) {
        if (!(target instanceof StartupEvent)) {
            return null;
        }
        super.editItem(target);
        if (table != null) {
            table.fireTableDataChanged();
        }
        return target;
    }
}
