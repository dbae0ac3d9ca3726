/*
 * Swing action built from a name, title and icon; each activation calls sendStopSignal on the
 * control frame given at construction.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class SendStopAction extends NamedAction
{
    private static final long serialVersionUID = -7632892208876702412L;
    final TrainControlFrame menu;

    SendStopAction(TrainControlFrame menu, String name, String title, String icon)
    {
        super(name, title, icon);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.sendStopSignal();
    }
}
