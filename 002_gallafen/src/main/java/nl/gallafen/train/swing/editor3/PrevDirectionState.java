/*
 * Direction state for the previous side panel of an ItemPanel. It is enabled only when the route
 * resolver has data; activation restores the backward lanes and deactivation restores the default
 * previous option, both through the panel.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.layout.RouteResolver;

class PrevDirectionState extends DirectionStateBase {

    // local fields --------------------------------------------------------------------------------------------------//

    final RouteResolver settings;
    final ItemPanel panel;

    // constructors --------------------------------------------------------------------------------------------------//

    PrevDirectionState(ItemPanel panel, RouteResolver settings) {
        this.panel = panel;
        this.settings = settings;
    }

    @Override
    public boolean isEnabled() {
        return !settings.isEmpty();
    }

    @Override
    public void onActivate() {
        panel.restorePrev();
    }

    @Override
    public void onDeactivate() {
        panel.restoreDefaultPrev();
    }

}
