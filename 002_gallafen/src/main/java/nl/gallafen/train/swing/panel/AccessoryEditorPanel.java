package nl.gallafen.train.swing.panel;

import nl.gallafen.train.model.Block;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the accessory editor; a new accessory is a plain device of the accessory factory of
 * the layout, without description and block.
 */
public final class AccessoryEditorPanel extends NameEditorPanel {

	public AccessoryEditorPanel(final MainFrame mainWindow, final AddressTypeNameTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getAccessoryFactory2().create(name, "", (Block) null);
	}
}
