package nl.gallafen.train.swing.view.observer;

import java.util.List;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.swing.view.list.TransferTableList;

/**
 * Keeps a list of the transfer tables up to date with the transfer tables of a layout.
 */
public class SwitchModel extends AccessoryKindModel {

	public SwitchModel(TransferTableList list) {
		super(list, ItemType.TRANSFER_TABLE);
	}

	@Override
	protected List itemsOf(Layout2 layout) {
		return layout.getTransferTables();
	}
}
