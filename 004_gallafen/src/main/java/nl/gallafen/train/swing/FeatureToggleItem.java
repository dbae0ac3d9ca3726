/*
 * Menu toggle bound to a checkbox item; each open builds a new SpeedMeasurementPanel for the
 * owner's application and shows it with a FeatureToggleAction tied to that same panel.
 */
package nl.gallafen.train.swing;

import javax.swing.JCheckBoxMenuItem;

import nl.gallafen.train.swing.editor3.SpeedMeasurementPanel;

class FeatureToggleItem extends ToggleWindow {
    final TrainControlFrame owner;
    
    FeatureToggleItem(TrainControlFrame owner, TrainController errorSink, String key, String name, JCheckBoxMenuItem checkbox) {
        super(errorSink, key, name, checkbox);
        this.owner = owner;
    }

    @Override
    public void open() {
        SpeedMeasurementPanel panel = new SpeedMeasurementPanel(owner.getApplication());
        showComponent(panel, new FeatureToggleAction(this, panel));
    }
    
    
}
