package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.LaneRow;
import nl.gallafen.util.Messages;

/**
 * Base column for lane rows.
 */
public abstract class LaneColumn2 extends Column<LaneRow> {

	/**
	 * Create column without title.
	 */
	public LaneColumn2() {
		// Untitled column for subclasses that set no title key.
		super("");
	}

	/**
	 * Create column.
	 * @param 	resourceKey		The title key.
	 */
	public LaneColumn2(String resourceKey) {
		super(Messages.getString(resourceKey));
	}
	
	@Override
	public Class getValueClass() {
		// Default value class; subclasses with typed values, such as the lane type column,
		// override it.
		return String.class;
	}
	
}
