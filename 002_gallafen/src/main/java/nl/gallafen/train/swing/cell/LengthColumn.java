/*
 * Renders a vehicle length as right-aligned text: updateValue formats the length of a Train2 or
 * WagonDetails through the supplied EnumFormatter, passes the item's isEnabled result to
 * setGrayed, and clears the cell for any other item.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.util.ResourceItem;

/**
 * Shows the length of a vehicle in the length unit the user chose.
 */
public final class LengthColumn extends BaseColumn {

    private final EnumFormatter units;

    public LengthColumn(EnumFormatter units, boolean visible) {
        super("item.length", visible);
        this.units = units;
        // Right alignment keeps the numeric lengths lined up in the column.
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void updateValue(ResourceItem item, boolean isEditing) {
        if (item instanceof Train2) {
            Train2 train = (Train2) item;
            // The second argument true is passed to the formatter for trains and wagons alike, so
            // both kinds of item are formatted the same way.
            setText(units.format(train.getLength(), true));
            setGrayed(train.isEnabled());
        } else if (item instanceof WagonDetails) {
            WagonDetails vehicle = (WagonDetails) item;
            setText(units.format(vehicle.getLength(), true));
            setGrayed(vehicle.isEnabled());
        } else {
            clear();
        }
    }

    @Override
    public boolean isTextOnly() {
        // Always true: the cell shows only text.
        return true;
    }
}
