package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.Listener;
import nl.gallafen.train.events.VehicleListener;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.items.adapter.BlockItemAdapter;
import nl.gallafen.train.swing.items.model.BlockPanelModel;
import nl.gallafen.train.swing.items.model.EditorModel;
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
		// Base table setup runs first, and the settings below are applied after it.
		super.initTable();
		// Train icon renderer, built with false.
		this.table.setRenderer(new TrainIconRenderer(false));
		this.table.setSortColumn(0);
		this.table.setColumnPrototype(1, "XXX 0000-00", false);
		this.table.setVisibleRowCount(20);
	}

	protected ItemEditor createEditor(LayoutBlock model) {
		return new BlockEditor(this, model);
	}

	@Override
	protected ItemEditor createItemEditor(Configurable2 model) {
		return createEditor((LayoutBlock)model);
	}

	@Override
	protected Listener createListener(EditorModel model) {
		return createView((BlockPanelModel)model);
	}
}
