package nl.gallafen.train.swing.cell;

import java.util.function.Function;

import javax.swing.JComponent;

import nl.gallafen.swing.icons.MarkerIcon;
import nl.gallafen.swing.table.CellContext;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Train2;

/**
 * The item name cell; a small icon marks the leading vehicle of a train.
 */
public final class ItemNameCell extends TextColumn {
    
    /** The small icon to mark the leading vehicle. */
    private final MarkerIcon icon; 
    
    /**
     * Creates the name cell for modeled items.
     * @return the name cell.
     */
    public static ItemNameCell createNameCell() {
        // The icon size is 22, giving an icon 11 wide and 22 high; the row height follows that
        // height.
        return new ItemNameCell("item.name", (Function<Configurable, String>) Configurable::getName, 22);
    }
    
    /**
     * Creates a name cell based on the provided name function.
     * @param key the column key. 
     * @param nameFunction the name function to extract a name from the item.
     * @param size the icon size to use.
     */
    public ItemNameCell(String key, Function nameFunction, int size) {
        super(key, true, nameFunction);
        
        // The marker is half as wide as it is tall; for size 22 that is 11 by 22.
        icon = new MarkerIcon(size >> 1, size);
        label.setIcon(icon);
    }
    
    @Override
    public JComponent render(CellContext cellId) {
        RowNode cell = (RowNode) cellId.getValue();
        ResourceItem item = cell.getItem();
        // The icon is updated from the cell context before the item branch decides whether it is
        // shown.
        icon.update(cellId);
        if (item != null) {
            update(item, cellId.isSelected());
        } else {
            icon.setShown(false);
            setText(cell.getText());
        }
        
        return label;
    }

    /**
     * Refreshes the state and label of this column for the given item and sets the selected
     * state for cell rendering.
     * @param it the item (locomotive, train) to show name and state.
     * @param selected {@code true} if the row is selected, {@code false} if unselected.
     */
    @Override
    protected void update(ResourceItem it, boolean selected) {
        String name = textOf(it);
        boolean enabled;
        
        // A selected row hides the marker and is always drawn enabled, whatever the item state.
        if (selected) {
            icon.setShown(false);
            enabled = true;
            
        } else if (it instanceof Train2) {
            Train2 train = (Train2) it;
            DecoderLocomotive vehicle = train.getTimetable().getLeadLocomotive();
            
            if (vehicle != null) {
                String vehicleName = textOf(vehicle);
                // The leader name is appended only when the train name does not already start with
                // it, e.g. train "Ic 12" with leader "Ic" stays "Ic 12", otherwise it reads
                // "Express | Ic".
                if (!name.startsWith(vehicleName)) {
                    name += " | " + vehicleName;
                }
            }
            
            icon.setShown(false);
            enabled = train.isEnabled();
            
        } else if (it instanceof DecoderLocomotive) {
            DecoderLocomotive vehicle = (DecoderLocomotive) it;
            Train2 train = vehicle.getTrain3();
            
            // Show the icon if the vehicle is the leader.
            if (train != null) {
                // The marker appears only on the vehicle that leads its train; vehicles outside a
                // train never show it.
                icon.setShown(train.getTimetable().getLeadLocomotive() == vehicle);
            } else {
                icon.setShown(false);
            }
            
            enabled = vehicle.isEnabled();
            
        } else if (it instanceof Locomotive) {
            Locomotive locomotive = (Locomotive) it;
            icon.setShown(false);
            enabled = locomotive.isEnabled();
            
            
        } else {
            icon.setShown(false);
            enabled = true;
        }
        

        
        setText(name);
        setEnabled(enabled);
    }
    
    @Override
    public boolean hasIcon() {
        return true;
    }
    
    @Override
    public int getWidth() {
        return 150;
    }
    
    @Override
    public int getRowHeight() {
        return icon.getIconHeight();
    }

    /**
     * A locomotive or wagon is dragged by its name onto a train.
     */
    @Override
    public boolean isDraggable() {
        return true;
    }

    /**
     * A wagon is placed in a train by dropping it on the train's name; a double click on the name
     * of a row without an item opens or closes its group.
     */
    @Override
    public boolean acceptsDrop() {
        return true;
    }
}
