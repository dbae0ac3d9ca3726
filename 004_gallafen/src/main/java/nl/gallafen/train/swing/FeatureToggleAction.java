/*
 * Close handler for a speed-measurement window: whether the window may close is left to the
 * panel's canClose, and closing disposes that panel.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.swing.editor3.SpeedMeasurementPanel;

class FeatureToggleAction extends CloseHandler {
    final SpeedMeasurementPanel panel;
    final FeatureToggleItem owner;

    FeatureToggleAction(FeatureToggleItem owner, SpeedMeasurementPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }


    @Override
    public boolean canClose() {
        return panel.canClose();
    }


    @Override
    public void close() {
        panel.dispose();
    }
    
    
}
