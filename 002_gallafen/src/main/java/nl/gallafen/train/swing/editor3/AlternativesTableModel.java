package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ImmutableSet;

/**
 * Table model of the alternatives of a car route step: the lanes a car may take, each with the
 * side it takes the lane from. The columns are kind, name, text and side.
 */
final class AlternativesTableModel extends AlternativeTableModel<LaneSide> {

	private static final long serialVersionUID = 1L;

	AlternativesTableModel() {
		super("lane.type", "item.name", "item.description", "group.direction");
	}

	@Override
	public Object getValueAt(final int row, final int index) {
		final LaneSide alternative = alternatives.get(row);
		final Turnout lane = alternative.getLane();
		switch (index) {
		case 0:
			return lane != null ? lane.getKind() : null;
		case 1:
			return lane != null ? lane.getName() : "";
		case 2:
			return lane != null ? lane.getDisplayText() : "";
		default:
			return alternative.getSide();
		}
	}

	public boolean isEmpty() {
		return alternatives.isEmpty();
	}

	/**
	 * @return the alternatives in table order, each once
	 */
	@SuppressWarnings("unchecked")
	public ImmutableSet<LaneSide> toSet() {
		return ImmutableSet.copyOf(alternatives);
	}

	/**
	 * Replaces the alternative in the row when it differs from the given one.
	 *
	 * @return whether the row changed
	 */
	public boolean update(final int row, final LaneSide alternative) {
		if (row < 0 || row >= alternatives.size() || alternatives.get(row).equals(alternative)) {
			return false;
		}
		set(row, alternative);
		return true;
	}
}
