/*
 * Answers rendering questions from the live state of its switchboard panel: occupancy follows
 * compact mode, labels show unless the panel is locked, and painting and highlighting depend on
 * the current zoom.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.swing.render.ItemTheme;
import nl.gallafen.train.swing.render.StyleDelegate;

/**
 * Render state for the switchboard panel.
 */
class SwitchboardState extends StyleDelegate
{
    final SwitchboardPanel switchboard;

    public SwitchboardState(SwitchboardPanel switchboard, ItemTheme style)
    {
        super(style);

        this.switchboard = switchboard;
    }

    public boolean isOccupied()
    {
        return switchboard.isCompact();
    }

    public boolean isLabelVisible()
    {
        return !switchboard.isLocked();
    }

    public boolean isPainted()
    {
        return switchboard.getZoom() >= 0.5;
    }

    public boolean isHighlighted()
    {
        // Needs hidden labels and a zoom of at least 1.25; at zoom 1.0, or with labels shown,
        // highlighting is off.
        return !isLabelVisible() && switchboard.getZoom() >= 1.25;
    }

    public boolean isEnabled()
    {
        return true;
    }

    public float getLineWidth()
    {
        return 21.0F;
    }

    public float getFontSize()
    {
        return 21.0F;
    }
}
