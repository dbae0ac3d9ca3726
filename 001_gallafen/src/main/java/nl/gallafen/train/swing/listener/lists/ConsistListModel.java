package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.control.ConsistUpdate;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ConsistProvider;
import nl.gallafen.train.swing.listener.ConsistHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The consists of the layout, kept current by their item events.
 */
public final class ConsistListModel extends PartListModel implements ConsistHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Consist consist ) {

		removeItem( consist );
	}

	@Override
	public void onChanged( final Consist consist ) {

		changeItem( consist );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ConsistProvider provider, final Consist consist, final ConsistUpdate update ) {

		changeItem( consist );
	}
}
