/*
 * Swing action needing only a name; activating it has the control frame show its trains dialog via
 * showTrainsDialog.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class ShowTrainsAction extends NamedAction
{
    private static final long serialVersionUID = -6200446931152217996L;

    final TrainControlFrame menu;

    ShowTrainsAction(TrainControlFrame menu, String name)
    {
        super(name);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.showTrainsDialog();
    }
}
