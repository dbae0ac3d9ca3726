/*
 * Swing action built from a name, title and icon that, on each activation, has the control frame
 * show its delete dialog via showDeleteDialog.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class DeleteAction extends NamedAction
{
    private static final long serialVersionUID = -2609582027805520882L;

    final TrainControlFrame menu;

    DeleteAction(TrainControlFrame menu, String name, String title, String icon)
    {
        super(name, title, icon);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.showDeleteDialog();
    }
}
