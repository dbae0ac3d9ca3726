/*
 * Sets up the table panel for blocks, backed by a BlockController as the store and a
 * BlockPanelModel. After the base constructor runs, initTable adds a train-icon renderer and
 * adjusts the columns. createItemEditor and createListener narrow the generic arguments by cast
 * and hand them to typed helpers. Those helpers return a BlockEditor bound to this panel or a
 * BlockItemAdapter over the model.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.Listener;
import nl.gallafen.train.events.VehicleListener;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.adapter.BlockItemAdapter;
import nl.gallafen.train.swing.view.model.BlockPanelModel;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.renderer.TrainIconRenderer;

@SuppressWarnings("serial")
public final class BlockBuilder extends ItemTablePanel {
	public BlockBuilder(TrainController controller, BlockController blocks) {
		super(controller, blocks, new BlockPanelModel());
		this.initTable();
	}

	protected VehicleListener createView(BlockPanelModel model) {
		return new BlockItemAdapter(model);
	}

	@Override
	protected void initTable() {
		super.initTable();
		this.table.setDefaultRendererFor(new TrainIconRenderer(false));
		this.table.fixColumnWidthToHeader(0);
		this.table.hideColumnIfEmpty(1, ItemTablePanel.ITEM_MASK, false);
		this.table.updatePreferredSize(20);
	}

	protected ItemEditor createEditor(LayoutBlock model) {
		// Unlike AccessoryBuilder, a null block still gets an editor. BlockEditor then leaves the
		// form unfilled and creates blocks from the form's selected type alone.
		return new BlockEditor(this, model);
	}

	@Override
	protected ItemEditor createItemEditor(Configurable2 model) {
		// Any item that is not a LayoutBlock makes the cast throw ClassCastException.
		return createEditor((LayoutBlock)model);
	}

	@Override
	protected Listener createListener(ItemPanelModel model) {
		return createView((BlockPanelModel)model);
	}
}
