package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.panel.BlockEditorPanel;
import nl.gallafen.train.swing.panel.BlockTablePanel;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.util.Messages;

/**
 * Editor for the blocks of the layout, listed by active flag, name and description.
 */
public final class BlockListEditor extends LayoutItemEditor {
	private static final long serialVersionUID = 2875193046612237489L;

	public BlockListEditor(final MainFrame w, final BlockEditor m) {
		super(w, m, Messages.get("block.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		// The table model is shared by the list and the form, so both show the same rows.
		final BlockTablePanel list = new BlockTablePanel(mainWindow, (BlockEditor) model, false);
		final ActiveItemTable table = (ActiveItemTable) list.getTableModel();
		itemList = list;

		itemSelector = new BlockEditorPanel(mainWindow, table);

		// The superclass layout needs itemList and itemSelector to be set first.
		super.buildLayout();
	}
}
