package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class ExitActionItem extends NamedAction {
    private static final long serialVersionUID = 9135644939768333795L;
    final MainFrame owner;
    
    ExitActionItem(MainFrame owner, String key, String name, String tooltip) {
        super(key, name, tooltip);
        this.owner = owner;
    }


    /**
     * Uses the same close request as the rest of the frame, with false passed.
     */
    public void actionPerformed(ActionEvent e) {
        owner.requestClose(false);
    }

}
