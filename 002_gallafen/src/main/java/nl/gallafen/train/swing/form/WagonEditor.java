package nl.gallafen.train.swing.form;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.panel.NameEditorPanel;
import nl.gallafen.train.swing.table.model.AddressTypeTrainTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the wagon editor; a new wagon is made by the wagon factory of the layout, with no
 * description and not as a locomotive.
 */
public final class WagonEditor extends NameEditorPanel {

	public WagonEditor(final MainFrame mainWindow, final AddressTypeTrainTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getWagonFactory().createWagon(name, "", false);
	}
}
