package nl.gallafen.train.swing.view.model;

import java.util.Collection;

import nl.gallafen.train.model.ActionSequenceProperty;
import nl.gallafen.train.swing.columns.DescriptionColumn;
import nl.gallafen.train.swing.columns.NameColumn;
import nl.gallafen.train.swing.data.TrackRouteBrowser;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.TrackRouteView;

/**
 * Table of track routes with name and description columns.
 */
public class TrackRoutePanelModel extends ItemPanelModel implements TrackRouteView, TrackRouteBrowser {

	private static final long serialVersionUID = 1L;

	public TrackRoutePanelModel() {
		addColumn(new NameColumn(ActionSequenceProperty.NAME));
		addColumn(new DescriptionColumn(ActionSequenceProperty.DESCRIPTION));
	}

	@Override
	public void elementAdded(Object route) {
		addItem(route);
	}

	@Override
	public void elementRemoved(Object route) {
		removeItem(route);
	}

	@Override
	public void elementChanged(Object route) {
		refreshItem(route);
	}

	@Override
	public void reload(Collection routes) {
		setItems(routes);
	}
}
