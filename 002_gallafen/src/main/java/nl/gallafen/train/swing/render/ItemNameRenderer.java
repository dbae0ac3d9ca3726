/*
 * Shows a TrainDescriptor as its name, with its slot in parentheses when the slot is positive, a
 * one-letter icon for its hardware type and its description as tooltip. Null values and
 * descriptors whose address is not valid show a bracketed placeholder with no tooltip and no icon.
 * Values of other types go to setPlainText. A single TextIcon is reused, and only its letter is
 * rewritten on each call.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.util.Messages;

/**
 * <p>Renders an item name with a letter icon for its type.</p>
 */
public final class ItemNameRenderer extends AbstractRenderer {

    /**
     * Built once in the constructor from the message text wrapped in angle brackets, and shown by
     * clearLabel.
     */
    private final String emptyLabel;
    private final TextIcon letterIcon;

    public ItemNameRenderer() {
        // Uses the "item.none" message key for the placeholder.
        this("item.none");
    }

    /**
     * @param key the message key of the text shown when there is no item
     */
    public ItemNameRenderer(String key) {
        String caption = Messages.get(key);
        this.emptyLabel = '<' + caption + '>';
        this.letterIcon = new TextIcon(IconSize.NORMAL);
        // The colour (RGB 0, 64, 64) is set once here and never changed by rendering.
        letterIcon.setColor(new Color(0, 64, 64));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return TrainDescriptor.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderToLabel(Object value, JLabel target, RenderContext context, RenderStyle style) {
        if (value == null) {
            clearLabel(target);
        } else if (value instanceof TrainDescriptor) {
            TrainDescriptor itemName = (TrainDescriptor) value;
            if (itemName.getAddress().isValid()) {
                HardwareType locoType = itemName.getType();
                // A known type shows the first letter of its enum constant name, so a constant
                // whose name starts with E shows "E". An unknown type shows "?".
                String icon = locoType.isKnown() ? locoType.name().substring(0, 1) : "?";
                int slot = itemName.getSlot();
                String titleText = itemName.getName();
                // A slot of zero or less is left out. For example, name "X" with slot 3 gives "X
                // (3)".
                if (slot > 0) {
                    titleText += " (" + slot + ')';
                }
                letterIcon.setText(icon);
                target.setText(titleText);
                target.setToolTipText(itemName.getDescription());
                target.setIcon(letterIcon);
            } else {
                // An invalid address is shown exactly like a null value.
                clearLabel(target);
            }
        } else {
            setPlainText(value, target);
        }
    }

    /**
     * Shows the empty label without tooltip and icon.
     *
     * @param target the target
     */
    private void clearLabel(JLabel target) {
        target.setText(emptyLabel);
        target.setToolTipText(null);
        target.setIcon(null);
    }
}
