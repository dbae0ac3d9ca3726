/*
 * Abstract base that adds a block selector, fed from the given BlockList, to a
 * ComponentEditorBase. Subclasses read and write the selection through getBlock and setBlock,
 * while addFields and setActive extend the base with the selector's label, field and enabled
 * state.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.swing.data.lists.BlockList;
import nl.gallafen.train.swing.combo.BlockEditorFactory;

abstract class BlockEditor
	extends ComponentEditorBase
{
	private final BlockEditorFactory blockModel;
	final ItemTablePanel panel;

	public BlockEditor(ItemTablePanel panel, BlockList blocks)
	{
		super(panel);
		this.panel = panel;
		this.blockModel = BlockEditorFactory.create("block", panel.getContext().getTrackStyle());
		this.blockModel.setSource(blocks);
		this.blockModel.addListener(this);
	}

	@Override
	protected void addFields(LayoutBuilder layout)
	{
		layout.add(blockModel.getLabel());
		layout.addRight(blockModel.getField());
	}

	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		blockModel.setEnabled(active);
	}

	public final Block2 getBlock()
	{
		// The cast expects each entry of the source list to be a Block2, and an empty selection
		// comes back as null.
		return (Block2) this.blockModel.getSelected();
	}

	public final void setBlock(Block2 block)
	{
		this.blockModel.setSelected(block);
	}
}
