package nl.gallafen.train.swing.icon;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.model.StationType;

/**
 * Shows a station type as a coloured letter; one TextIcon is reused for every value.
 */
public final class CargoTypeIcon extends ValueIcon {

	// Color for the shed type.
	private static final Color shedColor = new Color(192, 96, 48);

	// The text-drawing component for the different states.
	private final TextIcon label;

    // Construct with specified state.
    public CargoTypeIcon(StationType ntType) {
        this();
        setValue(ntType);
    }

    // Construct with normal size.
    public CargoTypeIcon() {
        this(IconSize.NORMAL);
    }

    // Constructor (size argument is also passed to TextIcon).
    public CargoTypeIcon(IconSize size) {
    	super(size, StationType.class);
        label = new TextIcon(size);
    }

	protected Icon iconFor(StationType type) {
        // A null type gives no icon and leaves the label as it was.
        if (type == null) {
            return null;
        }

        String shortDesc;
        Color theColor;
        switch (type) {
        case SHADOW:
        	shortDesc = "H";
        	// Shadow, passenger and cargo colours come from ValueIcon; only the shed colour is
        	// local.
        	theColor = shadowColor;
        	break;

    	case PASSENGERS:
    		shortDesc = "P";
    		theColor = passengersColor;
        	break;

        case CARGO:
        	shortDesc = "G";
        	theColor = cargoColor;
    		break;

    	case SHED:
    		shortDesc = "S";
    		theColor = shedColor;
    		break;

    	default:
    		shortDesc = "?";
    		theColor = Color.GRAY;
            break;
        }

        // Set up the labeled icon.
        label.setText(shortDesc);
        label.setColor(theColor);

        // Return the drawn icon.
        return label;
	}

    @Override
    protected Icon iconFor(Object newValue) {
        return iconFor((StationType)newValue);
    }

}
