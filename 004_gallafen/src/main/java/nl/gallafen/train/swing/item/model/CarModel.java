package nl.gallafen.train.swing.item.model;

import java.util.Collection;

import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.swing.columns.DescriptionColumn;
import nl.gallafen.train.swing.columns.NameColumn;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.LayoutView;

/**
 * Table of cars with name and description columns.
 */
public class CarModel extends ItemPanelModel implements LayoutView {

	private static final long serialVersionUID = 1L;

	public CarModel() {
		addColumn(new NameColumn(LocomotiveProperty.NAME));
		addColumn(new DescriptionColumn(LocomotiveProperty.DESCRIPTION));
	}

	@Override
	public void elementAdded(Object car) {
		addItem(car);
	}

	@Override
	public void elementRemoved(Object car) {
		removeItem(car);
	}

	@Override
	public void elementChanged(Object car) {
		refreshItem(car);
	}

	@Override
	public void reload(Collection cars) {
		setItems(cars);
	}
}
