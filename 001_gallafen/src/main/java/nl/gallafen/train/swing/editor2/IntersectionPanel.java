/*
 * Builds an editor tab for intersections, with a list control, an item editor and a switchboard
 * pane below them. While the tab is attached, DepotListener keeps the list model in step with the
 * train state's intersection model. onAttach fills the list before registering that binder and
 * calls the base attach last. onDetach calls the base detach first, then unregisters the binder
 * and clears the list, the route selection and the switchboard. One RouteModel is shared by the
 * item editor and notifyAccept.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.core.items.RouteModel;
import nl.gallafen.train.model.IntersectionModel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.widgets.combo.IntersectionControl;
import nl.gallafen.train.swing.editor5.IntersectionEditor;
import nl.gallafen.train.swing.editor5.RouteEditorPane;
import nl.gallafen.train.swing.lists.models.IntersectionListModel;
import nl.gallafen.train.swing.listeners.DepotListener;
import nl.gallafen.util.Messages;

public final class IntersectionPanel extends EditorTab {
    
    private final IntersectionListModel intersectionModel;
    private final DepotListener intersectionBinder;
    private final IntersectionModel settings;
    private final RouteEditorPane switchboard;
    /**
     * This model lives as long as the tab, but onDetach clears its selection, so a later attach
     * shows no previously chosen route.
     */
    private final RouteModel routeModel = new RouteModel();
    
    public IntersectionPanel(MainFrame frame){
        super(frame);
        this.switchboard = new RouteEditorPane(frame.getSwitchboard(), frame);
        this.intersectionModel = new IntersectionListModel();
        this.intersectionBinder = new DepotListener(intersectionModel);
        this.settings = frame.getTrainState().getIntersectionModel();
    
        // The item editor gets the same routeModel that notifyAccept returns, so selections made
        // there are what callers read.
        IntersectionEditor itemPane = new IntersectionEditor(frame, null, routeModel);
        IntersectionControl ctrl = IntersectionControl.create("intersection");
        ctrl.setModel(intersectionModel);
        addTab(itemPane, ctrl);
    }
    
    @Override
    protected void buildLayout(LayoutBuilder lb) {
        lb.add(Messages.getString("switchboard"));
        lb.addSpan(switchboard.getComponent());
    }
    
    public RouteModel notifyAccept(){
        return routeModel;
    }
    
    @Override
    public void onAttach() {
        // The switchboard is pointed at the current route before the list is filled and listening
        // starts.
        switchboard.setRoute(routeModel.getSelected());
        intersectionModel.setItems(settings.getItems());
        settings.addListener(intersectionBinder);
        super.onAttach();
    }
    
    @Override
    public void onDetach() {
        // The base detach runs first here, the reverse of onAttach, where the base attach runs
        // last.
        super.onDetach();
        settings.removeListener(intersectionBinder);
        intersectionModel.clear();
        routeModel.clearSelected();
        switchboard.clearSelection();
    }
    
    @Override
    public void onDispose() {
        // The switchboard editor is reset before the base class disposes the tab.
        switchboard.resetEditor();
        super.onDispose();
    }
}
