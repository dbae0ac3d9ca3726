/*
 * Relays item add, remove, change and reload events from a node frame to one ItemView, and
 * afterwards to an optional Consumer. The listener receives the affected item. After a reload it
 * receives null instead, once the view has been rebuilt from all items in the frame.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.NodeEventArgs;
import nl.gallafen.train.model.NodeFrame;
import nl.gallafen.train.swing.edt.BaseConsumerHandler;
import nl.gallafen.train.swing.view.ItemView;

public class ConsumerForwarder extends BaseConsumerHandler {

	private final ItemView target;
	private Consumer listener;
	
	public ConsumerForwarder(ItemView target) {
		this.target = target;
	}

	/**
	 * Not final, unlike the setters of most adapters here, so a subclass may replace it.
	 */
	public void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(NodeFrame f, Item item) {
		this.target.elementAdded(item);
		if (listener != null) {
			listener.accept(item);
		}
	}

	@Override
	protected void elementRemoved(NodeFrame f, Item item) {

		target.elementRemoved(item);
		if (listener != null) {
			listener.accept(item);
		}
	}

	@Override
	protected void reloaded(NodeFrame f) {
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(NodeFrame f, Item item, NodeEventArgs p) {
		// The NodeEventArgs value reaches the view but not the listener.
		target.elementChanged(f, item, p);
		if (listener != null) {
			listener.accept(item);
		}
	}

	public final void forwardRoot(NodeFrame f) {
		target.reload(f.getAll());
	}
}
