package nl.gallafen.train.swing.panel;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.AddressNameTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the booster editor; a new booster is made by the accessory factory of the layout and
 * has no description.
 */
public final class BoosterEditorPanel extends NameEditorPanel {

	public BoosterEditorPanel(final MainFrame mainWindow, final AddressNameTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getAccessoryFactory().createAccessory(name, "");
	}
}
