/*
 * Swing action whose only work is to call confirmClose on the control frame given at construction,
 * with its name passed to NamedAction.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class CloseAction extends NamedAction
{
    private static final long serialVersionUID = 1287373948059895831L;
    final TrainControlFrame menu;

    CloseAction(TrainControlFrame menu, String name)
    {
        super(name);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.confirmClose();
    }
}
