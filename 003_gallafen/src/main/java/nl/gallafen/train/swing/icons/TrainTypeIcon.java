/*
 * Shows a locomotive type as a text icon holding the first letter of the constant's name, coloured
 * by type. As in the port-type icon, each instance rewrites a single TextIcon and returns it on
 * every call.
 */
package nl.gallafen.train.swing.icons;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.train.model.LocomotiveType;

/**
 * An icon for train type.
 *
 * @see LocomotiveType
 */
public final class TrainTypeIcon extends ValueIcon {

    private final TextIcon	textIcon;
    
    /**
     * Creates a new icon.
     */
    public TrainTypeIcon(IconSize size) {
        super(size, LocomotiveType.class);
        textIcon = new TextIcon(size);
    }

    protected Icon iconFor(LocomotiveType t) {
        // A null type gives no icon at all, not a blank label.
        if (t == null) return null;
        // For example, STEAM shows "S" and DIESEL shows "D".
        textIcon.setText(t.name().substring(0, 1));
        // The switch has no default case, so a constant not listed here keeps whatever colour the
        // previous call set.
        switch (t) {
        case STEAM:
            textIcon.setColor(Color.BLACK);
            break;
        case DIESEL:
            textIcon.setColor(redColor);
            break;
        case ELECTRIC:
            textIcon.setColor(blueColor);
            break;
        case MISC:
            textIcon.setColor(greenColor);
            break;
        }
        return textIcon;
    }

    @Override
    protected Icon iconFor(Object v) {
        return iconFor((LocomotiveType) v);
    }
}
