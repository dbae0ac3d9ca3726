package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.train.swing.table.TurnoutListener;

/**
 * The turnouts of the layout, kept current by their item events.
 */
public final class TurnoutListModel extends PartListModel implements TurnoutListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The id of the world whose turnouts are listed.
	 */
	private String worldId;

	@Override
	public void removed( final SwitchRef turnout ) {

		removeItem( turnout );
	}

	@Override
	public void changed( final SwitchRef turnout ) {

		changeItem( turnout );
	}

	@Override
	public void started( final String worldId ) {

		this.worldId = worldId;
	}

	@Override
	public void updated( final ItemProvider world, final SwitchRef turnout, final TrackPartProperty property ) {

		changeItem( turnout );
	}
}
