package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.pages.BasePage;

/**
 * Page for the properties of a shift table. A shift table moves its tracks sideways as a transfer
 * table does, so it is edited in the transfer table editor.
 */
public final class ShiftTableEditor extends BasePage
{
	public ShiftTableEditor(MainFrame mainWindow)
	{
		super(mainWindow);
		addPanel(new TransferTablePanel(mainWindow, null), null);
	}
}
