package nl.gallafen.train.swing.view.model;

import java.util.Collection;

import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.swing.columns.DescriptionColumn;
import nl.gallafen.train.swing.columns.NameColumn;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.RouteView;

/**
 * Table of routes with name and description columns.
 */
public class RoutePanelModel extends ItemPanelModel implements RouteView {

	private static final long serialVersionUID = 1L;

	public RoutePanelModel() {
		addColumn(new NameColumn(SequenceProperty.NAME));
		addColumn(new DescriptionColumn(SequenceProperty.DESCRIPTION));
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
