package nl.gallafen.train.swing.pages;

import nl.gallafen.train.swing.MainFrame;

/**
 * Panel for editing booster.
 */
public final class BoosterPanel extends BasePage
{
	public BoosterPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		// modify panel
		addPanel(new nl.gallafen.train.swing.editor3.BoosterPanel(mainWindow, null), null);
	}
}
