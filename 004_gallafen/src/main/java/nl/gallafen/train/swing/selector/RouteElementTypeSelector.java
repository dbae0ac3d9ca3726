/*
 * Radio-button group offering every RouteElementType with BLOCK passed as the preset, keyed on
 * route.element.type unless another key is given.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.choice.RadioGroup;
import nl.gallafen.train.route.RouteElementType;

/**
 * Selector for the type of route element.
 *
 */
public final class RouteElementTypeSelector extends RadioGroup {

    public RouteElementTypeSelector() {
        this("route.element.type");
    }

    public RouteElementTypeSelector(String key) {
        super(key, true, RouteElementType.BLOCK, RouteElementType.values());
    }
}
