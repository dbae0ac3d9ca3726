package nl.gallafen.train.swing.icons;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.train.model.routing.MarkerKind;

/**
 * An icon for marker.
 *
 * @see MarkerKind
 */
public class MarkerIcon extends ValueIcon {

    /**
     * All marker images are loaded once at NORMAL size and shared by every instance.
     */
    private static final IconSize normalStyle = IconSize.NORMAL;

    private static final Icon startMarker = ResourceIcon.create("marker.start", normalStyle);

    private static final Icon finishMarker = ResourceIcon.create("marker.finish", normalStyle);

    private static final Icon startFinishMarker = ResourceIcon.create("marker.finish.start", normalStyle);

    /**
     * Creates a new icon.
     */
    public MarkerIcon() {
        this(MarkerKind.NONE);
    }

    /**
     * Creates a new icon.
     */
    public MarkerIcon(MarkerKind kind) {
        super(normalStyle, MarkerKind.class);
        // The initial value is set so the icon is ready to paint right after construction.
        setValue(kind);
    }

    protected Icon iconFor(MarkerKind kind) {
        Icon icon;
        // A null kind throws a NullPointerException from the switch; NONE and other kinds return
        // no icon.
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
        default:
            icon = null;
        }
        return icon;
    }

    @Override
    protected Icon iconFor(Object v) {
        return iconFor((MarkerKind) v);
    }

}
