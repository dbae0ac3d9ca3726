/*
 * Maps a RouteType to a one-letter TextIcon with a colour for each type. A single label is reused,
 * so each iconFor call overwrites the text and colour that icons returned earlier also show. The
 * letters for shunt and mixed are derived once, at class load, from the types' labels.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.model.RouteType;

public final class ShuntTypeIcon extends ValueIcon {

	// Colors.
    public static final Color defaultColor = new Color(224, 160, 64);
    public static final Color shuntColor = new Color(0, 128, 128);
    public static final Color mixedColor = new Color(192, 64, 64);

    private static final String unknownText = "?";
    private static final String defaultText = "-";
    private static final String shuntText = initialOf(RouteType.SHUNT);
    private static final String mixedText = letterOf(RouteType.MIXED, 'M');

	// The text-drawing component for the different states.
	private final TextIcon label;

	// Construct with normal size.
    public ShuntTypeIcon() {
        this(IconSize.NORMAL);
    }

    // Constructor passes size argument to TextIcon.
    public ShuntTypeIcon(IconSize size) {
    	super(size, RouteType.class);
        label = new TextIcon(size);
    }

	protected Icon iconFor(RouteType type) {
        // For null the label is still set to a grey question mark, but no icon is returned.
        if (type == null) {
        	label.setText(unknownText);
        	label.setColor(Color.GRAY);
            return null;
        }

        // Set text and color per type.
        switch (type) {
        case SHUNT:
        	label.setText(shuntText);
            label.setColor(shuntColor);
            break;

        case MIXED:
        	label.setText(mixedText);
            label.setColor(mixedColor);
            break;

        case DEFAULT:
        	label.setText(defaultText);
        	label.setColor(defaultColor);
        	break;
            
        // Unmatched types show a question mark in the default colour, unlike the grey used for
        // null.
        default:
        	label.setText(unknownText);
            label.setColor(defaultColor);
            break;
        }

        // Return the drawn icon.
        return label;
	}

	private static final String initialOf(RouteType type) {
		// Returns the upper-cased first character; an empty label would make substring throw.
		return type.getLabel().substring(0, 1).toUpperCase();
	}

	// The given letter if the label contains it, else the first letter.
	private static final String letterOf(RouteType type, char cOr) {
		String name = type.getLabel().toUpperCase();
		int nOr = name.indexOf(cOr);
		// For a label such as "Gemengd", the upper-cased "GEMENGD" has M at index 2, which gives
		// "M"; a label without the letter falls back to its first character.
		return (nOr < 0
				? name.substring(0, 1)
				: name.substring(nOr, nOr + 1));
	}
	
	@Override
	protected Icon iconFor(Object newValue) {
        // A null value reaches the null branch, while any other value that is not a RouteType
        // throws ClassCastException.
        return iconFor((RouteType)newValue);
    }

}
