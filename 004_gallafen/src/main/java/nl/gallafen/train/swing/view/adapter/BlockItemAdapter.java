package nl.gallafen.train.swing.view.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.swing.dispatch.EdtSwitchListener2;
import nl.gallafen.train.swing.view.BlockView;

/**
 * Keeps a block view up to date with the blocks of a layout; the view is only touched on the
 * event dispatch thread.
 */
public class BlockItemAdapter extends EdtSwitchListener2 {

	private final BlockView view;

	public BlockItemAdapter(BlockView view) {
		this.view = view;
	}

	protected void onItemAdded(BlockController blocks, LayoutBlock item) {
		view.elementAdded(item);
	}

	protected void onItemRemoved(BlockController blocks, LayoutBlock item) {
		view.elementRemoved(item);
	}

	protected void onItemChanged(BlockController blocks, LayoutBlock item) {
		view.elementChanged(item);
	}

	protected void onCollectionChanged(BlockController blocks) {
		view.reload(blocks.getAll());
	}

	@Override
	protected void onSwitch(BlockController blocks, LayoutBlock item) {
		onItemAdded(blocks, item);
	}

	@Override
	protected void onRelease(BlockController blocks, LayoutBlock item) {
		onItemRemoved(blocks, item);
	}

	@Override
	protected void onClose(BlockController blocks) {
		onCollectionChanged(blocks);
	}

	@Override
	protected void onSetting(BlockController blocks, LayoutBlock item, PropertyKey2 key) {
		onItemChanged(blocks, item);
	}

	/**
	 * A block that changed is redrawn, on the event dispatch thread.
	 */
	@Override
	public void onVehicleRemoved(final BlockController blocks, final LayoutBlock item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemChanged(blocks, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemChanged(blocks, item));
		}
	}
}
