/*
 * Builds an editor tab for lanes, adding direction, width and alignment fields for one current
 * LaneItem and a switchboard pane to the usual list and item editor. setCurrent copies a lane's
 * values into the fields and store copies them back. A width change writes all three fields into
 * the current lane at once and refreshes the switchboard route. Alignment is enabled only while
 * the width is above zero. PlatformListener keeps the list model in step with the lane model while
 * the tab is attached. onDetach clears the current lane, the selection and the switchboard.
 */
package nl.gallafen.train.swing.editor2;

import javax.swing.event.ChangeEvent;

import nl.gallafen.text.Alignment;
import nl.gallafen.swing.input.FloatSliderField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.board.edit.LaneFactory;
import nl.gallafen.train.core.items.LaneItem;
import nl.gallafen.train.core.items.TurnoutState;
import nl.gallafen.train.model.LaneModel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.widgets.combo.LaneControl;
import nl.gallafen.train.swing.editor5.AlignmentSelector;
import nl.gallafen.train.swing.editor5.LaneItemPanel;
import nl.gallafen.train.swing.editor5.OrientationSelector;
import nl.gallafen.train.swing.editor5.RouteEditorPane;
import nl.gallafen.train.swing.lists.models.LaneListModel;
import nl.gallafen.train.swing.listeners.PlatformListener;
import nl.gallafen.util.Messages;

public final class LanePanel extends EditorTab {
    
    private final LaneListModel laneModel = new LaneListModel();
    private final PlatformListener laneBinder = new PlatformListener(laneModel);
    private final LaneModel settings;
    private final OrientationSelector direction;
    private final AlignmentSelector align;
    private final FloatSliderField width;
    private final RouteEditorPane switchboard;
    private final TurnoutState selection = new TurnoutState();
    private LaneItem current;
    
    public LanePanel(MainFrame frame){
        super(frame);
        this.switchboard = new RouteEditorPane(frame.getSwitchboard(), frame);
        
        this.direction = new OrientationSelector("text.direction");
        this.align = new AlignmentSelector("text.align", Alignment.CENTER, Alignment.LEFT, Alignment.RIGHT);
        this.width = FloatSliderField.create("text.width", 1, 10, 0.5f, 1f, 0f);
        // Only width changes trigger a store, so direction and alignment edits reach the lane only
        // through store or through the next width change.
        this.width.addChangeListener(this::onWidthChanged);
        
        this.settings = frame.getTrainState().getLaneModel();
        LaneItemPanel itemPane = new LaneItemPanel(frame, null);
        LaneControl ctrl = LaneControl.create("lane");
        ctrl.setModel(laneModel);
        addTab(itemPane, ctrl);
    }
    
    @Override
    protected void buildLayout(LayoutBuilder lb) {
        lb.add(direction.getLabelComponent());
        lb.add(direction.getInputComponent());
    
        lb.add(width.getLabelComponent());
        lb.add(width.getInputComponent());
        
        lb.add(align.getLabelComponent());
        lb.add(align.getInputComponent());
        lb.endSection();
        lb.add(Messages.getString("switchboard"));
        lb.addSpan(switchboard.getComponent());
    }
    
    private void onSelection(){
        // current is null before any setCurrent and after detach or dispose, and then a width
        // change only updates the alignment enable state.
        LaneItem item = current;
        if(item != null) {
            store(item);
            // The route shown comes from the shared selection, not from the lane just stored.
            switchboard.setRoute(selection.getSelected());
        }
    }
    
    private void onWidthChanged(ChangeEvent e){
        updateAlignEnabled();
        onSelection();
    }
    
    private void updateAlignEnabled(){
        // A width of 0 disables alignment, while 0.5 or more enables it.
        align.setEnabled(width.getValue() > 0);
    }
    
    public TurnoutState notifyAccept(){
        return selection;
    }
    
    public void setCurrent(LaneItem item){
        this.current = item;
        // item must be non-null. Its direction, alignment and width replace what the fields
        // showed.
        direction.setValue(item.getDirection());
        align.setValue(item.getAlign());
        width.setValue(item.getWidth());
    }
    
    /**
     * Shows the lane of the element a switchboard factory holds.
     */
    public void setCurrent(LaneFactory factory){
        setCurrent(factory.getLane());
    }
    
    public void store(LaneItem item){
        item.setDirection(direction.getValue());
        item.setAlign(align.getValue());
        item.setWidth(width.getValue());
        // This keeps the alignment enable state correct even when store is called directly rather
        // than from a width change.
        updateAlignEnabled();
    }
    
    /**
     * Writes the fields into the lane of the element a switchboard factory holds.
     */
    public void store(LaneFactory factory){
        store(factory.getLane());
    }
    
    @Override
    public void onAttach() {
        // The route is set and the list filled before the binder is registered, and the base
        // attach runs last.
        switchboard.setRoute(selection.getSelected());
        laneModel.setItems(settings.getItems());
        settings.addListener(laneBinder);
        super.onAttach();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        settings.removeListener(laneBinder);
        laneModel.clear();
        selection.clearSelected();
        switchboard.clearSelection();
        // current is cleared so that width changes after detach no longer write into a lane the
        // tab has let go.
        this.current = null;
    }
    
    @Override
    public void onDispose() {
        // Dispose also drops the current lane before resetting the switchboard and disposing the
        // base tab.
        this.current = null;
        switchboard.resetEditor();
        super.onDispose();
    }
}
