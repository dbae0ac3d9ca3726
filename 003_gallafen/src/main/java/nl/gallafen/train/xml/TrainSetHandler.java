/*
 * Reads a set of routes that point to existing train routes by name. It builds a RouteSelection
 * from the selected index and the routes gathered by the base class.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.RouteSelection;

public final class TrainSetHandler extends RoutesHandler2 {

    public TrainSetHandler(ConfigContext context) {
        super(context);
    }

    public RouteSelection buildTrainSet() {
        return RouteSelection.of(getSelectedIndex(), getRoutes());
    }

    public RouteSelection getTrainSet() {
        return buildTrainSet();
    }

    protected Train getTrainPart(String tag) {
        return resolveItem(tag);
    }

    @Override
    protected Train createItem(String tag) {
        // Looks each item up in the layout instead of creating it, so an unknown name yields null.
        return getTrainPart(tag);
    }

    @Override
    public Object getResult() {
        return getTrainSet();
    }

    /** The train route of the layout of that name; null when the layout holds none. */
    private Train resolveItem(String name) {
        return (Train) getLayout().getTrainFactory().get(name);
    }
}
