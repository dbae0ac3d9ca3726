package nl.gallafen.train.swing.panel;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the block editor; a new block is made by the block list of the layout and has no
 * description.
 */
public final class BlockEditorPanel extends NameEditorPanel {

	public BlockEditorPanel(final MainFrame mainWindow, final ActiveItemTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getBlockEditor().createBlock(name, "");
	}
}
