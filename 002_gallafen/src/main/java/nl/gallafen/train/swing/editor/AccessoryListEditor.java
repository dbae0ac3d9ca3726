package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.panel.AccessoryEditorPanel;
import nl.gallafen.train.swing.panel.AccessoryTablePanel;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;
import nl.gallafen.util.Messages;

/**
 * Editor for the accessories of the layout, listed by address, type and name.
 */
public final class AccessoryListEditor extends LayoutItemEditor {
	private static final long serialVersionUID = -4417263890125562193L;

	public AccessoryListEditor(final MainFrame w, final AccessoryFactory2 m) {
		super(w, m, Messages.get("accessory.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		// The table model is shared by the list and the form, so both show the same rows.
		final AccessoryTablePanel list = new AccessoryTablePanel(mainWindow, (AccessoryFactory2) model, false);
		final AddressTypeNameTable table = (AddressTypeNameTable) list.getTableModel();
		itemList = list;

		itemSelector = new AccessoryEditorPanel(mainWindow, table);

		// The superclass layout needs itemList and itemSelector to be set first.
		super.buildLayout();
	}
}
