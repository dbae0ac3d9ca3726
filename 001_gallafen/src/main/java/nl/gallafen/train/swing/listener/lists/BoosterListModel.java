package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutUpdate;
import nl.gallafen.train.swing.data.lists.BoosterList;
import nl.gallafen.train.swing.listener.TurnoutHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The boosters of the layout, kept current by their item events.
 */
public final class BoosterListModel extends PartListModel implements TurnoutHandler, BoosterList,
		nl.gallafen.train.swing.table.list.BoosterList {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Turnout turnout ) {

		removeItem( turnout );
	}

	@Override
	public void onChanged( final Turnout turnout ) {

		changeItem( turnout );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final BoosterProvider provider, final Turnout turnout, final TurnoutUpdate update ) {

		changeItem( turnout );
	}
}
