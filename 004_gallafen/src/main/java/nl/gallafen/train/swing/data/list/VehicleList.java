package nl.gallafen.train.swing.data.list;

import nl.gallafen.train.swing.list.model.BlockListModel;
import nl.gallafen.train.swing.view.BlockView;

/**
 * List of the blocks a train may be given permission for, kept up to date as a view of the
 * layout's blocks.
 */
public class VehicleList extends BlockListModel implements BlockView {

	private static final long serialVersionUID = 1L;
}
