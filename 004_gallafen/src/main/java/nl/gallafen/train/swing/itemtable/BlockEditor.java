/*
 * Edits or creates blocks through a form that carries the block type in a BlockTypeSelector.
 * getNode fills in name and description from the edited block and preselects its type. createBlock
 * asks the panel's store, as a BlockController, for a new block and then runs copyTo. copyTo
 * applies the form's type and, when an edited block exists, copies its other settings.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.type.BlockTypeSelector;

class BlockEditor extends ItemEditor {
	private final ItemForm node = new ItemForm(Messages.getString("block"), new BlockTypeSelector()); 	
	final BlockBuilder panel;

	BlockEditor(BlockBuilder panel, LayoutBlock model) {
		super(model);
		this.panel = panel;
	}

	@Override
	public ItemForm getNode() {
		if(this.fillNode(this.node)) {
			// Runs only when there is an edited block; otherwise the selector keeps its current
			// value.
			this.node.setExtra(((LayoutBlock)model).getType());
		}
		return this.node;
	}

	public LayoutBlock createBlock(String name, String desc) {
		// The controller receives only name and description; the type and the other settings are
		// applied afterwards by copyTo.
		LayoutBlock item = ((BlockController)this.panel.getStore()).createBlock(name, desc);
		this.copyTo(item);
		return item;
	}

	public void copyTo(LayoutBlock item) {
		// The type comes from the form, not from the edited block, so a changed selection in the
		// form wins.
		item.setType((BlockType)this.node.getExtra());
		// With no edited block, only the type is applied.
		if(model == null) { } else {
			item.setMargin(((LayoutBlock)model).getMargin());
			item.setDirection(((LayoutBlock)model).getElapsed());
			item.setElectrified(((LayoutBlock)model).getProgress());	
			item.setRack(((LayoutBlock)model).isRack());
			item.setGauge(((LayoutBlock)model).getGauge());
			item.setAutoSignals(((LayoutBlock)model).isAutoSignals());
			item.setPolarity(((LayoutBlock)model).getRemaining());			
		}
	}
	
	@Override
	public void copyInto(Configurable2 item) {
		this.copyTo((LayoutBlock)item);
	}
	
	@Override
	public Configurable2 create(String name, String desc) {
		return createBlock(name, desc);
	}
}
