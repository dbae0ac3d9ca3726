package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Report;
import nl.gallafen.train.model.ReportDetail;
import nl.gallafen.train.swing.listener.AccessoriesHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The reports of the layout, kept current by their item events.
 */
public final class ReportListModel extends PartListModel implements AccessoriesHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Accessories accessories ) {

		removeItem( accessories );
	}

	@Override
	public void onChanged( final Accessories accessories ) {

		changeItem( accessories );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final Report provider, final Accessories accessories, final ReportDetail update ) {

		changeItem( accessories );
	}
}
