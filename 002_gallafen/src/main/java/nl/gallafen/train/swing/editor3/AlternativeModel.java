package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.util.ImmutableList;

/**
 * Table model of the alternatives of a route item: the blocks it may use, each with the side the
 * train enters it from. The columns are name, description, block type and side.
 */
final class AlternativeModel extends AlternativeTableModel<BlockFacing> {

	private static final long serialVersionUID = 1L;

	AlternativeModel() {
		super("item.name", "item.description", "block.type", "group.direction");
	}

	@Override
	public Object getValueAt(final int row, final int index) {
		final BlockFacing alternative = alternatives.get(row);
		final Block2 block = alternative.getBlock();
		switch (index) {
		case 0:
			return block != null ? block.getName() : "";
		case 1:
			return block != null ? block.getDescription() : "";
		case 2:
			return block != null ? block.getType2() : null;
		default:
			return alternative.getTrackSide();
		}
	}

	@SuppressWarnings("unchecked")
	public ImmutableList<BlockFacing> toList() {
		return ImmutableList.copyOfList(alternatives);
	}

	/**
	 * Replaces the alternative in the row, unless the replacement is null, the row does not exist
	 * or another row already holds the same alternative.
	 *
	 * @return whether the row was replaced
	 */
	public boolean replaceIfValid(final int row, final BlockFacing replacement) {
		if (replacement == null || row < 0 || row >= alternatives.size()) {
			return false;
		}
		for (int i = 0; i < alternatives.size(); i++) {
			if (i != row && alternatives.get(i).isSameAs(replacement)) {
				return false;
			}
		}
		set(row, replacement);
		return true;
	}
}
