/*
 * Swing action built from a name, title and icon; each activation delegates to openFile on the
 * control frame given to the constructor.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class OpenFileAction extends NamedAction
{
    private static final long serialVersionUID = 1631621975532426632L;
    final TrainControlFrame menu;

    OpenFileAction(TrainControlFrame menu, String name, String title, String icon)
    {
        super(name, title, icon);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.openFile();
    }
}
