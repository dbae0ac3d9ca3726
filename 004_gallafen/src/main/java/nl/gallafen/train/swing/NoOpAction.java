/*
 * Swing action carrying a name and title whose actionPerformed is empty, so activating it has no
 * effect at all.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class NoOpAction extends NamedAction
{
    private static final long serialVersionUID = -8793273314875750587L;
    final TrainControlFrame menu;

    NoOpAction(TrainControlFrame menu, String name, String title)
    {
        super(name, title);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Does nothing.
    }
}
