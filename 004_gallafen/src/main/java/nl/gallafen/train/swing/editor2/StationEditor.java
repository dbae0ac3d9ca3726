/*
 * Edits stations: a TimeListSelector picks a station, a StationPanel on the second tab edits it,
 * and a switchboard view on the first tab shows the station elements. The StationState is shared
 * by the panel, the switchboard and callers of getState. load points the switchboard at the
 * state's elements, fills the list and subscribes the adapter; unload reverses this and resets the
 * state and selection.
 */
package nl.gallafen.train.swing.editor2;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import java.util.Collection;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.BoardView;
import nl.gallafen.train.swing.editor3.StationPanel;
import nl.gallafen.train.swing.view.adapter.StationItemAdapter;
import nl.gallafen.train.swing.items.model.StationModel;
import nl.gallafen.train.swing.render.StationState;
import nl.gallafen.train.swing.board.StationItem;
import nl.gallafen.train.swing.settings.list.TimeListSelector;

public class StationEditor extends TabbedEditor {

    private final StationModel listModel;
    private final StationItemAdapter binding;
    private final StationManager layout;

    private final BoardView switchboard;
    /**
     * Handed to the StationPanel and read by load for the switchboard, so both work on the same
     * elements.
     */
    private final StationState state = new StationState();

    public StationEditor(TrainController trainController) {
        super(trainController);
        switchboard = new BoardView();
        listModel = new StationModel();
        binding = new StationItemAdapter(listModel);
        layout = trainController.getState().getStations();
        // Created before initialize, which calls buildLayout and needs switchboard already set.
        StationPanel stationPanel = new StationPanel(trainController, null, state);
        TimeListSelector selector = new TimeListSelector("station", true);
        selector.setModel(listModel);
        initialize(stationPanel, selector);
    }

    @Override
    protected void buildLayout(DefaultFormBuilder builder, int cols) {
        builder.appendSeparator(Messages.get("switchboard"));
        builder.appendRow("fill:default:grow");
        // With cols of 1 the switchboard spans 2 + 1 = 3 columns, the full width, in a growing
        // row.
        builder.append(switchboard.getComponent(), 2 + cols);
    }

    public StationState getState() {
        return state;
    }

    public void onItemAdded(StationItem item) {
    }

    public void onItemRemoved(StationItem item) {
    }

    @Override
    public void load() {
        // The switchboard gets the elements before the list is filled and the editor is loaded.
        switchboard.setElements(state.getElements());
        listModel.setItems((Collection) layout.getAll());
        layout.addListener(binding);
        super.load();
    }

    @Override
    public void unload() {
        // After editing is cancelled, the listener, the list, the shared state and the selection
        // are each cleared in turn.
        super.unload();
        layout.removeListener(binding);
        listModel.clear();
        state.reset();
        switchboard.clearSelection();
    }

}
