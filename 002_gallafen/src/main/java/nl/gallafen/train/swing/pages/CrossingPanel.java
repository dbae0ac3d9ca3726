package nl.gallafen.train.swing.pages;

import nl.gallafen.train.swing.MainFrame;

/**
 * Panel for editing crossing.
 */
public final class CrossingPanel extends BasePage
{
	public CrossingPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		// modify panel
		addPanel(new nl.gallafen.train.swing.editor3.CrossingPanel(mainWindow, null), null);
	}
}
