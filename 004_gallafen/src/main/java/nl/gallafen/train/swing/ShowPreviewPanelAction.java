/*
 * Swing action with a name and title; activating it has the control frame show its preview panel
 * through showPreviewPanel.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class ShowPreviewPanelAction extends NamedAction
{
	private static final long serialVersionUID = -6916320619273890375L;
	final TrainControlFrame menu;

    ShowPreviewPanelAction(TrainControlFrame menu, String name, String title)
    {
        super(name, title);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.showPreviewPanel();
    }
}
