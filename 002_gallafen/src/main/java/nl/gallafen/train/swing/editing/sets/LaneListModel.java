package nl.gallafen.train.swing.editing.sets;

import java.util.ArrayList;
import java.util.Collection;

import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.train.model.Location;

/**
 * The cars a lane list offers: of the cars it is given, those that its filter lets be chosen, or
 * all of them while it has none.
 */
public final class LaneListModel extends ItemListModel {

	private static final long serialVersionUID = 1L;

	private LaneFilterBase filter;

	/**
	 * Offers only the cars that the filter accepts, from the next {@link #setItems} on.
	 */
	public void setFilter( final LaneFilterBase filter ) {

		this.filter = filter;
	}

	public LaneFilterBase getFilter() {

		return this.filter;
	}

	@Override
	public void setItems( final Collection items ) {

		final Collection shown = new ArrayList();
		for ( final Object item : items ) {
			if ( this.filter == null || ( item instanceof Location && this.filter.accepts( (Location) item ) ) ) {
				shown.add( item );
			}
		}
		clearItems();
		super.setItems( shown );
	}

	/**
	 * Forgets the cars and the filter.
	 */
	public void dispose() {

		this.filter = null;
		clearItems();
	}
}
