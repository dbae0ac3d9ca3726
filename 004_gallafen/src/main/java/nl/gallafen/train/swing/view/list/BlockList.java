package nl.gallafen.train.swing.view.list;

import nl.gallafen.train.swing.items.model.ChoiceModel;
import nl.gallafen.train.swing.view.BlockView;

/**
 * List of the blocks to choose from.
 */
public class BlockList extends ChoiceModel implements BlockView {

	private static final long serialVersionUID = 1L;
}
