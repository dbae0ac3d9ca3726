package nl.gallafen.train.track.model;

import nl.gallafen.train.listener.NodeAdapterBase;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementChangeEvent;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.model.Side;

/**
 * Relays changes of one block to the listener: most changes report the watched node as removed so
 * it is rebuilt, side state changes report it as added.
 */
final class TrackObserver extends NodeAdapterBase implements NodeObserver {

	public TrackObserver(NodeOwner attach, NodeListener detach) {
		this.attach = attach;
		this.detach = detach;
	}

	@Override
	public void onAttach() {
		Block2 block = attach.getBlock();
		if (block != null) {
			block.addListener(this);
		}
	}

	@Override
	public void onDetach() {
		Block2 block = attach.getBlock();
		if (block != null) {
			block.removeListener(this);
		}
	}

	@Override
	public void disposed(Block2 block) {
		block.removeListener(this);
	}

	@Override
	public void changed(Block2 block, ElementChangeEvent value) {
		refresh();
	}

	@Override
	public void powerChanged(Block2 block, PowerState value) {
		refresh();
	}

	@Override
	public void propertyChanged(Block2 block, ElementProperty property, Object value) {
		// Only these three properties can change which path the node leads to; other properties
		// are ignored.
		if (property == ElementProperty.TYPE || property == ElementProperty.DIRECTION || property == ElementProperty.ACTIVE)
			refresh();
	}

	@Override
	public void sideStateChanged(Block2 block, Side value, ElementState state) {
		// Only sides the watched node covers matter; changes on other sides of the block are not
		// reported.
		if (attach.getSides().includes(value)) {
			detach.onAdded(attach);
		}
	}

	@Override
	public void propertyChanged(Event source, PartKey property, Object value) {
		propertyChanged((Block2)source, (ElementProperty)property, value);
	}

	@Override
	public void disposed(Event source) {
		disposed((Block2)source);
	}

	private void refresh() {
		detach.onRemoved(attach);
	}

	private final NodeListener detach;
	final NodeOwner attach;
}
