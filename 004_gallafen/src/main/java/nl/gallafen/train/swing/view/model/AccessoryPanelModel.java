package nl.gallafen.train.swing.view.model;

import java.util.Collection;

import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.swing.columns.AccessoryColumn;
import nl.gallafen.train.swing.columns.DescriptionColumn;
import nl.gallafen.train.swing.columns.NameColumn;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.AccessoryView;

/**
 * Table of accessories with type, name and description columns.
 */
public class AccessoryPanelModel extends ItemPanelModel implements AccessoryView {

	private static final long serialVersionUID = 1L;

	public AccessoryPanelModel() {
		addColumn(new AccessoryColumn(ObjectProperty.TYPE));
		addColumn(new NameColumn(ObjectProperty.NAME));
		addColumn(new DescriptionColumn(ObjectProperty.DESCRIPTION));
	}

	@Override
	public void elementAdded(Object accessory) {
		addItem(accessory);
	}

	@Override
	public void elementRemoved(Object accessory) {
		removeItem(accessory);
	}

	@Override
	public void elementChanged(Object accessory) {
		refreshItem(accessory);
	}

	@Override
	public void reload(Collection accessories) {
		setItems(accessories);
	}
}
