/*
 * Table column over block facings that shows a facing's side only when that side is specific, and
 * that sorts rows by the declaration order of the side enum.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.TrackSide;

class StateComparatorColumn extends SideColumnBase {

	final ColumnOwner owner;

	StateComparatorColumn(ColumnOwner ctrl, String name)
	{
		super(name);
		this.owner = ctrl;
	}

	// Shows the side only when it is a specific one.
	public Object sideValue(BlockFacing item)
	{
		// A null row is mapped to NONE before the specificity check, so it goes through the same
		// test as any other side.
		final TrackSide value = (item == null) ? TrackSide.NONE : TrackSide.of(item.getSide());
		return value.isSpecific() ? value : "";
	}

	@Override
	public Comparator<BlockFacing> comparator()
	{
		// Subtracting ordinals gives a negative, zero or positive result, as the comparator
		// contract needs. For example, ordinals 2 and 0 give 2, so the first row sorts after the
		// second.
		return (first, second) -> first.getSide()
			.ordinal() - second.getSide()
				.ordinal();
	}

	@Override
	public Object getValue(Object row)
	{
		return this.sideValue((BlockFacing) row);
	}
}
