package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Road;
import nl.gallafen.train.model.RoadUpdate;
import nl.gallafen.train.swing.listener.DecoderHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The roads of the layout, kept current by their item events.
 */
public final class RoadListModel extends PartListModel implements DecoderHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Decoder decoder ) {

		removeItem( decoder );
	}

	@Override
	public void onChanged( final Decoder decoder ) {

		changeItem( decoder );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final Road provider, final Decoder decoder, final RoadUpdate update ) {

		changeItem( decoder );
	}
}
