package nl.gallafen.train.swing.listener.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.model.SignalBoxUpdate;
import nl.gallafen.train.swing.listener.SignalBoxHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The items a selection offers, kept current by their item events; a filter, if set, decides which
 * items are offered.
 */
public final class SelectionListModel extends PartListModel implements SignalBoxHandler {

	private static final long serialVersionUID = 1L;

	private AbstractFilter filter;

	/**
	 * Sets the filter of the offered items; it applies to the items set from then on.
	 */
	public void setFilter( final AbstractFilter filter ) {

		this.filter = filter;
	}

	private boolean accepts( final Object item ) {

		return filter == null || filter.accept( item );
	}

	public void clear() {

		clearItems();
	}

	@Override
	public void setItems( final Collection items ) {

		final List accepted = new ArrayList( items.size() );
		for ( final Object item : items ) {
			if ( accepts( item ) ) {
				accepted.add( item );
			}
		}
		super.setItems( accepted );
	}

	@Override
	public void onRemoved( final SignalBox signalBox ) {

		removeItem( signalBox );
	}

	@Override
	public void onChanged( final SignalBox signalBox ) {

		// A changed item that no longer passes the filter leaves the list.
		if ( accepts( signalBox ) ) {
			changeItem( signalBox );
		}
		else {
			removeItem( signalBox );
		}
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final CarFactory provider, final SignalBox signalBox, final SignalBoxUpdate update ) {

		onChanged( signalBox );
	}
}
