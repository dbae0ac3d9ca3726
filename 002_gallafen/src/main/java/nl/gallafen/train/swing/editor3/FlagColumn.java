/*
 * Check-box column for a station block's pass setting. The cell shows hasPass as a Boolean, a
 * toggle builds a replacement block, and sorting compares the raw pass counts.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.StationBlock;

/**
 * Class FlagColumn.
 */
class FlagColumn extends ColumnBinding<StationBlock> {

	/**
	 * Reference on outer instance.
	 */
	final BlockEditorPanel owner;

	/**
	 * Constructor of class FlagColumn.
	 */
	FlagColumn(final BlockEditorPanel owner, final String key) {
		super(key);

		this.owner = owner;
	}

	@Override
	public Object getValue(final StationBlock block) {
		return block.hasPass();
	}

	@Override
	public Class<?> getColumnClass() {
		return Boolean.class;
	}

	@Override
	public boolean isEditable(final StationBlock block) {
		return true;
	}

	@Override
	public StationBlock withValue(final StationBlock block, final Object value) {
		if (value instanceof Boolean) {
			// The instanceof check above keeps null away from this unboxing.
			final var checked = (boolean) (Boolean) value;
			if (block.hasPass() != checked) {
				// Checked maps to pass 1 and unchecked to 0; when the box already matches hasPass,
				// null is returned instead.
				return block.withPass(checked ? 1 : 0);
			}
		}
		return null;
	}

	@Override
	public Comparator<StationBlock> comparator() {
		// Subtracting gives the order, for example pass 1 against 0 yields 1, so the first row
		// sorts after.
		return (item1, item2) -> (item1.getPass() - item2.getPass());
	}


}
