package nl.gallafen.train.swing.view.model;

import java.util.Collection;

import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.swing.columns.DescriptionColumn;
import nl.gallafen.train.swing.columns.NameColumn;
import nl.gallafen.train.swing.columns.StationTypeColumn;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.StationView;

/**
 * Table of stations with type, name and description columns.
 */
public class StationPanelModel extends ItemPanelModel implements StationView {

	private static final long serialVersionUID = 1L;

	public StationPanelModel() {
		addColumn(new StationTypeColumn());
		addColumn(new NameColumn(StationProperty.NAME));
		addColumn(new DescriptionColumn(StationProperty.DESCRIPTION));
	}

	@Override
	public void elementAdded(Object station) {
		addItem(station);
	}

	@Override
	public void elementRemoved(Object station) {
		removeItem(station);
	}

	@Override
	public void elementChanged(Object station) {
		refreshItem(station);
	}

	@Override
	public void reload(Collection stations) {
		setItems(stations);
	}
}
