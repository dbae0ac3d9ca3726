package nl.gallafen.train.swing;

import nl.gallafen.train.events.TrainChangeListener;
import nl.gallafen.train.layout.FeedbackManager;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.swing.dispatch.EdtDispatchBase;

class ModuleSetListener extends EdtDispatchBase {
    final TrainChangeListener module;
    final ModuleMonitorPanel owner;

    ModuleSetListener(ModuleMonitorPanel owner, TrainChangeListener module) {
        this.owner = owner;
        this.module = module;
    }

    /**
     * A module was loaded in the interface set. 
     * If the last slot then the views numbers are made consistent.
     */
    @Override
    protected void handleStarted(FeedbackManager manager, SensorSlots newModel) {
        // The new slot is listened to first; the view grows to the module's count, and when it
        // does not grow only that slot's row is repainted.
        int ms = manager.getModuleCount();
        newModel.addListener(module);
        if (ms > owner.getModuleCount()) {
            owner.setModuleCount(ms);
        } else {
            owner.repaintSlot(newModel, -1);
        }
    }
    
    
    /**
     * A module was removed in the interface set. 
     * If that was the last slot then the views numbers are made consistent.
     */
    @Override
    protected void handleStopped(FeedbackManager manager, SensorSlots oldModel) {
        // Shrinks the view only when exactly its last row was removed, and never below one row;
        // the slot's listener is always removed.
        int ms = manager.getModuleCount();
        oldModel.removeListener(this.module);
        if (ms >= 1 && ms == owner.getModuleCount() - 1) {
            owner.setModuleCount(ms);
        }
    }
}
