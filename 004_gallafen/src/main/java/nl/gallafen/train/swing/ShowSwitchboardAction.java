/*
 * Swing action needing only a name; activating it has the control frame show its switchboard
 * dialog through showSwitchboardDialog.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class ShowSwitchboardAction extends NamedAction
{
    private static final long serialVersionUID = -657858603340644592L;

    final TrainControlFrame menu;

    ShowSwitchboardAction(TrainControlFrame menu, String name)
    {
        super(name);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.showSwitchboardDialog();
    }
}
