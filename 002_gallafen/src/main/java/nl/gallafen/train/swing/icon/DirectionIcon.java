package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.model.Direction2;

/**
 * Shows a loaded image for forward and backward; other directions give no image, so the default
 * icon passed to the constructor is shown.
 */
public final class DirectionIcon extends ValueIcon {

	// Icon style used by this class.
	private static final IconSize style = IconSize.NORMAL;

    // References to the used icons.
    private static final Icon directionIcon = ResourceIcon.create("direction", style);
    private static final Icon forwardIcon = ResourceIcon.create("forward", style);
    private static final Icon backwardIcon = ResourceIcon.create("backward", style);

    // Factory method with the default icon of the style and initial state NONE.
    public static DirectionIcon createDefault() {
        // Only this factory uses the style's generic icon as fallback; the others use the
        // direction image.
        return new DirectionIcon(style.getIcon(), Direction2.NONE);
    }

    // Factory method with initial state NONE.
    public static DirectionIcon createNone() {
        return create(Direction2.NONE);
    }

    // Factory method with specified direction.
    public static DirectionIcon create(Direction2 direction) {
        return new DirectionIcon(directionIcon, direction);
    }

    // Constructor with icon to be supplied by factory methods.
    private DirectionIcon(Icon defaultIcon,
    		Direction2 direction) {
        super(defaultIcon, Direction2.class);
        // The initial value goes through setValue so the shown icon matches it from the start.
        setValue(direction);
    }

    // Get + set direction.
    public Direction2 getDirection() {
        return (Direction2)getValue();
    }

    public void setDirection(Direction2 newDirection) {
        setValue(newDirection);
    }

    // Select the icon for the direction.
    protected Icon iconFor(Direction2 direction) {
        Icon theIcon;
        // Throws NullPointerException if direction is null.
        switch (direction) {
	        case FORWARD:
	            theIcon = forwardIcon;
	            break;
	    	case BACKWARD:
	            theIcon = backwardIcon;
	            break;
	    		default:
	    			theIcon = null;
	    			break;
        }
        return theIcon;
    }

	@Override
	protected Icon iconFor(Object newValue) {
        return iconFor((Direction2)newValue);
    }

}
