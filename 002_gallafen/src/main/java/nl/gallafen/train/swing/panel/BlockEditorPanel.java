package nl.gallafen.train.swing.panel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the block editor; a new block is made by the block list of the layout and has no
 * description.
 */
public final class BlockEditorPanel extends NameEditorPanel {

	private final ChoiceField typeField = new ChoiceField("block.type", null);

	public BlockEditorPanel(final MainFrame mainWindow, final ActiveItemTable table) {
		super(mainWindow, table);
		// The block's type, chosen as the block page's form chooses it.
		typeField.setItems((Object[]) BlockType.values());
		addField("block.type", typeField.getInputComponent());
		typeField.addChangeListener(e -> fireChanged());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getBlockEditor().createBlock(name, "");
	}

	@Override
	protected void showFields(final ResourceItem item) {
		typeField.setSelected(item instanceof Block2 ? ((Block2) item).getType2() : BlockType.FREE);
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof Block2) {
			((Block2) item).setType((BlockType) typeField.getSelected());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		return item instanceof Block2 && ((Block2) item).getType2() != typeField.getSelected();
	}
}
