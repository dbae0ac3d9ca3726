/*
 * Route node that follows a TurnoutModel: it registers its own TurnoutListener on the model when
 * attached to a block and removes it on release or detach. When that model reports a switch, it
 * activates its children and, if it is active, flips and unlocks the child for the new accessory
 * state before unlocking the other active children.
 */
package nl.gallafen.train.layout;

import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;

public final class TurnoutSection extends TurnoutNode {
	/**
	 * There is one listener per section, so the same instance is added in setBlock and removed in
	 * release and detachNode; a copy gets its own listener, which is registered only when the
	 * copy's setBlock runs.
	 */
	private final ControlListener listener = new TurnoutListener(this);
	
	public TurnoutSection(Route parent, TurnoutModel node) {
		this(parent, node, ImmutableList.emptyTyped(Route.class));
	}

	protected TurnoutSection(Route parent, TurnoutModel node, List path) {
		super(parent, node, path);
	}

	@Override
	public Route copy() {
		return new TurnoutSection(getParent(), getNode(), getIds());
	}

	@Override
	public void setBlock(LayoutBlock block) {
		super.setBlock(block);
		TurnoutModel node = getNode();
		if (node != null) {
			node.addListener(listener);
			activateChildren();
		}
	}

	@Override
	public void release() {
		super.release();
		TurnoutModel node = getNode();
		if (node != null) {
			node.removeListener(listener);
		}
	}
	
	@Override
	protected TurnoutModel detachNode() {
		TurnoutModel node = super.detachNode();
		if (node != null) {
			node.removeListener(listener);
		}
		return node;
	}

	void onTurnoutLost(Signal block) {
		// Identity check: only a lost model that is this section's own node is detached.
		if (block == getNode()) {
			detachNode();
		}
	}

	void onTurnoutSwitched(Signal block) {
		TurnoutModel node = getNode();
		if (node == block) {
			activateChildren();
			if (isActive()) {
				flip();
				Route active = getChildFor(node.getAccessoryState());
				if (active != null) {
					active.unlock();
				}
				// The child for the current state was already unlocked above, so it is skipped
				// here to avoid unlocking it a second time.
				for (Route child : (Iterable<Route>) getActiveItems()) {
					if (active != child) {
						child.unlock();
					}
				}
			}
		}
	}
}
