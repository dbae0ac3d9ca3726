/*
 * Swing action needing only a name; activating it has the control frame show its train routes
 * dialog via showTrainRoutesDialog.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class ShowTrainRoutesAction extends NamedAction
{
    private static final long serialVersionUID = -6200446931152217996L;

    final TrainControlFrame menu;

    ShowTrainRoutesAction(TrainControlFrame menu, String name)
    {
        super(name);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.showTrainRoutesDialog();
    }
}
