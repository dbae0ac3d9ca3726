package nl.gallafen.train.swing.pages;

import nl.gallafen.train.swing.editor3.ItemEditPanel;
import nl.gallafen.train.swing.MainFrame;

/**
 * Panel for editing the properties of a relay: its name and description.
 */
public final class RelayPanel extends BasePage
{
	public RelayPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		// modify panel
		addPanel(new ItemEditPanel(mainWindow, null), null);
	}
}
