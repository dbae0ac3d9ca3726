package nl.gallafen.train.swing.pages;

import nl.gallafen.train.swing.editor3.LightEditorPanel;
import nl.gallafen.train.swing.MainFrame;

/**
 * Panel for editing light.
 */
public final class LightPanel extends BasePage
{
	public LightPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		// modify panel
		addPanel(new LightEditorPanel(mainWindow, null), null);
	}
}
