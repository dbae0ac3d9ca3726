package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.swing.icon.PlaceholderIcon;

/**
 * Renderer of light accessories: their name and one shared icon, a blank placeholder while no
 * light image is available.
 */
public final class LightIconRenderer extends ItemLabelRenderer<ItemValue, Accessory> {

    private final Icon icon = new PlaceholderIcon();

    /**
     * Values do not change the icon, which is the same for every light.
     */
    @Override
    public void setValue(ItemValue value) {
    }

    @Override
    protected Icon iconFor(Accessory item) {
        return icon;
    }

    @Override
    public int getType() {
        // Returns the icon height.
        return icon.getIconHeight();
    }
}
