/*
 * Table model for feedback items, typed as RailItem, with four columns: feedback type, configured
 * address, name and description.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.table.FeedbackTableListener;
import nl.gallafen.train.swing.table.column.ConfiguredAddressColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.FeedbackTypeColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

public final class AddressNameTable 
	extends AbstractTableModel2
	implements FeedbackTableListener 
{
	private static final long serialVersionUID = -3160010743846712945L;

	public AddressNameTable() {
		addColumn(new FeedbackTypeColumn());
		// The address, name and description columns each take the FeedbackProperty they show; the
		// type column takes none.
		addColumn(new ConfiguredAddressColumn(FeedbackProperty.ADDRESS));
		addColumn(new NameColumn(FeedbackProperty.NAME));
		addColumn(new DescriptionColumn(FeedbackProperty.DESCRIPTION));
	}

	@Override
	public void propertyChanged(FeedbackManager2 railProperties, RailItem feedback, FeedbackProperty prop) {
		// Forwards the changed feedback item and property to the inherited updateRow.
		updateRow(feedback, prop);
	}
}
