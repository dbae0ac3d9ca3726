package nl.gallafen.train.swing.pages;

import nl.gallafen.train.swing.editor3.SoundEditor;
import nl.gallafen.train.swing.MainFrame;

/**
 * Panel for editing sound.
 */
public final class SoundPanel extends BasePage
{
	public SoundPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		// modify panel
		addPanel(new SoundEditor(mainWindow, null), null);
	}
}
