/*
 * Base for the step table's columns over FunctionEvent rows, taking the header text from a
 * resource key and allowing edits in every cell.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.FunctionEvent;

abstract class ColumnBase extends Column<FunctionEvent> {

    public ColumnBase(String key) {
	super(Messages.get(key));
    }

    @Override
    public boolean isEditable(FunctionEvent o) {
	return true;
    }

}
