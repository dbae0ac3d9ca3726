package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.layout.RouteHelper;
import nl.gallafen.train.layout.RouteSearch;
import nl.gallafen.train.layout.TrackElement;

public class TurntableNode extends RouteBranch {

	private final AtomicReference turntableRef;
	private final AtomicReference connectionsRef;
	
	public TurntableNode(Route parent, TurntableDevice turntable) {
		this(parent, turntable, null);
	}
	
	/**
	 * Without a turntable the node starts with the DEFAULT connection pattern.
	 */
	public TurntableNode(Route parent, TurntableDevice turntable, List ids) {
		super(parent, ids);
		turntableRef = new AtomicReference(turntable);
		TurntableConnections initial = TurntableConnections.DEFAULT;
		if (turntable != null) {
			initial = turntable.getLock();
		}
		connectionsRef = new AtomicReference(initial);
	}
	
	@Override
	public Route copy() {
		return new TurntableNode(getParent(), getTurntable(), getIds());
	}

	public final String getName() {
		TurntableDevice t = getTurntable();
		return t != null ? t.getName2() : null;
	}

	/**
	 * Returns the turntable for this node, or null.
	 * 
	 * @return the turntable
	 */
	public final TurntableDevice getTurntable() {
		return (TurntableDevice) turntableRef.get();
	}

	/**
	 * Returns the current connection pattern of the turntable to the
	 * connected tracks.
	 * 
	 * @return connection pattern
	 * @see Turntable#getConnections()
	 */
	public final TurntableConnections getConnections() {
		return (TurntableConnections) connectionsRef.get();
	}

	/**
	 * Takes the turntable of this node.
	 * The reference to the turntable is nulled, and the previous value is
	 * returned.
	 * 
	 * @return the turntable, or null
	 */
	public TurntableDevice takeTurntable() {
		// Later getTurntable calls return null, which makes the drive-based methods below do
		// nothing.
		return (TurntableDevice) turntableRef.getAndSet(null);
	}
	
	/**
	 * Finds the slot (bridge step) of the turntable for the specified target.
	 * 
	 * @param target the target item
	 * @return the slot index, or -1 if the target is not found
	 */
	public final int findSlotFor(LayoutBlock target) {
		// Nodes and connections are matched by position: the n-th child route corresponds to the
		// n-th connection item, not to slot n.
		int index = 0;
		int bridgeSlot = -1;
		List slots = getConnections().getItems();
		for (Route route : (Iterable<Route>) getItems()) {
			if (RouteSearch.findRoute(route, target) == null) {
				index++;
				continue;
			}
			// A matching route beyond the number of connections yields -1.
			if (index < slots.size()) {
				bridgeSlot = ((TurntableSlot) slots.get(index)).getStep();
			}
			break;
		}
		return bridgeSlot;
	}
	
	/**
	 * Finds the slot of the turntable of the specified track.
	 * If the side is reversed, the opposite slot is returned.
	 * 
	 * @param track the track
	 * @return the slot index, or -1 if the track is not found
	 */
	public final int getSlotOf(Route track) {
		int index = 0;
		int slot = -1;
		// A track whose parent is this kind of node is itself a direct child; otherwise its parent
		// is the child to look for.
		Route node = resolveNode(track);
		TurntableConnections conn = getConnections();
		List slots = conn.getItems();
		for (Route r : (Iterable<Route>) getItems()) {
			if (r == node) {
				if (index < slots.size()) {
					slot = ((TurntableSlot) slots.get(index)).getStep();
					// On a reversed side, the slot found is mapped to its opposite slot.
					if (getSide().isPrev()) {
						slot = RouteHelper.oppositeIndex(conn, slot);
					}
				}
				break;
			}
			index++;
		}
		return slot;
	}

	public TurntableSlot getConnectionOf(Route track) {
		int index = 0;
		Route node = resolveNode(track);
		List slots = getConnections().getItems();
		for (Route r : (Iterable<Route>) getItems()) {
			if (r == node) {
				if (index < slots.size()) {
					return (TurntableSlot) slots.get(index);
				}
				break;
			}
			index++;
		}
		return null;
	}
	
	/**
	 * Throws if track is null.
	 */
	private Route resolveNode(Route track) {
		Route p = track.getParent();
		return p instanceof TurntableNode ? track : p;
	}
	
	/**
	 * Returns the node connected at the specified slot.
	 * 
	 * @param slot the slot index of the track
	 * @return the node at that slot
	 */
	protected final Route getNodeAt(int slot) {
		return getItem(indexOfSlotNumber(slot));
	}
	
	/**
	 * Returns the index of the specified track slot.
	 * 
	 * @param slot slot index of the track (0...{@link TurntableConnections#getSlotCount()})
	 * @return the index; -1 if the specified slot is not found
	 */
	private int indexOfSlotNumber(int slot) {
		int index = 0;
		TurntableConnections conn = getConnections();
		LayoutBlock block = getBlock();
		// Without a block, no slot is ever found and -1 is returned.
		if (block != null) {
			// When this node is end A of the block, the slot is turned half a revolution; for 48
			// slots, slot 5 becomes 29 and slot 30 becomes 6.
			if (((TrackElement) block).getEndA() == this) {
				int slotCount = conn.getSlotCount();
				slot = (slot + (slotCount / 2)) % slotCount;
			}
			for (TurntableSlot con : (Iterable<TurntableSlot>) conn.getItems()) {
				if (con.getStep() == slot) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}
	
	public TrackEnd getNextNode() {
		TrackEnd next = null;
		TurntableDevice turntable = getTurntable();
		if (turntable != null) {
			Route alt = getNodeAt(turntable.getDrive().getStep()); 
			if (alt != null) {
				next = alt.getNextNode();
			}
		}
		return next;
	}
	
	public void collectInto(Collection dest, LayoutBlock caller) {
		TurntableDevice turntable = getTurntable();
		if (turntable != null) {
			Route alt = getNodeAt(turntable.getDrive().getStep()); 
			if (alt != null) {
				alt.collectInto(dest, caller);
			}
		}
	}
	
	public void unlock() {
		TurntableDevice turntable = getTurntable();
		if (turntable != null) {
			Route alt = getNodeAt(turntable.getDrive().getStep()); 
			if (alt != null) {
				alt.unlock();
			}
		}
	}

	protected void refreshSelection() {
		TurntableDevice t = getTurntable();
		if (t != null) {
			TurntablePosition tp = t.getDrive();
			Route selected;
			List active;
			// The selected node and active list are read together under the lock; setActive is
			// called outside it.
			synchronized (this) {
				selected = getNodeAt(tp.getStep());
				active = getActiveItems();
			}
			if (selected != null) {
				selected.setActive(true);
			}
			for (Route other : (List<Route>) active) {
				if (selected != other) {
					other.setActive(false);
				}
			}
		}		
	}

	/**
	 * Only acts when the signal is this node's own turntable.
	 */
	public void onTurntableChanged(Signal turntable) {
		TurntableDevice t = getTurntable();
		if (t == turntable) {
			TurntableConnections conn = t.getLock();
			int slotCount = conn.getItems().size();
			List old = getItems();
			int oldCount = old.size();
			// With an unchanged connection count the child routes are kept and only the pattern is
			// replaced.
			if (slotCount == oldCount) {
				connectionsRef.set(conn);
			} else {
				// Number of connections changed: resize the node list.
				Route[] nodes = new Route[slotCount];
				int common = Math.min(slotCount, oldCount);
				for (int i = 0; i < common; i++) {
					nodes[i] = (Route) old.get(i);
				}
				// Release the no longer used nodes.
				for (int i = common; i < oldCount; i++) {
					Route r = (Route) old.get(i);
					if (r != null) {
						r.release();
					}
				}
				setItems(ImmutableList.ofArray(nodes));
				connectionsRef.set(conn);
				refreshSelection();
			}
		}
	}

	@Override
	public String toString() {
		return "Turntable node for: " + getName();
	}

}
