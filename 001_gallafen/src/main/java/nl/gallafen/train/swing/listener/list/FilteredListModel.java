package nl.gallafen.train.swing.listener.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.gallafen.swing.list.ItemListModel;

/**
 * List model that shows those of its items that its filter accepts; without a filter it shows
 * them all. The items it was given are kept, so a new filter is applied to all of them.
 */
public class FilteredListModel extends ItemListModel {

	private static final long serialVersionUID = 1L;

	private final List all = new ArrayList();

	private ListFilter filter;

	public final ListFilter getFilter() {

		return filter;
	}

	public final void setFilter( final ListFilter filter ) {

		this.filter = filter;
		refilter();
	}

	@Override
	public void setItems( final Collection items ) {

		all.clear();
		all.addAll( items );
		refilter();
	}

	/**
	 * Filters the items it was given again, after a change that the filter may judge otherwise.
	 */
	public final void refilter() {

		clearItems();

		final List shown = new ArrayList();
		for ( final Object item : all ) {

			if ( filter == null || filter.accepts( item ) ) shown.add( item );
		}
		super.setItems( shown );
	}

	/**
	 * Lets go of the items and the filter; the model is empty afterwards.
	 */
	public void dispose() {

		all.clear();
		filter = null;
		clearItems();
	}
}
