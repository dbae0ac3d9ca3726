package nl.gallafen.train.swing.board;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.Messages;
import nl.gallafen.train.swing.SwitchboardLook;
import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.render.ItemGroupListener;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * The boards of the switchboard, one per tab, with the grid, lock and look settings shared by all
 * of them.
 */
public final class ItemSelection implements ItemGroup {

	private final List boards = new ArrayList();

	private final List listeners = new CopyOnWriteArrayList();

	private boolean visible;

	private boolean locked;

	private SwitchboardLook mode = SwitchboardLook.DEFAULT;

	public void addBoard(TrackLayout board) {
		this.boards.add(board);
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((ItemGroupListener) i.next()).onItemAdded(this, board);
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setMode(SwitchboardLook mode) {
		this.mode = mode;
	}

	@Override
	public boolean isLocked() {
		return this.locked;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public SwitchboardLook getBlock() {
		return this.mode;
	}

	@Override
	public int size() {
		return this.boards.size();
	}

	@Override
	public TrackLayout getItem(int index) {
		return (TrackLayout) this.boards.get(index);
	}

	@Override
	public ImmutableList getBounds() {
		return ImmutableList.copyOfList(this.boards);
	}

	@Override
	public void invalidate() {
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((ItemGroupListener) i.next()).onGroupChanged(this);
		}
	}

	@Override
	public void repaint() {
		for (Iterator i = this.boards.iterator(); i.hasNext();) {
			((TrackLayout) i.next()).refresh();
		}
	}

	@Override
	public void refresh() {
		invalidate();
		repaint();
	}

	@Override
	public void update(List items) {
		addAll(items);
	}

	/**
	 * A cleared group holds one empty main board, as a new layout does: a file read without
	 * switchboards still shows the main tab.
	 */
	@Override
	public void clear() {
		addAll(Collections.singletonList(new DefaultBoard(Messages.get("switchboard.tab.main"))));
	}

	@Override
	public boolean contains(TrackLayout item) {
		return this.boards.contains(item);
	}

	@Override
	public boolean remove(TrackLayout item) {
		if (!this.boards.remove(item)) {
			return false;
		}
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((ItemGroupListener) i.next()).onItemRemoved(this, item);
		}
		return true;
	}

	@Override
	public boolean removeAt(int index) {
		if (index < 0 || index >= this.boards.size()) {
			return false;
		}
		return remove((TrackLayout) this.boards.get(index));
	}

	/**
	 * The given boards become the whole group, in their order: boards not among them are removed.
	 */
	@Override
	public void addAll(Collection items) {
		for (Iterator i = new ArrayList(this.boards).iterator(); i.hasNext();) {
			TrackLayout board = (TrackLayout) i.next();
			if (!items.contains(board)) {
				remove(board);
			}
		}
		List old = new ArrayList(this.boards);
		this.boards.clear();
		for (Iterator i = items.iterator(); i.hasNext();) {
			TrackLayout board = (TrackLayout) i.next();
			this.boards.add(board);
			if (!old.contains(board)) {
				for (Iterator j = this.listeners.iterator(); j.hasNext();) {
					((ItemGroupListener) j.next()).onItemAdded(this, board);
				}
			}
		}
		invalidate();
	}

	@Override
	public void addListener(ItemGroupListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeListener(ItemGroupListener listener) {
		this.listeners.remove(listener);
	}
}
