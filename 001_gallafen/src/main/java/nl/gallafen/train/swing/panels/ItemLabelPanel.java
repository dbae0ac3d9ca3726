package nl.gallafen.train.swing.panels;

import javax.swing.JComponent;

import nl.gallafen.train.model.PlacedItem;
import nl.gallafen.train.swing.editor5.SelectionHolder;

/**
 * Generic base for plain text labels based on {@link PlacedItem}s
 *
 * @param <T> the type of the items the column shows
 */
public abstract class ItemLabelPanel<T> extends AbstractColumn {

	protected ItemLabelPanel( final String key, final boolean visible ) {
		super( key, visible );
	}

	@Override
	public final JComponent createComponent( final SelectionHolder selection ) {
		// The selected item is taken for the column's item type (a PlacedItem unless a subclass
		// fills the label itself); null shows the empty state.
		T item = (T) selection.getItem();
		if ( item != null ) update( item );
		else showEmpty();
		return label;
	}

	/**
	 * Fills the label for the item; by default the item is taken for a {@link PlacedItem}.
	 */
	protected void update( final T item ) {
		updatePlacedItem( (PlacedItem) item );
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
