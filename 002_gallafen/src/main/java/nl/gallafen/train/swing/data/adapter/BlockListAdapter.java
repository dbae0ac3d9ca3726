package nl.gallafen.train.swing.data.adapter;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.swing.data.source.BlockListModel;

/**
 * Keeps a block list model in step with the blocks of the layout; the change handler hears of
 * each changed block.
 */
public final class BlockListAdapter extends ListAdapter {

	private final BlockListModel blocks;
	private Consumer<Block2> changeHandler;

	public BlockListAdapter(BlockListModel blocks) {
		super(blocks);
		this.blocks = blocks;
	}

	public void setChangeHandler(Consumer<Block2> handler) {
		this.changeHandler = handler;
	}

	/**
	 * The same as {@link #setChangeHandler(Consumer)}.
	 */
	public void setCallback(Consumer<Block2> handler) {
		setChangeHandler(handler);
	}

	public void onAdded(final Block2 block) {
		runOnEventThread(() -> blocks.addItem(block));
	}

	public void onRemoved(final Block2 block) {
		runOnEventThread(() -> blocks.removeItem(block));
	}

	public void onChanged(final Block2 block, final StateFlags property) {
		runOnEventThread(() -> {
			blocks.itemChanged(block);
			if (changeHandler != null) {
				changeHandler.accept(block);
			}
		});
	}

	private static void runOnEventThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}
}
