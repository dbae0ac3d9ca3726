package nl.gallafen.train.swing.view.model;

import java.util.Collection;

import nl.gallafen.train.model.VehicleProperty;
import nl.gallafen.train.swing.columns.DescriptionColumn;
import nl.gallafen.train.swing.columns.NameColumn;
import nl.gallafen.train.swing.data.TrainBrowser;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.TrainView;

/**
 * Table of trains with name and description columns.
 */
public class TrainPanelModel extends ItemPanelModel implements TrainView, TrainBrowser {

	private static final long serialVersionUID = 1L;

	public TrainPanelModel() {
		addColumn(new NameColumn(VehicleProperty.NAME));
		addColumn(new DescriptionColumn(VehicleProperty.DESCRIPTION));
	}

	@Override
	public void elementAdded(Object train) {
		addItem(train);
	}

	@Override
	public void elementRemoved(Object train) {
		removeItem(train);
	}

	@Override
	public void elementChanged(Object train) {
		refreshItem(train);
	}

	@Override
	public void reload(Collection trains) {
		setItems(trains);
	}
}
