package nl.gallafen.train.swing.editor2;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.util.Messages;

/**
 * Row editor for a route; the LabeledSelector is built with a null selector, so there is no type
 * to choose.
 */
class TrackrouteRowEditor extends TableRow {
    private final LabeledSelector panel;
    final TrackrouteDialog parent;

    TrackrouteRowEditor(TrackrouteDialog parent, SwitchingRoute route) {
        super(route);
        panel = new LabeledSelector(Messages.get("trackroute"), null);
        this.parent = parent;
    }

    @Override
    public LabeledSelector getNode() {
        if (needsUpdate(panel)) {
            // a route has no type selector to refresh
        }

        return panel;
    }

    /**
     * Items and rhythm are copied only when an element is being edited; otherwise the route stays
     * as createRoute made it.
     */
    public SwitchingRoute createElement(String id, String description) {
        SwitchingRoute result = ((RouteFactory) parent.getCollection()).createRoute(id, description);

        if (element != null) {
            copyFromParent(result);
        }

        return result;
    }

    public void applyElement(SwitchingRoute result) {
        copyFromParent(result);
    }

    /**
     * Requires a non-null element; copies items and rhythm.
     */
    private void copyFromParent(SwitchingRoute result) {
        result.setItems(((SwitchingRoute) element).getItems());
        result.setRhythm(((SwitchingRoute) element).getRhythm());
    }

    @Override
    public void applyElement(ResourceItem item) {
        applyElement((SwitchingRoute) item);
    }

    @Override
    public ResourceItem createElement2(String id, String description) {
        return createElement(id, description);
    }
}
