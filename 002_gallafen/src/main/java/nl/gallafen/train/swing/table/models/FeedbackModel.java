package nl.gallafen.train.swing.table.models;

import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.swing.table.column.ConfiguredAddressColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.FeedbackTypeColumn;
import nl.gallafen.train.swing.table.column.NameColumn;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Feedback table of the pages, with type, address, name and description columns.
 */
public final class FeedbackModel extends AbstractTableModel2 {
	private static final long serialVersionUID = 1L;

	public FeedbackModel() {
		addColumn(new FeedbackTypeColumn());
		addColumn(new ConfiguredAddressColumn(FeedbackProperty.ADDRESS));
		addColumn(new NameColumn(FeedbackProperty.NAME));
		addColumn(new DescriptionColumn(FeedbackProperty.DESCRIPTION));
	}
}
