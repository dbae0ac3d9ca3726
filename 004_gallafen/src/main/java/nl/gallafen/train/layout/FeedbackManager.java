package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.SectionListener;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorChain;
import nl.gallafen.train.model.SensorSlots;

/**
 * <b>PagedBuffer</b> that keeps track of occupancy point
 * instances through <b>FeedbackModule</b> pages of 16
 * addresses each.
 */
public final class FeedbackManager extends PagedBuffer {

	private static Logger logger = Logger.getLogger(FeedbackManager.class.getName());

	private final OccupancyFeedbackListener listener;

	/**
	 * Create a new occupancy point collection.
	 *
	 * @param slot	the master interface
	 */
	public FeedbackManager(OccupancyFeedbackListener listener, Slot slot) {
		super(slot);
		this.listener = listener;
	}

	public LayoutModel getSignalListenerSource() {
		return listener;
	}

	/**
	 * Get the first occupancy point with the given address.
	 *
	 * @param address	the feedback address
	 * @return			the requested occupancy point entry
	 *					or <b>null</b> if it was not found.
	 */
	public final SensorChain getEntry(int address) {
		// Addresses of zero or below never belong to a sensor.
		if (address > 0) {
			int	module = pageOf(address);
			synchronized (this) {
				SensorSlots iterator = (SensorSlots) getPage(module);
				if (iterator != null) {
					// getEnd acts as the first address of the page here, so the index is the slot
					// within it.
					int index = address - iterator.getEnd();
					if (index >= 0 && index < iterator.getSize()) {
						return iterator.getChain(index);
					}
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns null, not false, when no module covers the address, so callers can tell that apart
	 * from a free slot.
	 */
	Boolean getValue(int index) {
		FeedbackModule module = (FeedbackModule) getPage(pageOf(index));
		if (module != null) {
			index -= module.getEnd();
			if (index >= 0 && index < module.getSize()) {
				return module.isSlotUsed(index);
			}
		}
		return null;
	}

	/**
	 * Update the module that holds the address of the sensor.
	 * @param sensor		the nl.gallafen.train.model.Sensor to update
	 */
	void removeOccupancy(Sensor sensor) {
		FeedbackModule buffer;
		int	index = sensor.getAddress();

		if ((buffer = (FeedbackModule) getPage(pageOf(index))) != null) {
			buffer.updateFromFeedback(sensor);
		}
	}

	FeedbackModule acquireModule(int start, int mode, int size) {
		FeedbackModule buffer;
		int limit;
		List links;
		synchronized (this) {
			// Pages above the previous highest are gathered under the lock and announced after it
			// is released, so listeners are never called while it is held.
			limit = value();
            buffer = (FeedbackModule) createPage(start);
			links = collectPagesAfter(limit);
		}
		if (buffer != null) {
			// Listeners learn of the new pages before the module bits are set; a failed set
			// returns null even though pages were added.
			notifyPages(links, isSlotInterfaceOpen());
			if (buffer.setStateBits(mode, size)) {
				return buffer;
			}
		}
		return null;
	}

	FeedbackModule acquireModuleFor(int address, boolean encode) {
		FeedbackModule buffer;
		List links;
		int	module = pageOf(address), range;
		synchronized (this) {
			int limit = value();
			buffer = (FeedbackModule) createPage(module);
			links = collectPagesAfter(limit);
		}
		if (buffer != null) {
			// Bit position of the address within its 16-address module.
			range = address - firstItemOf(module);
			notifyPages(links, false);
			if (buffer.setBit(range, encode)) {
				return buffer;
			}
		}
		return null;
	}

	/**
	 * Get the page that holds the address of the given sensor.
	 *
	 * @param sensor	the nl.gallafen.train.model.Sensor to look for
	 * @return	the page, or <b>null</b> if the sensor has no address
	 */
	public SensorSlots getEntryFor(Sensor sensor) {
		int address = sensor.getAddress();
		if (address <= 0) {
			return null;
		}
		return (SensorSlots) getPage(pageOf(address));
	}

	public void moveOccupancy(int address, Sensor sensor) {
		FeedbackModule next = null, page = null;
		List links = null;

		synchronized (this) {
			String name = sensor.getName2();
			// Only a sensor still registered under its name is moved, so a stale or replaced one
			// is left alone.
			if (listener.findByName(name) == sensor) {
				int limit = value();
				if (address > 0) {
					page = (FeedbackModule) getPage(pageOf(address));
				}
				int	newAddress = sensor.getAddress();
				if (newAddress > 0) {
					next = (FeedbackModule) createPage(pageOf(newAddress));
				}
				links = collectPagesAfter(limit);
			}
		}
		boolean feedbackConnected = isSlotInterfaceOpen();
		if (page != null) {
			// The old address is updated before the new pages are announced and the new module is
			// filled.
			page.removeFeedback(address, sensor, feedbackConnected);
		}
		notifyPages(links, feedbackConnected);
		if (next != null) {
			next.updateFeedback(sensor, feedbackConnected);
		}
	}

	/**
	 * Add a occupancy point.
	 *
	 * @param sensor	the nl.gallafen.train.model.Sensor to add
	 */
	void addOccupancy(Sensor sensor) {
		FeedbackModule module, last = null;
		int		index = sensor.getAddress();

		if (index <= 0) {
			return;
		}
		List links;
		synchronized (this) {
			int limit = value();

			module = (FeedbackModule) createPage(pageOf(index));
			links = collectPagesAfter(limit);
		}
		boolean open = isSlotInterfaceOpen();
		if (module != null) {
			module.updateFeedback(sensor, open);
		}
		notifyPages(links, open);
	}

	/**
	 * Remove an occupancy point.
	 *
	 * @param sensor	the nl.gallafen.train.model.Sensor to remove
	 */
	void clearOccupancy(Sensor sensor) {
		FeedbackModule module;
		int			   index = sensor.getAddress();
		if (index <= 0) {
			return;
		}
		if ((module = (FeedbackModule) getPage(pageOf(index))) != null) {
			module.removeFeedback(index, sensor, isSlotInterfaceOpen());
		}
	}

	/**
	 * Rebuild all modules from the sensors of this interface.
	 *
	 * @param list		the nl.gallafen.train.model.Sensor collection
	 */
	void refreshAll(Collection list) {
		Slot slot = getSlot();
		FeedbackModule buffer;
		Iterator iterator;
		List removed, added;
		boolean feedbackConnected = isSlotInterfaceOpen();

		synchronized (this) {
			// All pages are taken out and rebuilt from the list under one lock, so no lookup sees
			// a half-built set.
			removed = takePages();
			iterator = list.iterator();
			while (iterator.hasNext()) {
				Sensor sensor = (Sensor) iterator.next();
				// Only sensors of this interface with a positive address get a page.
				if (sensor.getLocomotive() != slot) {
					continue;
				}
				int index = sensor.getAddress();
				if (index <= 0) {
					continue;
				}
				buffer = (FeedbackModule) createPage(pageOf(index));
				if (buffer != null) {
					buffer.updateFeedback(sensor, feedbackConnected);
				}
			}
			added = collectPagesAfter(0);
		}
		// Removed pages are reported before the rebuilt ones.
		notifyPagesRemoved(removed);
		notifyPages(added, feedbackConnected);
	}

	/**
	 * Make space for multiple points.
	 *
	 * @param address to start at
	 * @return <b>true</b> when ok
	 */
	public boolean insertSpace(int address, int m) {
		FeedbackModule module;
		SensorChain chain;
		int limit, page = pageOf(address), last;
		limit = value();
		module = (FeedbackModule) getPage(limit);
		if (page > limit || module == null) {
			return false;
		}
        // Walks down from the last address of the highest page so that no sensor is moved onto a
        // slot still waiting to be moved.
        last = (module.getEnd() + module.getSize() - 1);
		// Addresses go up by m; sensors beyond the highest page are not covered.
		while (last >= address) {
			chain = getEntry(last);
			while (chain != null) {
				((Sensor) chain.getHead()).setAddress(last + m);
				chain = (SensorChain) chain.getTail();
			}
			last--;
		}
		return true;
	}

	/**
	 * Remove some addresses and repair.
	 *
	 * @param address to start at
	 * @return <b>true</b> when ok
	 */
	public boolean removeSpace(int address, int m) {
		FeedbackModule module;
		SensorChain chain;
		int limit, page = pageOf(address), last, found;
		limit = value();
		module = (FeedbackModule) getPage(limit);
		if (page > limit || module == null) {
			return false;
		}
		// Sensors in the removed range lose their address, set to 0, before the ones above are
		// moved down by m.
		for (found = 0; found < m; found++) {
			chain = getEntry(address + found);
			while (chain != null) {
				((Sensor) chain.getHead()).setAddress(0);
				chain = (SensorChain) chain.getTail();
			}
		}
		found = module.getEnd() + module.getSize();
		last = address + m;
		// Walks upward so each slot is emptied before something is moved into it.
		while (last < found) {
			chain = getEntry(last);
			while (chain != null) {
				((Sensor) chain.getHead()).setAddress(last - m);
				chain = (SensorChain) chain.getTail();
			}
			last++;
		}
		return true;
	}

	/**
	 * Get the local page size.
	 *
	 * @return the page size
	 */
	@Override
	public int getPageSize() {
		return 16;
	}

	/**
	 * The module of the given page, or null when it was not made.
	 */
	public FeedbackModule getModule(int page) {
		return (FeedbackModule) getPage(page);
	}

	/**
	 * All modules made, in page order.
	 */
	public List getAllPages() {
		return collectPagesAfter(0);
	}

	/**
	 * Allocate a new feedback module.
	 *
	 * @return the new module
	 */
	protected FeedbackModule newModule(int index, int last) {
		return new FeedbackModule(listener, index, last, 16);
	}

	/**
	 * Inform listeners that a module was added.
	 *
	 * @param module	the module that was added
	 */
	protected void onModuleAdded(FeedbackModule module) {
		for (SectionListener listener : (Iterable<SectionListener>) getEventQueue()) {
			listener.onSectionOccupied(this, module);
		}
		logger.finer("Feedback module added.");
	}

	/**
	 * Inform listeners that a range was removed.
	 *
	 * @param module	module that was removed
	 */
	protected void onModuleRemoved(FeedbackModule module) {
		for (SectionListener listener : (Iterable<SectionListener>) getEventQueue()) {
			listener.onSectionCleared(this, module);
		}
		logger.finer("Feedback module removed.");
	}

	/**
	 * When the listener is not connected, pass the start of every
	 * newly added module to the connection of the interface.
	 *
	 * @param modules	the list of newly added ranges.
	 */
	@Override
	protected void onPagesChanged(List modules) {
		// Each new module start goes to the connection only while the listener is not connected
		// and the interface has a connection.
		if (!listener.isConnected() && !modules.isEmpty()) {
			FeedbackModule module;
			Slot slot = getSlot();
			Connection2 connection = slot.getInterface();
			if (connection != null) {
				Iterator iterator = modules.iterator();
				while (iterator.hasNext()) {
					module = (FeedbackModule) iterator.next();
					connection.checkFeedback(module.getStart());
				}
			}
		}
	}

	/**
	 * Notify listeners that a range is removed.
	 *
	 * @param module	module that was removed
	 */
	@Override
	protected void onPageRemoved(Range module) {
		onModuleRemoved((FeedbackModule) module);
	}

	/**
	 * Notify listeners that a range was added.
	 *
	 * @param module	module that was added
	 */
	@Override
	protected void onPageAdded(Range module) {
		onModuleAdded((FeedbackModule) module);
	}

	/**
	 * Create a new page for this buffer.
	 *
	 * @return the new page
	 */
	@Override
	protected nl.gallafen.train.model.Range newPage(int start, int size) {
		return newModule(start, size);
	}
}
