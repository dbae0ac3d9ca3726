/*
 * Lets the user pick and edit trackroutes: the combo lists the routes of the train state's
 * trackroute provider, and a TrackrouteItemEditor edits the one chosen. While the tab is attached,
 * the list holds those routes and a forwarder given the list is registered with the provider.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import nl.gallafen.train.model.TrackrouteProvider;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.TrackrouteEditorFactory;
import nl.gallafen.train.swing.editor5.TrackrouteItemEditor;
import nl.gallafen.train.swing.listener.list.TrackrouteList;
import nl.gallafen.train.swing.listeners.TrackrouteForwarder;

public final class TrackrouteTab extends EditorTab {
    private final TrackrouteList trackroutes = new TrackrouteList();
    private final TrackrouteForwarder trackrouteListener = new TrackrouteForwarder(trackroutes);
    private final TrackrouteProvider routeProvider;

    public TrackrouteTab(MainFrame context) {
        super(context);
        routeProvider = context.getTrainState().getTrackrouteProvider();
        var editor = new TrackrouteItemEditor(context, null);
        var combo = TrackrouteEditorFactory.create("trackroute");
        combo.bindTo(trackroutes);
        setup(editor, combo);
    }

    @Override
    public void onAttach() {
        trackroutes.setItems((Collection) routeProvider.getTrackroutes());
        routeProvider.addListener(trackrouteListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        // The editor detaches before the forwarder is removed and the list is emptied, the reverse
        // of onAttach.
        super.onDetach();
        routeProvider.removeListener(trackrouteListener);
        trackroutes.clearItems();
    }

}
