package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutState;
import nl.gallafen.train.swing.listener.CarPropertiesHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The layouts of the layout, kept current by their item events.
 */
public final class LayoutListModel extends PartListModel implements CarPropertiesHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final CarProperties carProperties ) {

		removeItem( carProperties );
	}

	@Override
	public void onChanged( final CarProperties carProperties ) {

		changeItem( carProperties );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final Layout provider, final CarProperties carProperties, final LayoutState update ) {

		changeItem( carProperties );
	}
}
