package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class ExitActionItem extends NamedAction {
    private static final long serialVersionUID = 9135644939768333795L;
    final TrainControlFrame owner;
    
    ExitActionItem(TrainControlFrame owner, String key, String name, String tooltip) {
        super(key, name, tooltip);
        this.owner = owner;
    }


    /**
     * Saves the project under its current name; false asks for no new name.
     */
    public void actionPerformed(ActionEvent e) {
        owner.saveFile(false);
    }

}
