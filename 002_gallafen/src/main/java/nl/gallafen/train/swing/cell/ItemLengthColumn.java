/*
 * Shows lengths in a table where a train row may have child cells for its timetable entries. A row
 * with an item shows the length of its train, wagon or vehicle model. A cell without an item uses
 * its index among its parent cell's children to pick an entry from the parent train's timetable,
 * and shows that segment's length.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.JComponent;

import nl.gallafen.swing.format.ColumnOptions;
import nl.gallafen.swing.table.TableCell;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.control4.TrainSegment;
import nl.gallafen.util.ImmutableList;

public final class ItemLengthColumn extends TextColumn2 {
    public ItemLengthColumn(ColumnOptions columnOptions, boolean isVisible) {
        super("item.length", columnOptions, isVisible);
    }

    @Override
    public JComponent createComponent(TableCell cell) {
        TableRow tableRow = (TableRow)cell.getValue();
        ResourceItem item = tableRow.getItem();
        // Row cells go straight to updateValue with the cell's editing flag.
        if (item != null) {
            updateValue(item, cell.isEditing());
        }
        else {
            // A cell without an item is taken as a segment cell. When it has no parent, it is left
            // empty.
            TableCell parent = cell.getParent();
            if (parent != null) {
                int index = parent.indexOf(cell);
                if (index >= 0) {
                    tableRow = (TableRow)parent.getValue();
                    // The parent row's item must be a train here, or this cast fails.
                    Train2 train = (Train2)tableRow.getItem();
                    ImmutableList segments = train.getTimetable().getEntries();
                    // For example, index 2 with three entries shows the third segment's length,
                    // while index 3 shows a dash.
                    if (index < segments.size()) {
                        setText(((TrainSegment)segments.get(index)).getLength());
                    }
                    else {
                        showDash();
                    }
                }
                else {
                    showDash();
                }
            }
            else {
                clearText();
            }
        }
        return label;
    }

    @Override
    protected void updateValue(ResourceItem item, boolean isEditing) {
        // The first matching branch decides, so trains and wagons are tested before the general
        // vehicle model.
        if (item instanceof Train2) {
            Train2 train = (Train2)item;
            setText(train.getLength());
            setGrayed(train.isEnabled());
        }
        else if (item instanceof WagonDetails) {
            WagonDetails model = (WagonDetails)item;
            setText(model.getLength());
            setGrayed(model.isEnabled());
        }
        else if (item instanceof VehicleModel) {
            // Any other vehicle, such as a car, keeps its length as its speed.
            VehicleModel model = (VehicleModel)item;
            setText(model.getSpeed());
            setGrayed(model.isEnabled());
        }
        else {
            // Other items get empty text and no tooltip.
            clearText();
        }
    }
}
