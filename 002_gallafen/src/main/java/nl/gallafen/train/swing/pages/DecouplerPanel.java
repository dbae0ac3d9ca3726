package nl.gallafen.train.swing.pages;

import nl.gallafen.train.swing.editor3.DecouplerEditPanel;
import nl.gallafen.train.swing.MainFrame;

/**
 * Panel for editing decoupler.
 */
public final class DecouplerPanel extends BasePage
{
	public DecouplerPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		// modify panel
		addPanel(new DecouplerEditPanel(mainWindow, null), null);
	}
}
