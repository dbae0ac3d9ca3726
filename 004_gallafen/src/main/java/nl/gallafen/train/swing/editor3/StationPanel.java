package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.render.StationState;
import nl.gallafen.train.swing.view.StationView;

/**
 * Detail editor for stations: the name, description and comment of a station. The station state
 * belongs to the switchboard the editor shows beside this panel.
 */
public class StationPanel extends ItemDetailPanel<StationView> {

    private final StationManager stations;

    private final StationState state;

    public StationPanel(TrainController controller, StationView view, StationState state) {
        super(controller, controller.getState().getStations(), view);
        this.stations = controller.getState().getStations();
        this.state = state;
        // setUp is called last because it uses every field assigned above.
        setUp();
    }

    public StationState getState() {
        return state;
    }

    @Override
    protected void loadItem(Configurable2 device) {
        // The name, description and comment are loaded by the base panel.
    }

    /**
     * A new station is created as a station of type other; an existing one takes the entered
     * values.
     */
    @Override
    public Configurable2 prepare(Configurable2 generated) {
        BlockController2 station = (BlockController2) generated;
        if (station == null) {
            station = stations.createStation(getName(), getSelectionValue(), StationType.OTHER);
        } else {
            station.setName(getName());
            station.setComment(getSelectionValue());
        }
        station.setDescription(getDescription());
        return station;
    }

    /**
     * A station panel follows no lists of the layout, so there is nothing to attach.
     */
    @Override
    public void beginEdit() {
    }

    @Override
    public void cancelEdit() {
        discard();
    }
}
