package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Element2;

/** Panel for displaying whether the item is checked */
public final class ItemCheckPanel extends EnabledLabelPanel {
	public ItemCheckPanel( final boolean visible ) {
		super( "item.selected", 0, visible ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		// A check mark for checked items, nothing for the others.
		setText( item.isSelected() ? "\u2713" : null ); //$NON-NLS-1$
	}

	@Override
	public boolean isSortable() {
		return true;
	}

	@Override
	public int getWidth() {
		return 24;
	}
}
