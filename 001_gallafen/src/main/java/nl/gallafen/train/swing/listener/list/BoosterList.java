package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutUpdate;
import nl.gallafen.train.swing.listener.TurnoutHandler;
import nl.gallafen.util.ImmutableList;

/**
 * The boosters of the layout, kept current by their item events.
 */
public final class BoosterList extends PartListModel implements TurnoutHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Turnout booster ) {

		removeItem( booster );
	}

	@Override
	public void onChanged( final Turnout booster ) {

		changeItem( booster );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final BoosterProvider provider, final Turnout booster, final TurnoutUpdate update ) {

		changeItem( booster );
	}
}
