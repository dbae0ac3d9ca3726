/*
 * Maps a BlockMarker value to one of three resource icons of normal size. The three icons are
 * created once, when the class loads, and every instance shares them. The Object overload of
 * iconFor, which overrides ValueIcon, casts its argument and hands it to the typed overload.
 */
package nl.gallafen.train.swing.icons;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.train.route.BlockMarker;

/**
 * An icon for marker.
 *
 * @see BlockMarker
 */
public class MarkerIcon extends ValueIcon {

    private static final IconSize normalStyle = IconSize.NORMAL;

    private static final Icon startMarker = ResourceIcon.create("marker.start", normalStyle);

    private static final Icon finishMarker = ResourceIcon.create("marker.finish", normalStyle);

    private static final Icon startFinishMarker = ResourceIcon.create("marker.finish.start", normalStyle);

    /**
     * Creates a new icon.
     */
    public MarkerIcon() {
        // With no argument the icon starts on NONE, which the typed iconFor turns into no icon.
        this(BlockMarker.NONE);
    }

    /**
     * Creates a new icon.
     */
    public MarkerIcon(BlockMarker kind) {
        super(normalStyle, BlockMarker.class);
        setValue(kind);
    }

    protected Icon iconFor(BlockMarker kind) {
        Icon icon;
        switch (kind) {
        case START:
            icon = MarkerIcon.startMarker;
            break;
        case FINISH:
            icon = finishMarker;
            break;
        case FINISH_START:
            icon = startFinishMarker;
            break;
        // NONE, and any constant not listed above, gives null rather than an icon.
        default:
            icon = null;
        }
        return icon;
    }

    @Override
    protected Icon iconFor(Object v) {
        // A value that is not a BlockMarker fails the cast with ClassCastException. A null value
        // gets through the cast and then throws NullPointerException at the switch.
        return iconFor((BlockMarker) v);
    }

}
