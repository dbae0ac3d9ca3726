package nl.gallafen.train.swing.data.observer;

import nl.gallafen.train.swing.data.list.VehicleList;
import nl.gallafen.train.swing.view.adapter.BlockItemAdapter;

/**
 * Keeps the block list of a train editor up to date with the blocks of a layout.
 */
public class VehicleObserver extends BlockItemAdapter {

	public VehicleObserver(VehicleList list) {
		super(list);
	}
}
