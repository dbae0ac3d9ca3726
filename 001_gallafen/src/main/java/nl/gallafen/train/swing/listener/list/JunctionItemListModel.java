package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Spur;
import nl.gallafen.train.model.SpurUpdate;
import nl.gallafen.train.swing.listener.JunctionHandler;
import nl.gallafen.util.ImmutableList;

/**
 * List model of junction items, kept current by their item events.
 */
public abstract class JunctionItemListModel extends PartListModel implements JunctionHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Junction junction ) {

		removeItem( junction );
	}

	@Override
	public void onChanged( final Junction junction ) {

		changeItem( junction );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final Spur provider, final Junction junction, final SpurUpdate update ) {

		changeItem( junction );
	}

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
