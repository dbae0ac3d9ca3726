package nl.gallafen.train.swing.panels;

import javax.swing.JComponent;

import nl.gallafen.train.model.PlacedItem;
import nl.gallafen.train.swing.editor5.SelectionHolder;

/** Generic base for plain text labels based on {@link PlacedItem}s */
public abstract class ItemLabelPanel extends AbstractColumn {

	protected ItemLabelPanel( final String key, final boolean visible ) {
		super( key, visible );
	}

	@Override
	public final JComponent createComponent( final SelectionHolder selection ) {
		// The selection is cast to PlacedItem, so this column only suits selections holding placed
		// items; null shows the empty state.
		PlacedItem item = (PlacedItem) selection.getItem();
		if ( item != null ) updatePlacedItem( item );
		else showEmpty();
		return label;
	}

	protected void updatePlacedItem( final PlacedItem item ) {
		setText( item.getName() );
	}

	/**
	 * Clears the icon as well as the text, because subclasses may have set one.
	 */
	protected void showEmpty() {
		setText( (String) null );
		label.setIcon( null );
	}
}
