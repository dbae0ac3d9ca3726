/*
 * Edits track routes: a CountListSelector picks a route and a TrackRoutePanel on the second tab
 * edits it. load fills the list from the route manager and subscribes the adapter; unload cancels
 * the edit, then removes the listener and empties the list.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.TrackRoutePanel;
import nl.gallafen.train.swing.view.adapter.TrackRouteItemAdapter;
import nl.gallafen.train.swing.items.model.TrackrouteModel;
import nl.gallafen.train.swing.settings.list.CountListSelector;

public class TrackrouteEditor extends TabbedEditor {

    private final TrackrouteModel listModel = new TrackrouteModel();
    /**
     * Keeps listModel in step with the route manager while it is registered as a listener.
     */
    private final TrackRouteItemAdapter binding = new TrackRouteItemAdapter(listModel);
    private final ActionSequenceManager layout;

    public TrackrouteEditor(TrainController trainController) {
        super(trainController);
        layout = trainController.getState().getTrackRoutes();
        TrackRoutePanel routePanel = new TrackRoutePanel(trainController, null);
        CountListSelector selector = new CountListSelector("trackroute", true);
        selector.setModel(listModel);
        initialize(routePanel, selector);
    }

    @Override
    public void load() {
        // Filled before super.load so the remembered route can be selected.
        listModel.setItems((Collection) layout.getAll());
        layout.addListener(binding);
        super.load();
    }

    @Override
    public void unload() {
        // Runs in reverse order to load, so editing stops before the list is cleared.
        super.unload();
        layout.removeListener(binding);
        listModel.clear();
    }

}
