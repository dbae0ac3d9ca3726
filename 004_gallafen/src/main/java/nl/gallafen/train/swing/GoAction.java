/*
 * Swing action with a name, title and icon whose every activation calls goAction_run on the
 * control frame handed to its constructor.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class GoAction extends NamedAction
{
    private static final long serialVersionUID = -2906834001425218077L;
    final TrainControlFrame menu;

    GoAction(TrainControlFrame menu, String name, String title, String icon)
    {
        super(name, title, icon);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.goAction_run();
    }
}
