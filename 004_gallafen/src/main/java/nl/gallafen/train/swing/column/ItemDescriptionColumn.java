/*
 * Expanding, left-aligned column, 150 pixels by default, showing the row item's description, or
 * "-" when it is null.
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.ReadOnlyDescribed;

public final class ItemDescriptionColumn extends FilteredColumn {
	public ItemDescriptionColumn(boolean active){
		super("item.description",SwingConstants.LEFT, active);
	}

	@Override
	protected void showItem(ReadOnlyDescribed item) {
		showText(item.getDescription());
	}

	@Override
	public boolean isExpanding(){
		return true;
	}

	@Override
	public int getColumnWidth(){
		return 150;
	}
}
