/*
 * Direction state for the next side panel of an ItemPanel. It is enabled only when the route
 * resolver has data; activation restores the forward lanes and deactivation restores the default
 * next option, both through the panel.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.layout.RouteResolver;

class NextDirectionState extends DirectionStateBase {

    // local fields --------------------------------------------------------------------------------------------------//

    final RouteResolver settings;
    final ItemPanel panel;

    // constructors --------------------------------------------------------------------------------------------------//

    NextDirectionState(ItemPanel panel, RouteResolver settings) {
        this.panel = panel;
        this.settings = settings;
    }

    @Override
    public boolean isEnabled() {
        return !settings.isEmpty();
    }

    @Override
    public void onActivate() {
        panel.restoreNext();
    }

    @Override
    public void onDeactivate() {
        panel.restoreDefaultNext();
    }

}
