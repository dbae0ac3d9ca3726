package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows a route by its own text.
 */
public final class RouteModel extends AbstractRenderer {

    @Override
    public Class getValueClass() {
        return Route.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.ROUTE.getText();
    }
}
