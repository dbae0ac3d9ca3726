/*
 * Shows the type of a row's item, and the branch taken depends on its runtime class. Trains show
 * their type name with its description. Decoder locomotives show their locomotive type label and a
 * locomotive icon, and train vehicles show their wagon type label and a wagon icon. Other
 * controlled vehicles show their car type label with no icon, and any other item renders empty,
 * iconless and disabled. getLinkedItem returns a train's type as the item linked to the train row.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.train.model.CarType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.swing.icon.LocomotiveIcon;
import nl.gallafen.train.swing.icon.WagonIcon;

/**
 * Show the item type of the train or locomotive.
 * 
 */
public final class ItemTypeCell extends ItemColumn {

    /** Icon for the locomotive vehicle type. */
    private final LocomotiveIcon vehicleIcon = new LocomotiveIcon(IconSize.NORMAL);
    
    /** Icon for the wagon type. */
    private final WagonIcon carriageIcon = new WagonIcon(IconSize.NORMAL);
    
    /**
     * Creates the cell with the key "item.type".
     * @param grouping test whether to group rows.
     */
    public ItemTypeCell(boolean grouping) {
        super("item.type", grouping);
        // Keeps the type label close to the vehicle icon.
        cellLabel.setIconTextGap(2);
    }

    @Override
    protected void update(ResourceItem it, boolean selected) {
        // These defaults are what an item of no matched class shows: empty text, no description,
        // no icon and disabled.
        String type = "";
        String description = null;
        ValueIcon icon = null;
        boolean enabled = false;
        
        // The order of these checks matters, because an item matching several types is handled
        // only by the first branch that matches it.
        if (it instanceof Train2) {
            Train2 train = (Train2) it;
            TrainType2 trainType = train.getRoute();
            // A train without a type still renders as enabled or disabled, but with empty text and
            // no description.
            if (trainType != null) {
                type = trainType.getName();
                description = trainType.getDescription();
            }
            
            enabled = train.isEnabled();
            
        } else if (it instanceof DecoderLocomotive) {
            DecoderLocomotive loco = (DecoderLocomotive) it;
            LocomotiveType locomotiveType = loco.getType();
            // An unknown type leaves the text empty, but the icon is still given that type below.
            if (locomotiveType.isKnown()) {
                type = locomotiveType.getLabel();
            }
            
            // A single icon instance is reused for every row, so its value is set again on each
            // update before it is handed to the label.
            vehicleIcon.setValue(locomotiveType);
            icon = vehicleIcon;
            
            enabled = loco.isEnabled();
        
        } else if (it instanceof TrainVehicle) {
            TrainVehicle vehicle = (TrainVehicle) it;
            WagonType wagonType = vehicle.getWagonSettings();
            if (wagonType.isKnown()) {
                type = wagonType.getLabel();
            }
            
            carriageIcon.setValue(wagonType);
            icon = carriageIcon;
            
            enabled = vehicle.isEnabled();
            
        } else if (it instanceof ControlledVehicle) {
            ControlledVehicle vehicle = (ControlledVehicle) it;
            // Car types get a label but no icon, so icon stays null.
            CarType carType = vehicle.getDriver();
            if (carType.isKnown()) {
                type = carType.getLabel();
            }
            
            enabled = vehicle.isEnabled();
        }
        
        // Only a train with a type passes a non-null description.
        setText(type, description);
        setIcon(icon);
        setEnabled(enabled);
    }
    
    @Override
    public ResourceItem getLinkedItem(ResourceItem parent) {
        if (parent instanceof Train2) {
            // For a train, the linked item is its type; any other parent has no linked item and
            // returns null.
            return ((Train2) parent).getRoute();
            
        } else {
            return null;
        }
    }
}
