package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.panel.BoosterEditorPanel;
import nl.gallafen.train.swing.panel.BoosterTablePanel;
import nl.gallafen.train.swing.table.model.AddressNameTable;
import nl.gallafen.util.Messages;

/**
 * Editor for the boosters of the layout, listed by address and name.
 */
public final class BoosterListEditor extends LayoutItemEditor {
	private static final long serialVersionUID = 6120458836145970211L;

	public BoosterListEditor(final MainFrame w, final AccessoryFactory m) {
		super(w, m, Messages.get("booster.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		// The table model is shared by the list and the form, so both show the same rows.
		final BoosterTablePanel list = new BoosterTablePanel(mainWindow, (AccessoryFactory) model, false);
		final AddressNameTable table = (AddressNameTable) list.getTableModel();
		itemList = list;

		itemSelector = new BoosterEditorPanel(mainWindow, table);

		// The superclass layout needs itemList and itemSelector to be set first.
		super.buildLayout();
	}
}
