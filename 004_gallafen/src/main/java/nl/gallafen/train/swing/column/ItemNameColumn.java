/*
 * Expanding, left-aligned column, 70 pixels by default, showing the row item's name, or "-" when
 * it is null.
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.ReadOnlyDescribed;

public class ItemNameColumn extends FilteredColumn{

	public ItemNameColumn(boolean active) {
		super("item.name", SwingConstants.LEFT, active);
	}

	@Override
	protected void showItem(ReadOnlyDescribed item) {
		showText(item.getName2());
	}

	@Override
	public boolean isExpanding(){
		return true;
	}

	@Override
	public int getColumnWidth(){
		return 70;
	}
}
