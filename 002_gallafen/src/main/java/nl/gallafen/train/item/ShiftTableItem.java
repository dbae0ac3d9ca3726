/*
 * Places shift table settings on a tile with a fixed direction. The settings are held as their
 * resource set; saving writes the shift table through the writer, then lets the base class write
 * its own part. The direction is only written when it is reversed.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public final class ShiftTableItem extends BaseItem {
    private final Direction direction;
    
    /**
     * Volatile holder; null settings are stored as the empty set.
     */
    private volatile ResourceSet table = ResourceSet.empty();

    public ShiftTableItem(final int tileX, final int tileY, final int block, final int level, final Direction direction) {
        super(tileX, tileY, block, level);
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public ShiftTableSettings getTable() {
        return (ShiftTableSettings) table.get();
    }

    public void setTable(final ShiftTableSettings table) {
        if (table == null) {
        	this.table = ResourceSet.empty();
        } else {
        	this.table = table.resources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final ShiftTableItem other = (ShiftTableItem) obj;
        // The cast requires a ShiftTableItem; direction and settings must be the same objects.
        return super.sameAs(obj)
            && direction == other.direction
            && getTable() == other.getTable();
    }

    @Override
    public String getTypeName() {
        return "shift-table-item";
    }

    @Override
    protected void writeAttributes(final XmlWriter out) {
    	super.writeAttributes(out);
        // The default direction is left out; only a reversed direction writes its index.
        if (getDirection().isReversed()) {
			out.writeAttribute("direction", direction.getIndex());
		}
	}
    
    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		// Non-short-circuit `|` runs both writes even when the first returns true.
		return ControlXmlWriter.writeShiftTable(out, getTable()) | super.saveAttributes(out);
	}    
    
}
