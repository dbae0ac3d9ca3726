/*
 * Render state for printing that overrides two answers of SwitchboardState and inherits the rest:
 * items are always painted and never shown as enabled.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.swing.render.ItemTheme;

/**
 * Render state used for printing: always painted, never enabled.
 */
class FixedSwitchboardState extends SwitchboardState
{
    final SwitchboardPanel switchboard2;

    FixedSwitchboardState(SwitchboardPanel switchboard, ItemTheme style)
    {
        super(switchboard, style);

        switchboard2 = switchboard;
    }

    @Override
    public boolean isPainted()
    {
        // The base class paints only at zoom 0.5 or above, so this lets printed output draw at any
        // scale.
        return true;
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }
}
