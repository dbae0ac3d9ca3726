package nl.gallafen.train.swing.view.model;

import java.util.Collection;

import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.swing.columns.DescriptionColumn;
import nl.gallafen.train.swing.columns.NameColumn;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.LayoutView;

/**
 * Table of locomotives with name and description columns.
 */
public class LocomotivePanelModel extends ItemPanelModel implements LayoutView {

	private static final long serialVersionUID = 1L;

	public LocomotivePanelModel() {
		addColumn(new NameColumn(LocomotiveProperty2.NAME));
		addColumn(new DescriptionColumn(LocomotiveProperty2.DESCRIPTION));
	}

	@Override
	public void elementAdded(Object locomotive) {
		addItem(locomotive);
	}

	@Override
	public void elementRemoved(Object locomotive) {
		removeItem(locomotive);
	}

	@Override
	public void elementChanged(Object locomotive) {
		refreshItem(locomotive);
	}

	@Override
	public void reload(Collection locomotives) {
		setItems(locomotives);
	}
}
