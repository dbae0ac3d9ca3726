package nl.gallafen.train.swing.icon;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.model.WagonType;

/**
 * Shows a wagon type's code as a coloured label; one TextIcon is reused for every value.
 */
public final class WagonTypeIcon extends ValueIcon {

	// The text-drawing component for the different states.
	private final TextIcon label;

    // Constructor with given size.
    public WagonTypeIcon(IconSize size) {
    	super(size, WagonType.class);
        label = new TextIcon(size);
    }

	protected Icon iconFor(WagonType type) {
		 if (type == null) {
	            return null;
	        } else {
	    		// The code text is shown as given, with no shortening.
	    		label.setText(type.getCode());
	    		
	    		// Set the background color by kind of type.
	    		if (type.isAutoCode()) {
	    			label.setColor(cargoColor);
	    		} else if (type.isKnown()) {
	    			label.setColor(passengersColor);
        		} else {
        			// Types that are neither auto-coded nor known are shown in grey.
        			label.setColor(Color.GRAY);
        		}
        		
	    		// Return the drawn icon.
	    		return label;
	    }
	}

	@Override
	protected Icon iconFor(Object newValue) {
		return iconFor((WagonType)newValue);
	}
    
}
