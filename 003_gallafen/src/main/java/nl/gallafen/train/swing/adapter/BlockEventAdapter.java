/*
 * Mirrors registry changes onto one BlockView and then into an optional Consumer. Register,
 * unregister and change events update the view for one block and pass that block to the listener.
 * A clear rebuilds the view from every block still registered and passes null to the listener.
 * Selection events are received but change nothing.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockRegistry;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.swing.edt.BaseNodeHandler;
import nl.gallafen.train.swing.view.BlockView;

public class BlockEventAdapter extends BaseNodeHandler {

	private final BlockView target;
	private Consumer listener;
	
	public BlockEventAdapter(BlockView target) {
		this.target = target;
	}

	/**
	 * Not final, unlike most setters here, so a subclass may override it.
	 */
	public void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void registered(BlockRegistry f, Block2 block) {
		this.target.elementAdded(block);
		if (listener != null) {
			listener.accept(block);
		}
	}

	@Override
	protected void unregistered(BlockRegistry f, Block2 block) {

		target.elementRemoved(block);
		if (listener != null) {
			listener.accept(block);
		}
	}

	@Override
	protected void cleared(BlockRegistry f) {
		// Rebuilds the view from f.getAll(), so it matches whatever the registry holds at that
		// moment, including nothing.
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void changed(BlockRegistry f, Block2 block, ElementProperty p) {
		target.elementChanged(f, block, p);
		if (listener != null) {
			listener.accept(block);
		}
	}

	@Override
	public void elementSelected(BlockRegistry b, Block2 x) {

	}

	public final void forwardRoot(BlockRegistry f) {
		target.reload(f.getAll());
	}
}
