/*
 * Switchable icon that maps a BlockMarker value to one of three shared image icons, each looked up
 * by alias at normal size. The constructor passes that size and the BlockMarker value type to the
 * base class and then stores the initial marker. resolveIcon casts the generic value and delegates
 * to iconFor.
 */
package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.SwitchableIcon;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.train.route.BlockMarker;

/**
 * Icon for a {@link BlockMarker} value.
 */
public class MarkerIcon extends SwitchableIcon {

    private static final IconSize SIZE = IconSize.NORMAL;
    private static final Icon startIcon;
    private static final Icon finishIcon;
    private static final Icon startFinishIcon;
    static {
        startIcon = IconLookup.lookupAlias( "marker.start", SIZE );
        finishIcon = IconLookup.lookupAlias( "marker.finish", SIZE );
        startFinishIcon = IconLookup.lookupAlias( "marker.finish.start", SIZE );
    }

    public MarkerIcon() {
        this( BlockMarker.NONE );
    }

    public MarkerIcon( BlockMarker type ) {
        super( SIZE, BlockMarker.class );
        setValue( type );
    }

    public Icon iconFor( BlockMarker marker ) {
        Icon icon;
        switch ( marker ) {
            case START:
                icon = startIcon;
                break;
            case FINISH:
                icon = finishIcon;
                break;
            case FINISH_START:
                icon = startFinishIcon;
                break;
            // NONE and any other marker yield no icon. A null marker makes the switch throw
            // NullPointerException instead.
            default:
                icon = null;
        }
        return icon;
    }

    @Override
    protected Icon resolveIcon( Object value ) {
        // A value of another type fails here with ClassCastException.
        return iconFor( (BlockMarker) value );
    }

}
