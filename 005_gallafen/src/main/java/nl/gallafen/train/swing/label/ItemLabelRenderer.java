/*
 * Abstract base for label renderers that show an accessory's name together with an icon;
 * subclasses decide the icon through iconFor. The static create method picks a concrete subclass
 * for an ElementType. During rendering, an Accessory supplies its name, while an AccessoryEntry
 * supplies a display name and its accessory, and also greys out the text when disabled. Any other
 * value clears the text.
 */
package nl.gallafen.train.swing.label;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryEntry;
import nl.gallafen.train.model.ElementType;

/**
 * '''Label for an item.''' It sets the text and the icon.
 *
 * @param <V> the type of the values given to {@link #setValue(Object)}
 * @param <H> the type of the items whose icon {@link #iconFor(Object)} gives
 */
public abstract class ItemLabelRenderer<V, H> extends AbstractRenderer {
    
    /**
     * Types without a case, such as TURNTABLE and TRANSFER_TABLE, return null, and a null type
     * throws NullPointerException at the switch.
     */
    public static ItemLabelRenderer create(ElementType type) {

        final ItemLabelRenderer result;

        switch (type) {
            case ASPECT:
                result = new DetectorIconRenderer();
                break;
            case SIGNAL:
                result = new AccessoryIcon();
                break;
            case TURNOUT:
                result = new TurnoutIconRenderer();
                break;
            case DECOUPLER:
                result = new DecouplerSelectorRenderer();
                break;
            case RELAY:
                result = new RelayIconRenderer();
                break;
            case LIGHT:
                result = new LightIconRenderer();
                break;
            case SOUND:
                result = new ModeIcon();
                break;
            case CROSSING:
                result = new TypedSelectorRenderer();
                break;
            default:
                result = null;
        }
        return result;
    }



    /**
     * Class reported by getValueClass; it defaults to Accessory.
     */
    private final Class itemClass;

    /**
     * Text colour of disabled entries, taken from the look and feel.
     */
    private final Color disabledForeground = UIManager.getColor("Label.disabledForeground");
    
    public ItemLabelRenderer() {
        // Without an explicit class, values are reported as Accessory.
        this(Accessory.class);
    }

    public ItemLabelRenderer(final Class itemClass) {
        this.itemClass = itemClass;
    }
    
    @Override
    public Class getValueClass() {
        return itemClass;
    }
    
    
    //== Super methods ==

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle column) {

        // The Accessory test comes first, so a value that is also an AccessoryEntry would be
        // rendered as an Accessory.
        if (value instanceof Accessory) {
            Accessory accessory = (Accessory) value;
            label.setText(accessory.getName());
            // The cast to H is unchecked because of erasure, so a mismatch only appears inside the
            // subclass's iconFor.
            label.setIcon(iconFor((H) accessory));
            
        } else if (value instanceof AccessoryEntry) {
            AccessoryEntry config = (AccessoryEntry) value;
            label.setText(config.getDisplayName());
            label.setIcon(iconFor((H) config.getAccessory()));
            
            // Only entries change the foreground; the Accessory branch leaves the column's colour
            // as it was.
            column.setForegroundColor(config.isEnabled() ? null : disabledForeground);

        } else {
            // Null and unsupported values show empty text.
            setPlainText("", label);
        }
    }
    
    /**
     * Generic value hook that every subclass must implement; renderToLabel never calls it.
     */
    public abstract void setValue(V value);
    
    
    /**
     * Receives either the rendered accessory itself or the accessory inside an entry.
     */
    protected abstract Icon iconFor(H item);

    /**
     * Each subclass reports its own type code; this class never reads it.
     */
    public abstract int getType();
}
