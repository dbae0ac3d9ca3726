/*
 * Shows a communication port type as a coloured one-letter text icon. Each instance creates one
 * TextIcon and rewrites its text and colour on every call to iconFor, then returns that same
 * object. A result fetched earlier therefore always shows the value asked for most recently.
 */
package nl.gallafen.train.swing.icons;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.communication.serial.PortType;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.icon.ValueIcon;

/**
 * An icon for a communication port type.
 *
 * @see PortType
 */
public class ModeIcon extends ValueIcon {

    private final TextIcon	textIcon;
    
    /**
     * Creates a new icon.
     */
    public ModeIcon(IconSize size) {
        super(size, PortType.class);
        textIcon = new TextIcon(size);
    }

    protected Icon iconFor(PortType t) {
        // Null is checked before the switch, because switching on a null enum would throw. A null
        // type shows a grey dash.
        if (t == null) {
            textIcon.setText("-");
            textIcon.setColor(Color.GRAY);
        } else {
            switch (t) {
            case RS232:
                textIcon.setText("C");
                textIcon.setColor(blueColor);
                break;
            case FTDI:
                textIcon.setText("D");
                textIcon.setColor(redColor);
                break;
            case NETWORK:
                textIcon.setText("N");
                textIcon.setColor(greenColor);
                break;
            // Any other port type shows a question mark, and its colour is passed as null.
            default:
                textIcon.setText("?");
                textIcon.setColor((Color) null);
                break;
            }
        }
        // The same TextIcon comes back for every value, so a caller holding an earlier result will
        // see it change.
        return textIcon;
    }

    @Override
    protected Icon iconFor(Object v) {
        return iconFor((PortType) v);
    }
}
