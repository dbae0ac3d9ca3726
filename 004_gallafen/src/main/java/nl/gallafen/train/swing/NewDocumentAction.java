/*
 * Swing action that needs only a name and, when activated, calls newDocument on the control frame
 * passed in at construction.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class NewDocumentAction extends NamedAction
{
    private static final long serialVersionUID = -8793273314875750587L;
    final TrainControlFrame menu;

    NewDocumentAction(TrainControlFrame menu, String name)
    {
        super(name);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.newDocument();
    }
}
