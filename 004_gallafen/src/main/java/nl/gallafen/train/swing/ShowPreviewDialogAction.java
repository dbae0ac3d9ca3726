/*
 * Swing action with a name and title; activating it has the control frame show its preview dialog
 * through showPreviewDialog.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class ShowPreviewDialogAction extends NamedAction
{
	private static final long serialVersionUID = 4989437019141074683L;
	final TrainControlFrame menu;

    ShowPreviewDialogAction(TrainControlFrame menu, String name, String title)
    {
        super(name, title);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.showPreviewDialog();
    }
}
