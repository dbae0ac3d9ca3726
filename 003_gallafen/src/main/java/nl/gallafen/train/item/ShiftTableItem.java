/*
 * Grid item for a shift table facing a grid Direction, with a replaceable link to shift table
 * settings. The direction goes out as its label and the settings through
 * ItemFormat.writeShiftTable, followed by the superclass extras.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

public final class ShiftTableItem extends GridItem {

	private final Direction direction;
	private volatile ResourceSet shiftTableRef;

	public ShiftTableItem(int x, int y, int gridWidth, int gridHeight, Direction direction) {
		super(x, y, gridWidth, gridHeight);
		this.direction = direction;
		shiftTableRef = ResourceSet.empty();
	}

	public Direction getDirection() {
		return direction;
	}

	public ShiftTableSettings getShiftTable() {
		return (ShiftTableSettings) shiftTableRef.get();
	}
	public void setShiftTable(ShiftTableSettings shiftTable) {
		if (shiftTable == null) shiftTableRef = ResourceSet.empty();
		else this.shiftTableRef = shiftTable.getResources();
	}

	@Override
	protected boolean matchesFields(Item o) {
		ShiftTableItem o2 = (ShiftTableItem) o;
		return super.matchesFields(o)
			&& direction == o2.direction
			&& getShiftTable() == o2.getShiftTable();
	}

	@Override
	public String getTagName() {
		return "shift-table-item";
	}

	@Override
	protected void writeAttributes(XmlWriter target) {
		super.writeAttributes(target);
		// NONE writes nothing. Other directions write their label; for example, NORTH_WEST gives
		// direction="NW".
		if (getDirection().isSet())
			target.attribute("direction", direction.getLabel());
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		// The non-short-circuit | runs super.writeExtras even when the settings were written, and
		// the result is true if either call returned true.
		return ItemFormat.writeShiftTable(target, getShiftTable()) | super.writeExtras(target);
	}

}
