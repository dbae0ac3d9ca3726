package nl.gallafen.train.swing.lists.models;

import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.ElementRefHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The relays of the layout, kept current by their item events.
 */
public class RelayListModel extends PartListModel implements ElementRefHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final ElementRef elementRef ) {

		removeItem( elementRef );
	}

	@Override
	public void onChanged( final ElementRef elementRef ) {

		changeItem( elementRef );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final ElementRef elementRef, final TrackPartProperty update ) {

		changeItem( elementRef );
	}

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
