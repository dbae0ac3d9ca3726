package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Aspect;
import nl.gallafen.train.model.AspectGroup;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.swing.icon.AspectIcon;

/**
 * One AspectIcon is shared by every cell. Its aspect group changes only through setValue or
 * updateIcon, not per item.
 */
public final class DetectorIconRenderer extends ItemLabelRenderer<ItemValue, Accessory> {

    private final AspectIcon icon;

    public DetectorIconRenderer() {

        super(Aspect.class);
        icon = new AspectIcon();

    }

    public void updateIcon(AspectGroup group) {

        icon.onAspectChange(group);

    }

    /**
     * <p>Sets the value to show.</p>
     *
     * @param value The value to show.
     */
    @Override
    public void setValue(ItemValue value) {

        // Values that are not an AspectGroup are ignored, so the icon keeps its previous group.
        if ( value instanceof AspectGroup ) {

            updateIcon((AspectGroup)value);

        }

    }

    /**
     * <p>Returns the {@link Icon} for the main object.</p>
     *
     * @return The {@link Icon} for the main object.
     */
    @Override
    protected Icon iconFor(Accessory accessory) {

        // Changes the shared icon in place. The icon returned is the same object on every call.
        icon.setAccessory(accessory);
        return icon;

    }

    /**
     * <p>Returns the desired height of the corresponding
     * item's icon when showing an icon.</p>
     *
     * @return The desired height of the corresponding
     * type's icon when showing an icon.
     */
    @Override
    public int getType() {

        return icon.getIconHeight();

    }


}
