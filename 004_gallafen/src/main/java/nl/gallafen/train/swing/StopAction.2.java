package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/**
 * Action with an icon that runs the stop handler of the main frame.
 */
class StopAction extends NamedAction
{
	private static final long serialVersionUID = 7275859977661235151L;
	final MainFrame menu;

    StopAction(MainFrame menu, String name, String title, String icon)
    {
        super(name, title, icon);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.stopAction_run();
    }
}
