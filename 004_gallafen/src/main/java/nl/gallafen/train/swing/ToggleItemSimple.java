/*
 * Menu toggle bound to a checkbox item; each open builds a new LocomotiveEditor2 for the owner's
 * application and shows it through the inherited showPanel.
 */
package nl.gallafen.train.swing;

import javax.swing.JCheckBoxMenuItem;

import nl.gallafen.train.swing.editor3.LocomotiveEditor2;

class ToggleItemSimple extends ToggleWindow {
    final TrainControlFrame owner;

    ToggleItemSimple(TrainControlFrame owner, TrainController errorSink, String key, String name, JCheckBoxMenuItem checkbox) {
        super(errorSink, key, name, checkbox);
        this.owner = owner;
    }

    @Override
    public void open() {
        showPanel(new LocomotiveEditor2(owner.getApplication(), 2, 3));
    }
    
    
}
