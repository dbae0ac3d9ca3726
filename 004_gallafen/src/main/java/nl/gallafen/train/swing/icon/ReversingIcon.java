/*
 * Switchable icon that shows a TrainDirection as a forward or backward arrow, passing a general
 * direction icon to the base class. All three icons are looked up once by alias at normal size
 * when the class loads. getDirection and setDirection read and write the base class's stored
 * value, and resolveIcon maps that value through iconFor.
 */
package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.SwitchableIcon;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.train.model.TrainDirection;

/**
 * Direction icon, with backward and forward arrows applied.
 */
public final class ReversingIcon extends SwitchableIcon {

    private static final IconSize iconSize;
    private static final Icon directionIcon;
    private static final Icon forwardIcon;
    private static final Icon backwardIcon;
    
    static {
        iconSize = IconSize.NORMAL;
        directionIcon = IconLookup.lookupAlias( "direction", iconSize );
        forwardIcon = IconLookup.lookupAlias( "forward", iconSize );
        backwardIcon = IconLookup.lookupAlias( "backward", iconSize );
    }

    public ReversingIcon() {
        this( TrainDirection.NONE );
    }

    public ReversingIcon( TrainDirection direction ) {
        super( directionIcon, TrainDirection.class );
        setValue( direction );
    }

    public TrainDirection getDirection() {
        return (TrainDirection) getValue();
    }

    public void setDirection( TrainDirection direction ) {
        setValue( direction );
    }

    protected Icon iconFor( TrainDirection dir ) {
        Icon icon;
        switch ( dir ) {
            case FORWARD:
                icon = forwardIcon;
                break;
            case BACKWARD:
                icon = backwardIcon;
                break;
            // NONE and any other direction map to no icon. A null direction makes the switch throw
            // NullPointerException.
            default:
                icon = null;
        }
        return icon;
    }

    @Override
    protected Icon resolveIcon( Object value ) {
        return iconFor( (TrainDirection) value );
    }

}
