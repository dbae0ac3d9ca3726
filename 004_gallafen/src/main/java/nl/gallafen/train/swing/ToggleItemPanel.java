/*
 * Menu toggle bound to a checkbox item; each open builds a new LocomotiveListPanel for the owner's
 * application and shows it through the inherited showPanel.
 */
package nl.gallafen.train.swing;

import javax.swing.JCheckBoxMenuItem;

import nl.gallafen.train.swing.editor3.LocomotiveListPanel;

class ToggleItemPanel extends ToggleWindow {
    final TrainControlFrame owner;

    ToggleItemPanel(TrainControlFrame owner, TrainController errorSink, String key, String name, JCheckBoxMenuItem checkbox) {
        super(errorSink, key, name, checkbox);
        this.owner = owner;
    }

    @Override
    public void open() {
        showPanel(new LocomotiveListPanel(owner.getApplication()));
    }
    
    
}
