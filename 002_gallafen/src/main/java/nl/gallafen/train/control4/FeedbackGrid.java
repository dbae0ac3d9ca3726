/*
 * Keeps a lock-guarded grid of feedback cells addressed by index. Each cell holds a timed feedback
 * state, a current reading, a tag list and the rail items bound to it. Most mutators work in two
 * phases. Under the write lock they get or create the cell, store the change and capture the item
 * list and change flags. After unlocking they push the new values to powered items, report the row
 * to the network and fire listener events. Readers take the read lock and return defaults for
 * cells that do not exist. The route methods rewrite each bound item's identifier or address route
 * so it follows its cell when cells are removed, shifted or moved.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.GridListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.FeedbackState;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.RouteIndexed;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class FeedbackGrid extends IndexedMonitor implements RouteIndexed {

	/**
	 * Shared zero-length matrix returned by createCellRows when no rows are asked for, so an empty
	 * grid allocates nothing.
	 */
	private static final FeedbackCell[][] EMPTY_ROWS = new FeedbackCell[0][];

	public FeedbackGrid(Controller controller, TrainDescriptor descriptor, Grouping grouping, int count) {
		super(controller, descriptor, grouping, count);
	}

	@Override
	public ControlType getMonitorKind() {
		return ControlType.FEEDBACKS;
	}

	public int getSize() {
		// Ungrouped grids report the cell count. Grouped ones report the larger of count and
		// capacity, e.g. 5 cells with capacity 16 gives 16, and 20 cells gives 20.
		int count = size();
		if (!getLocation().isGrouped())
			return count;
		int capacity = getCapacity();
		return count > capacity ? count : capacity;
	}

	protected FeedbackCell[] warnIllegalIndex(int maxIndex) {
		return new FeedbackCell[maxIndex];
	}

	protected FeedbackCell[][] createCellRows(int count) {
		return count == 0 ? EMPTY_ROWS : new FeedbackCell[count][];
	}

	protected FeedbackCell createCell2() {
		return new FeedbackCell();
	}

	public FeedbackState getState(int index) {
		ReadLock lck = readLock();
		try {
			// An absent cell, or one whose stored state is not valid, yields FeedbackState.DEFAULT
			// instead of a composite of state, tags and current.
			FeedbackCell cell = (FeedbackCell) peekCell(index);
			if (cell != null) {
				TimedState state = cell.getFeedbackState();
				if (state.isValid()) {
					return new FeedbackState(state, cell.getItemState(), cell.getCurrentState());
				}
			}
			return FeedbackState.DEFAULT;
		} finally {
			lck.unlock();
		}
	}

	/**
	 * The feedback items of the cell at index; empty when it has none.
	 */
	@SuppressWarnings("unchecked")
	private ImmutableList<RailItem> cellsAt(int index) {
		// Unchecked cast: getItems is taken to return the item list of a FeedbackCell.
		return (ImmutableList<RailItem>) getItems(index);
	}

	public TimedState getStatus(int index) {
		ReadLock lck = readLock();
		try {
			FeedbackCell cell = (FeedbackCell) peekCell(index);
			return cell != null ? cell.getFeedbackState() : TimedState.UNKNOWN;
		} finally {
			lck.unlock();
		}
	}

	public void applyMask(int index, int count, int values) {
		// Phase one records per-bit results in changeMask and pendingMask so that phase two can
		// run without the lock.
		int changeMask = 0, pendingMask = 0;
		FeedbackCell cell;
		boolean state;
		long changeTime = 0;
		TimedState onState = null, offState = null;
		WriteLock lck = writeLock();
		try {
			// Bit iLocal of values is the new polarity of cell index + iLocal, e.g. index 8, count
			// 3, values 0b101 turns cells 8 and 10 on and cell 9 off. The bits come from an int,
			// so only counts up to 32 give each cell its own bit.
			int iMask = 1;
			for (int iLocal = 0; iLocal < count; iLocal++) {
				cell = (FeedbackCell) getOrCreateCell(index + iLocal);
				state = (values & iMask) != 0;
				// A cell that is already set with the same polarity is skipped without a timestamp
				// or any event.
				if (cell.isSet() && cell.isPositive() == state) {
					// no change
					iMask <<= 1;
					continue;
				}
				// The clock is read lazily and only once, so a call with no changes never reads it
				// and all cells changed in one call share one time.
				if (changeTime == 0)
					changeTime = System.currentTimeMillis();
				TimedState next;
				// At most one TimedState per polarity is built per call and shared by every cell
				// given that polarity.
				if (state) {
					if (onState == null)
						onState = TimedState.fromBooleanAt(true, changeTime);
					next = onState;
				} else {
					if (offState == null)
						offState = TimedState.fromBooleanAt(false, changeTime);
					next = offState;
				}
				if (cell.setFeedbackState(next))
					changeMask |= iMask;
				// A cell switched off while it has a pending flag is marked so its items' current
				// is reset and a flags event fires afterwards.
				if (!state && cell.hasPending())
					pendingMask |= iMask;
				iMask <<= 1;
			}
		} finally {
			lck.unlock();
		}
		// Phase two runs outside the write lock. getStatus re-reads the cell under the read lock,
		// so items receive whatever state is stored at that moment.
		if (changeMask != 0) {
			int iMask = 1;
			for (int iLocal = 0; iLocal < count; iLocal++) {
				if ((changeMask & iMask) != 0) {
					int next = index + iLocal;
					ImmutableList<RailItem> list = cellsAt(next);
					boolean reset = (pendingMask & iMask) != 0;
					if (!list.isEmpty()) {
						TimedState st = getStatus(next);
						list.forEachMatching(RailItem::isPowered, item -> item.setState(st));
						if (reset)
							list.forEachMatching(RailItem::isPowered, RailItem::resetCurrent);
					}
					// Event order for each changed cell is network row, then state, then flags
					// when reset applies.
					notifyRow(next);
					notifySet(next);
					if (reset)
						notifyFlags(next);
				}
				iMask <<= 1;
			}
		}
	}

	public void setFlag(int index, boolean state) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		boolean updated, reset;
		TimedState s;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			// Same early exit as applyMask: a set cell with unchanged polarity produces no update
			// and no events.
			if (cell.isSet() && cell.isPositive() == state)
				return;
			list = cell.getItems();
			s = TimedState.fromBooleanNow(state);
			updated = cell.setFeedbackState(s);
			// Reset applies only when switching off a cell with a pending flag.
			reset = !state && cell.hasPending();
		} finally {
			lck.unlock();
		}
		if (updated) {
			if (!list.isEmpty()) {
				list.forEachMatching(RailItem::isPowered, item -> item.setState(s));
				if (reset)
					list.forEachMatching(RailItem::isPowered, RailItem::resetCurrent);
			}
			notifyRow(index);
			notifySet(index);
			if (reset)
				notifyFlags(index);
		}
	}

	public void setLevel(int index, int level) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		boolean changed, reset;
		TimedState s;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			// Compares the raw stored value, so writing the same level again returns at once, even
			// if its timestamp would differ.
			if (cell.getValue() == level)
				return;
			s = TimedState.ofNow(level);
			list = cell.getItems();
			changed = cell.setFeedbackState(s);
			// Reset follows the polarity of the new level: a non-positive level on a pending cell
			// resets the items' current.
			reset = !s.isPositive() && cell.hasPending();
		} finally {
			lck.unlock();
		}
		if (changed) {
			if (!list.isEmpty()) {
				list.forEachMatching(RailItem::isPowered, item -> item.setState(s));
				if (reset)
					list.forEachMatching(RailItem::isPowered, RailItem::resetCurrent);
			}
			notifyRow(index);
			notifySet(index);
			if (reset)
				notifyFlags(index);
		}
	}

	public void setState(int index, TimedState state) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		boolean changed, reset;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			// No equality pre-check here, so the return value of setFeedbackState alone decides
			// whether anything is pushed or fired.
			list = cell.getItems();
			changed = cell.setFeedbackState(state);
			reset = !state.isPositive() && cell.hasPending();
		} finally {
			lck.unlock();
		}
		if (changed) {
			if (!list.isEmpty()) {
				list.forEachMatching(RailItem::isPowered, item -> item.setState(state));
				if (reset)
					list.forEachMatching(RailItem::isPowered, RailItem::resetCurrent);
			}
			notifyRow(index);
			notifySet(index);
			if (reset)
				notifyFlags(index);
		}
	}

	public void reset(int index) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		boolean changed, reset;
		TimedState s;
		WriteLock lck = writeLock();
		try {
			// Peeks instead of creating, so resetting an index that has no cell changes nothing
			// and fires nothing.
			cell = (FeedbackCell) peekCell(index);
			if (cell != null) {
				list = cell.getItems();
				// Only a positive cell is driven to level 0 with the current time. A non-positive
				// cell is left as is and reports no change.
				if (cell.isPositive()) {
					s = TimedState.ofNow(0);
					changed = cell.setFeedbackState(s);
					reset = cell.hasPending();
				} else {
					s = TimedState.UNKNOWN;
					changed = false;
					reset = false;
				}
			} else {
				list = ImmutableList.empty();
				s = TimedState.UNKNOWN;
				changed = false;
				reset = false;
			}
		} finally {
			lck.unlock();
		}
		if (!list.isEmpty()) {
			if (changed)
				list.forEachMatching(RailItem::isPowered, item -> item.setState(s));
			if (reset)
				list.forEachMatching(RailItem::isPowered, RailItem::clear);
		}
		// The row is reported once when either the state or the pending reset changed. The state
		// and flags events fire separately.
		if (changed || reset) {
			notifyRow(index);
			if (changed)
				notifySet(index);
			if (reset)
				notifyFlags(index);
		}
	}

	public void clearTags(int index) {
		// Level 0 with an empty tag list clears the tags through resetItemState and, on a positive
		// cell, drops it to level 0.
		setLevelAndTags(index, 0, FeedbackList.EMPTY);
	}

	public void setLevelAndTags(int index, int level, FeedbackList tags) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		TimedState s;
		boolean changed, tagsChanged;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			list = cell.getItems();
			// The state is rewritten only when the level differs. Otherwise s stays UNKNOWN and is
			// never pushed, because changed is false.
			if (cell.getValue() != level) {
				s = TimedState.ofNow(level);
				changed = cell.setFeedbackState(s);
			} else {
				s = TimedState.UNKNOWN;
				changed = false;
			}
			// An empty list goes through resetItemState instead of setItemState.
			if (tags.isEmpty())
				tagsChanged = cell.resetItemState();
			else
				tagsChanged = cell.setItemState(tags);
		} finally {
			lck.unlock();
		}
		if (!list.isEmpty()) {
			if (changed)
				list.forEachMatching(RailItem::isPowered, item -> item.setState(s));
			// When the tags were reset, items receive the empty list passed in, matching the
			// cleared cell.
			if (tagsChanged)
				list.forEachMatching(RailItem::isPowered, item -> item.setFeedbacks(tags));
		}
		if (changed || tagsChanged) {
			notifyRow(index);
			if (changed)
				notifySet(index);
			if (tagsChanged)
				notifyTags(index);
		}
	}

	public FeedbackList getTags(int index) {
		ReadLock lck = readLock();
		try {
			FeedbackCell cell = (FeedbackCell) peekCell(index);
			return cell != null ? cell.getItemState() : FeedbackList.EMPTY;
		} finally {
			lck.unlock();
		}
	}

	public void updateTags(int index, UnaryOperator<FeedbackList> oper) {
		FeedbackCell cell;
		FeedbackList newTags;
		ImmutableList<RailItem> list;
		boolean changed;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			// The operator runs while the write lock is held, so reading the old tags and storing
			// the new ones happens without another grid writer in between. It should be short.
			newTags = oper.apply(cell.getItemState());
			list = cell.getItems();
			changed = cell.setItemState(newTags);
		} finally {
			lck.unlock();
		}
		if (changed) {
			if (!list.isEmpty())
				list.forEachMatching(RailItem::isPowered, item -> item.setFeedbacks(newTags));
			notifyRow(index);
			notifyTags(index);
		}
	}

	public void setTags(int index, FeedbackList tags) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		boolean changed;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			list = cell.getItems();
			changed = cell.setItemState(tags);
		} finally {
			lck.unlock();
		}
		if (changed) {
			if (!list.isEmpty())
				list.forEachMatching(RailItem::isPowered, item -> item.setFeedbacks(tags));
			notifyRow(index);
			notifyTags(index);
		}
	}

	public void markSelected(int index) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		boolean reset;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) peekCell(index);
			if (cell != null) {
				list = cell.getItems();
				// Clears the cell's tags through resetItemState. Items are cleared only when that
				// reported a change.
				reset = cell.resetItemState();
			} else {
				list = ImmutableList.empty();
				reset = false;
			}
		} finally {
			lck.unlock();
		}
		if (reset) {
			if (!list.isEmpty())
				list.forEachMatching(RailItem::isPowered, RailItem::clear);
			notifyRow(index);
			notifyTags(index);
		}
	}

	public void markChecked(int index) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		boolean pending;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) peekCell(index);
			if (cell != null) {
				list = cell.getItems();
				// The cell's stored state is not changed here. Only when the cell has a pending
				// flag are the items' current readings reset and a tags event fired.
				pending = cell.hasPending();
			} else {
				list = ImmutableList.empty();
				pending = false;
			}
		} finally {
			lck.unlock();
		}
		if (pending) {
			if (!list.isEmpty())
				list.forEachMatching(RailItem::isPowered, RailItem::resetCurrent);
			notifyRow(index);
			notifyTags(index);
		}
	}

	public CurrentInfo getRange(int index) {
		ReadLock lck = readLock();
		try {
			FeedbackCell cell = (FeedbackCell) peekCell(index);
			// An absent cell reports CurrentInfo.NAN_NO_SHORT_CIRCUIT.
			return cell != null ? cell.getCurrentState() : CurrentInfo.NAN_NO_SHORT_CIRCUIT;
		} finally {
			lck.unlock();
		}
	}

	public void setCurrent(int index, CurrentInfo current) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		boolean changed;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			list = cell.getItems();
			// A current reading is stored only while the cell is positive. On an inactive cell it
			// is dropped with no events.
			changed = cell.isPositive() && cell.setCurrentState(current);
		} finally {
			lck.unlock();
		}
		if (changed) {
			if (!list.isEmpty())
				list.forEachMatching(RailItem::isPowered, item -> item.setCurrentInfo(current));
			notifyRow(index);
			notifyRange(index);
		}
	}

	public void scaleRange(int index, float factor) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		CurrentInfo info;
		boolean changed;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			list = cell.getItems();
			// Only a positive cell gets a reading derived from its stored one and the factor.
			// Otherwise nothing changes.
			if (cell.isPositive()) {
				info = cell.getCurrentState().withCurrent(factor);
				changed = cell.setCurrentState(info);
			} else {
				info = cell.getCurrentState();
				changed = false;
			}
		} finally {
			lck.unlock();
		}
		if (changed) {
			if (!list.isEmpty())
				list.forEachMatching(RailItem::isPowered, item -> item.setCurrentInfo(info));
			notifyRow(index);
			notifyRange(index);
		}
	}

	public void setRangeFactor(int index, float rangeFactor, boolean shortCircuit) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		CurrentInfo info;
		boolean changed;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			list = cell.getItems();
			// On a non-positive cell the stored reading is replaced by
			// CurrentInfo.ofNaN(shortCircuit), keeping just the short-circuit flag.
			if (cell.isPositive()) {
				info = cell.getCurrentState().withBoth(rangeFactor, shortCircuit);
			} else {
				info = CurrentInfo.ofNaN(shortCircuit);
			}
			changed = cell.setCurrentState(info);
		} finally {
			lck.unlock();
		}
		if (changed) {
			if (!list.isEmpty())
				list.forEachMatching(RailItem::isPowered, item -> item.setCurrentInfo(info));
			notifyRow(index);
			notifyRange(index);
		}
	}

	public void setRangeFlag(int index, boolean shortCircuit) {
		FeedbackCell cell;
		ImmutableList<RailItem> list;
		CurrentInfo info;
		boolean changed;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			// Unlike the other current setters, the short-circuit flag is applied whatever the
			// cell's polarity.
			info = cell.getCurrentState().withShortCircuit(shortCircuit);
			list = cell.getItems();
			changed = cell.setCurrentState(info);
		} finally {
			lck.unlock();
		}
		if (changed) {
			if (!list.isEmpty())
				list.forEachMatching(RailItem::isPowered, item -> item.setCurrentInfo(info));
			notifyRow(index);
			notifyRange(index);
		}
	}

	public void setStateOnly(int index, TimedState st) {
		boolean changed;
		WriteLock lck = writeLock();
		try {
			// The three *Only setters store one field and fire only the matching listener event.
			// They neither report the row to the network nor touch bound items.
			changed = ((FeedbackCell) getOrCreateCell(index)).setFeedbackState(st);
		} finally {
			lck.unlock();
		}
		if (changed)
			notifySet(index);
	}

	public void setCurrentOnly(int index, CurrentInfo info) {
		boolean changed;
		WriteLock lck = writeLock();
		try {
			changed = ((FeedbackCell) getOrCreateCell(index)).setCurrentState(info);
		} finally {
			lck.unlock();
		}
		if (changed)
			notifyRange(index);
	}

	public void setTagsOnly(int index, FeedbackList newTags) {
		boolean changed;
		WriteLock lck = writeLock();
		try {
			changed = ((FeedbackCell) getOrCreateCell(index)).setItemState(newTags);
		} finally {
			lck.unlock();
		}
		if (changed)
			notifyTags(index);
	}

	public void setAll(int index, TimedState newState, CurrentInfo newInfo, FeedbackList newTags) {
		FeedbackCell cell;
		boolean st, ts, ti;
		WriteLock lck = writeLock();
		try {
			cell = (FeedbackCell) getOrCreateCell(index);
			// All three fields are stored under one lock hold. Each change fires its own event
			// afterwards, with no row report or item push.
			st = cell.setFeedbackState(newState);
			ts = cell.setCurrentState(newInfo);
			ti = cell.setItemState(newTags);
		} finally {
			lck.unlock();
		}
		if (st)
			notifySet(index);
		if (ts)
			notifyRange(index);
		if (ti)
			notifyTags(index);
	}

	/**
	 * Add item on specific route index.
	 */
	public void addItemTo(Identifier routeId, RailItem item) {
		// A sub index is absolute, so the grid offset is subtracted, e.g. sub index 105 with
		// offset 100 goes to cell 5. Results below zero are ignored. Items without a sub index are
		// placed by the addresses of their route.
		if (routeId.hasSubIndex()) {
			int index = routeId.getSubIndex() - getOffset();
			if (index >= 0)
				addItemAt(index, item);
		} else {
			addRoute(item, item.getRoute());
		}
	}

	/**
	 * Add item at grid index.
	 */
	public void addItemAt(int index, RailItem item) {
		FeedbackCell cell;
		boolean added;
		TimedState state = TimedState.UNKNOWN;
		CurrentInfo info = CurrentInfo.NAN_NO_SHORT_CIRCUIT;
		WriteLock lck = writeLock();
		try {
			// A duplicate add makes addItem return false, which skips every state copy and the
			// cell-changed event.
			cell = (FeedbackCell) getOrCreateCell(index);
			added = cell.addItem(item);
			if (added) {
				Controller ctrl = item.getTrain();
				// With an active train controller the grid's values win and are copied to the item
				// below. Otherwise the item's own state and current seed the cell, and state and
				// info stay UNKNOWN and NaN, so nothing is copied back.
				if (ctrl != null && ctrl.isActive()) {
					state = cell.getFeedbackState();
					info = cell.getCurrentState();
				} else {
					cell.setFeedbackState(item.getState());
					cell.setCurrentState(item.getCurrentInfo());
				}
			}
		} finally {
			lck.unlock();
		}
		if (added) {
			if (item.isPowered()) {
				if (state.isValid())
					item.setState(state);
				if (info.isKnown())
					item.setCurrentInfo(info);
			}
			fireCellChanged(index);
		}
	}

	/**
	 * Remove item from specific route index.
	 */
	public void removeItemFrom(Identifier routeId, RailItem item) {
		// Same offset rule as addItemTo. Items without a sub index are removed by their route
		// addresses.
		if (routeId.hasSubIndex()) {
			int index = routeId.getSubIndex() - getOffset();
			if (index >= 0)
				removeItemAt(index, item);
		} else {
			removeRoute(item, item.getRoute());
		}
	}

	public void removeItemAt(int index, RailItem item) {
		boolean removed;
		WriteLock lck = writeLock();
		try {
			FeedbackCell cell = (FeedbackCell) peekCell(index);
			// An absent cell or an item not in the cell means no event.
			removed = cell != null && cell.removeItem(item);
		} finally {
			lck.unlock();
		}
		if (removed)
			fireCellChanged(index);
	}

	/**
	 * The number of items bound to the cells of this grid.
	 */
	public int getRefCount() {
		// One-element array, because the lambda cannot assign a local variable. It is incremented
		// once per callback from forEachCell.
		int[] count = new int[1];
		forEachCell(item -> count[0]++);
		return count[0];
	}

	public int indexOfItem(RailItem item) {
		// Sub-index matching is used only when the grid's own identifier is valid and the item's
		// identifier has the same value. A mismatch gives -1. Otherwise the first address of the
		// item's route, minus the offset, is used, or -1 without a route.
		Identifier group = getState();
		if (group.isValid()) {
			Identifier routeId = item.getIdentifier();
			if (routeId.hasSubIndex())
				return routeId.sameValue(group) ? routeId.getSubIndex() - getOffset() : -1;
		}
		AddressList route = item.getRoute();
		return route != null ? route.getAddress() - getOffset() : -1;
	}

	/**
	 * Update item routes for a range of cells removed at index.
	 */
	public void insertGap(int index, int count) {
		// Only item identifiers and routes are rewritten here. The cells themselves are not moved.
		// When isDirty is false, rid is forced to NONE, so every item takes the route path.
		int size = size(), offset = getOffset();
		boolean all = isDirty();
		// update routes of the removed cells
		for (int i = 0; i < count; i++) {
			for (RailItem item : cellsAt(index + i)) {
				// Items in removed cells lose their sub index, or have their own cell address
				// removed from the route.
				Identifier rid = all ? item.getIdentifier() : Identifier.NONE;
				if (rid.hasSubIndex()) {
					item.setIdentifier(Identifier.NONE);
				} else {
					AddressList route = item.getRoute();
					if (route != null)
						item.setRoute(route.remove(offset + index + i));
				}
			}
		}
		// shift routes of the following cells down
		for (int i = index + count; i < size; i++) {
			for (RailItem item : cellsAt(i)) {
				Identifier rid = all ? item.getIdentifier() : Identifier.NONE;
				if (rid.hasSubIndex()) {
					int k = offset + i;
					// Only items whose sub index is exactly this cell's address are renumbered,
					// and never below the offset.
					if (rid.getSubIndex() == k) {
						int nid = k - count;
						if (nid >= offset)
							item.setIdentifier(rid.withSubIndex(nid));
					}
				} else {
					AddressList route = item.getRoute();
					if (route != null) {
						int k = offset + i;
						item.setRoute(AddressList.cons(k - count, route.remove(k)));
					}
				}
			}
		}
	}

	public void shiftItems(int index, int count) {
		int capacity = getCapacity(), size = size(), offset = getOffset();
		boolean all = isDirty();
		// Walks from the last cell down, so each new address k + count lies above every address
		// that later, lower steps remove.
		for (int i = size - 1; i >= index; i--) {
			for (RailItem item : cellsAt(i)) {
				Identifier rid = all ? item.getIdentifier() : Identifier.NONE;
				if (rid.hasSubIndex()) {
					int k = offset + i;
					if (rid.getSubIndex() == k) {
						int nid = k + count;
						// A capacity of 0 means no upper bound. Otherwise a sub index that would
						// pass the end is left unchanged, e.g. offset 0, capacity 8, count 2: the
						// item at 7 keeps 7 because 9 is not below 8.
						if (capacity == 0 || nid < offset + capacity)
							item.setIdentifier(rid.withSubIndex(nid));
					}
				} else {
					AddressList route = item.getRoute();
					if (route != null) {
						int k = offset + i;
						item.setRoute(AddressList.cons(k + count, route.remove(k)));
					}
				}
			}
		}
	}

	/**
	 * Move group of cells.
	 *
	 * @param from  original start index
	 * @param count number of items or width
	 * @param to    desired start index
	 */
	public void moveRange(int from, int count, int to) {
		// Zero or negative counts and moves onto the same start return at once.
		if (count <= 0 || from == to)
			return;
		final boolean all = isDirty();
		final int offset = getOffset();
		final int capacity = getCapacity();
		// save cells at old position
		final ImmutableList<ImmutableList<RailItem>> list = ImmutableList.generate(count, n -> cellsAt(from + n));

		// Example with offset 0, from 2, count 2, to 5: cells 4 to 6 move down to 2 to 4, then the
		// block 2 and 3 moves to 5 and 6.
		if (from < to) {
			// cells in between move down
			for (int i = from; i < to; i++) {
				int k = i + count;
				for (RailItem item : cellsAt(k)) {
					Identifier rid = all ? item.getIdentifier() : Identifier.NONE;
					if (rid.hasSubIndex()) {
						if (rid.getSubIndex() == offset + k)
							item.setIdentifier(rid.withSubIndex(offset + i));
					} else {
						AddressList route = item.getRoute();
						if (route != null)
							item.setRoute(AddressList.cons(offset + i, route.remove(offset + k)));
					}
				}
			}
		} else {
			// cells in between move up
			for (int i = from - 1; i >= to; i--) {
				int k = i + count;
				for (RailItem item : cellsAt(i)) {
					Identifier rid = all ? item.getIdentifier() : Identifier.NONE;
					if (rid.hasSubIndex()) {
						if (rid.getSubIndex() == offset + i) {
							int id = offset + k;
							if (capacity == 0 || id < offset + capacity)
								item.setIdentifier(rid.withSubIndex(id));
						}
					} else {
						AddressList route = item.getRoute();
						if (route != null)
							item.setRoute(AddressList.cons(offset + k, route.remove(offset + i)));
					}
				}
			}
		}
		// place items at new position
		for (int i = 0; i < count; i++) {
			for (RailItem item : list.get(i)) {
				Identifier rid = all ? item.getIdentifier() : Identifier.NONE;
				if (rid.hasSubIndex()) {
					if (rid.getSubIndex() == offset + from + i) {
						int id = offset + to + i;
						// Same capacity rule as shiftItems: a target sub index beyond capacity
						// leaves the identifier as it was.
						if (capacity == 0 || id < offset + capacity)
							item.setIdentifier(rid.withSubIndex(id));
					}
				} else {
					AddressList route = item.getRoute();
					if (route != null)
						item.setRoute(AddressList.cons(offset + to + i, route.remove(offset + from + i)));
				}
			}
		}
	}

	/**
	 * Fire row change event.
	 */
	private void notifyRow(int index) {
		// Reports the cell's new values to the network. Mutators that change state, tags or
		// current call it once per changed index before the listener events.
		getNetwork().setFeedbackValue(this, index);
	}

	/** Fire item list change event. */
	@Override
	protected void fireCellChanged(int index) {
		forEachListener((Consumer<GridListener>) it -> it.onIndexEvent(this, index));
	}

	/** Fire state change event. */
	private void notifySet(int index) {
		forEachListener((Consumer<GridListener>) it -> it.onGroupUpdated(this, index));
	}

	/** Fire current change event. */
	private void notifyRange(int index) {
		forEachListener((Consumer<GridListener>) it -> it.onGroupMoved(this, index));
	}

	/** Fire tags change event. */
	private void notifyTags(int index) {
		// notifyTags and notifyFlags both deliver onGroupReset, so listeners receive the same
		// callback for tag changes and for pending resets.
		forEachListener((Consumer<GridListener>) it -> it.onGroupReset(this, index));
	}

	/** Fire reset event. */
	private void notifyFlags(int index) {
		forEachListener((Consumer<GridListener>) it -> it.onGroupReset(this, index));
	}

	// RouteIndexed

	@Override
	public void removeItem(int index, RouteHolder item) {
		// The casts here and in setItem throw ClassCastException for holders that are not
		// RailItem.
		removeItemAt(index, (RailItem) item);
	}

	@Override
	public void setItem(int index, RouteHolder item) {
		addItemAt(index, (RailItem) item);
	}

	// IndexedMonitor

	@Override
	protected Cell[][] createCellMatrix(int count) {
		// The three factory overrides let the base monitor allocate FeedbackCell storage: the row
		// matrix, each row array and each cell.
		return createCellRows(count);
	}

	@Override
	protected Cell[] createCellArray(int size) {
		return warnIllegalIndex(size);
	}

	@Override
	protected Cell createCell() {
		return createCell2();
	}
}
