package nl.gallafen.train.swing;

import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.swing.dispatch.EdtDispatchIntBase;

class ModuleListener extends EdtDispatchIntBase {
    final ModuleMonitorPanel owner;

    ModuleListener(ModuleMonitorPanel owner) {
        this.owner = owner;
    }

    /**
     * This is a change to a module; repainted only when
     * connected chambers are shown.
     */
    @Override
    protected void handleStarted(SensorSlots slots, int id) {
        if (owner.isConnectedShown()) {
            owner.repaintSlot(slots, id);
        }
    }

    /**
     * This is a change to a module; the affected address is repainted.
     */
    @Override
    protected void handleStopped(SensorSlots slots, int id) {
        owner.repaintSlot(slots, id);
    }
}
