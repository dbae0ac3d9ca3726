package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.ItemSource;
import nl.gallafen.train.model.PlatformEntry;
import nl.gallafen.train.model.PlatformUpdate;
import nl.gallafen.train.swing.listener.PlatformEntryHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The platform entries of the layout, kept current by their item events.
 */
public final class PlatformListModel extends PartListModel implements PlatformEntryHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onEvent( final PlatformEntry entry ) {

		changeItem( entry );
	}

	@Override
	public void onStatus( final PlatformEntry entry ) {

		removeItem( entry );
	}

	@Override
	public void onEnter( final ImmutableList entries ) {

		setItems( entries );
	}

	@Override
	public void onChange( final ItemSource host, final PlatformEntry entry, final PlatformUpdate update ) {

		changeItem( entry );
	}
}
