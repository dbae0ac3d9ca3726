/*
 * Reacts to TrainRoster events on behalf of a VehicleControlPanel. It compares roster trains by
 * identity with the panel's getSelectedLocomotive() result.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.listeners.SwingSectionListener;

/**
 * Clears or moves the panel's vehicle selection when the tracked train is removed or the
 * registry changes. The other train callbacks do nothing.
 */
final class SelectionHandler extends SwingSectionListener {

    final VehicleControlPanel editor;
    
    SelectionHandler(VehicleControlPanel panel) {
        super();
        this.editor = panel;
    }
    
    @Override
    public void onAxleOpen(TrainRoster registry, Train2 train) {
    }

    @Override
    public void onAxleDetail(TrainRoster registry, Train2 train, TrainProperty2 name, Object v) {
    }

    @Override
    protected void onTrainAdded(TrainRoster registry, Train2 train) {
    }

    @Override
    protected void onTrainRemoved(TrainRoster registry, Train2 train) {
        // Only the exact selected instance triggers this; removing any other train changes
        // nothing.
        if (editor.getSelectedLocomotive() == train) {
            // The cast gives the null argument the Train2 type used by this setSelectedVehicle
            // call.
            editor.setSelectedVehicle((Train2)null);
        }

    }

    @Override
    protected void onTrainChanged(TrainRoster registry, Train2 train, TrainProperty2 name) {
    }

    @Override
    protected void onTrainsChanged(TrainRoster registry) {
        Train2 train = editor.getSelectedLocomotive();
        if (train != null) {
            // The selection is looked up again by name. When the roster now returns a different
            // object for that name, that object replaces the selection. Example: if a train named
            // "A" is replaced by a new instance also named "A", the panel switches to the new one.
            Train2 check = (Train2)registry.get(train.getName());
            if (check != train) {
                editor.setSelectedVehicle(check);
            }
        }
    }

}
