package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneKind;
import nl.gallafen.train.route.LayoutView;

/**
 * An icon for a lane.
 *
 * @see LaneKind
 * @see IconPainter
 */
public final class StatusIcon extends SizedIcon {

    private boolean	active;
    
    private LaneKind	kind;

    /**
     * Creates a new icon.
     */
    public StatusIcon() {
        this(1.0);
    }

    /**
     * Creates a scaled icon.
     */
    public StatusIcon(double source) {
        this(LaneKind.NONE, source);
    }

    /**
     * Creates a new icon.
     */
    public StatusIcon(LaneKind k) {
        this(k, 1.0);
    }

    /**
     * Creates a scaled icon.
     */
    public StatusIcon(LaneKind k, double source) {
        super(source);
        active = true;
        kind = k;
    }

    /**
     * Returns the active indicator.
     */
    public boolean isActive() {
        return active;
    }
    
    /**
     * Returns the lane type.
     */
    public LaneKind getKind() {
        return kind;
    }
    
    /**
     * Sets a new active indicator.
     */
    public void setActive(boolean value) {
        active = value;
    }

    /**
     * Sets a new lane type.
     */
    public void setKind(LaneKind value) {
        kind = value;
    }

    /**
     * Initializes from a lane.
     */
    public void copyFrom(Turnout lane) {
        if (lane != null) {
            active = lane.isActive();
            kind = LaneKind.of(lane.getKind());
        } else {
            // A null lane yields an inactive NONE icon, while the constructors default to active.
            active = false;
            kind = LaneKind.NONE;
        }
    }

    @Override
    public void paintIcon(Component c, Graphics source, int x, int y) {
        IconPainter p = IconPainter.begin();
        p.init(source, x, y, size);
        // The painter is initialised with the target graphics, position and scale before prepare
        // and view are used.
        p.prepare();
        LayoutView view = p.view();
        // The view is shared through the painter, so it is reset before drawing this kind.
        view.reset();
        view.draw(kind);
        // Closes the painter started by begin; it runs after all drawing on the view.
        p.finish();
    }
}
