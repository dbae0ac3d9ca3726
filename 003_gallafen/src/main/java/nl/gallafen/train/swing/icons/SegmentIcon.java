package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Marker;
import nl.gallafen.train.model.RelayPins;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.route.LayoutView;

/**
 * Produces segment icons.
 *
 * @see RelayType
 * @see IconPainter
 */
public final class SegmentIcon extends PaintedIcon {

    private RelayType	kind;
    
    private RelayPins	scope;

    /**
     * Creates a new icon.
     */
    public SegmentIcon() {
        this(RelayType.NONE);
    }

    /**
     * Creates a new icon.
     */
    public SegmentIcon(RelayType kind) {
        // Defaults to the ALL pin scope.
        this(kind, RelayPins.ALL);
    }

    /**
     * Creates a new icon.
     */
    public SegmentIcon(RelayType kind, RelayPins pins) {
        this(kind, pins, 1.0);
    }

    /**
     * Creates a scaled icon.
     */
    public SegmentIcon(RelayType kind, RelayPins pins, double scale) {
        super(scale);
        this.kind = kind;
        this.scope = pins;
    }

    /**
     * Returns the segment kind.
     */
    public RelayType getKind() {
        return kind;
    }
    
    /**
     * Sets a new kind.
     */
    public void setKind(RelayType value) {
        kind = value;
    }

    /**
     * Returns the pins scope.
     */
    public RelayPins getScope() {
        return scope;
    }

    /**
     * Sets the new pins scope.
     */
    public void setScope(RelayPins value) {
        scope = value;
    }

    @Override
    public void setAddress(Marker marker) {
        // Only a RelayPins marker sets the scope; any other marker, including null, resets it to
        // ALL.
        if (marker instanceof RelayPins) {
            setScope((RelayPins) marker);
        } else {
            setScope(RelayPins.ALL);
        }
    }

    @Override
    public void paintIcon(Component c, Graphics source, int x, int y) {
        // The painter is opened here and must be closed by finish after drawing.
        IconPainter p = IconPainter.begin();
        p.init(source, x, y, size);
        LayoutView view = p.view();
        // Draws on channel 1 of the painter using the current kind and pin scope.
        view.drawRelays(p.channel(1), kind, scope);
        p.finish();
    }
}
