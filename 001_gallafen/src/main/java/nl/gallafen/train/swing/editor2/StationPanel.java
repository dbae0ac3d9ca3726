/*
 * Builds an editor tab for stations, with a list control, a StationItemPanel and a switchboard
 * pane below them. While the tab is attached, SpurListener keeps the list model in step with the
 * train state's station model. onAttach points the switchboard at the selected route, fills the
 * list, registers the binder and calls the base attach last. onDetach calls the base detach first,
 * then unregisters the binder and clears the list, the selection and the switchboard. One
 * StationSelection is shared with the item editor and returned by notifyAccept.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.core.items.StationItem;
import nl.gallafen.train.core.items.StationSelection;
import nl.gallafen.train.model.StationModel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.widgets.combo.StationControl;
import nl.gallafen.train.swing.editor5.RouteEditorPane;
import nl.gallafen.train.swing.editor5.StationItemPanel;
import nl.gallafen.train.swing.lists.models.StationListModel;
import nl.gallafen.train.swing.listeners.SpurListener;
import nl.gallafen.util.Messages;
import nl.gallafen.swing.layout.LayoutBuilder;

public final class StationPanel extends EditorTab {
    
    private final StationListModel stationModel;
    private final SpurListener stationBinder;
    private final StationModel settings;
    private final RouteEditorPane switchboard;
    /**
     * This selection lives as long as the tab, but onDetach clears it, so a later attach starts
     * with nothing selected.
     */
    private final StationSelection selection = new StationSelection();
    
    public StationPanel(MainFrame frame){
        super(frame);
        this.switchboard = new RouteEditorPane(frame.getSwitchboard(), frame);
        this.stationModel = new StationListModel();
        this.stationBinder = new SpurListener(stationModel);
        this.settings = frame.getTrainState().getStationModel();
        
        // The item editor receives the same selection object that notifyAccept hands out, so edits
        // there are what callers read.
        StationItemPanel itemPane = new StationItemPanel(frame, null, selection);
        StationControl ctrl = StationControl.create("station");
        ctrl.setModel(stationModel);
        addTab(itemPane, ctrl);
    }
    
    @Override
    protected void buildLayout(LayoutBuilder lb) {
        lb.add(Messages.getString("switchboard"));
        lb.addSpan(switchboard.getComponent());
    }
    
    public void onSelected(StationItem item){
    
    }
    
    public void onDeselected(StationItem item){
    
    }
    
    public StationSelection notifyAccept(){
        return selection;
    }
    
    @Override
    public void onAttach() {
        switchboard.setRoute(selection.getSelected());
        stationModel.setItems(settings.getItems());
        settings.addListener(stationBinder);
        super.onAttach();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        settings.removeListener(stationBinder);
        stationModel.clear();
        selection.clearSelected();
        switchboard.clearSelection();
    }
    
    @Override
    public void onDispose() {
        // The switchboard editor is reset before the base class disposes the tab.
        switchboard.resetEditor();
        super.onDispose();
    }
}
