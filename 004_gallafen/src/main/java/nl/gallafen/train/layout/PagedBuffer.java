package nl.gallafen.train.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import nl.gallafen.common.ListenerList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.Valued;

/**
 * Holds the pages of the addresses of one interface slot. Addresses start at 1 and pages are
 * numbered from 1: page 1 holds the first getPageSize() addresses. A page is made on first use and
 * kept until all pages are taken out. The pages are guarded by the instance monitor; subclasses
 * are told of added and removed pages outside it.
 */
public abstract class PagedBuffer implements Valued {

    private final Slot slot;
    private final TreeMap<Integer, Range> pages = new TreeMap<Integer, Range>();
    private final ListenerList listeners = ListenerList.create();

    protected PagedBuffer(Slot slot) {
        this.slot = slot;
    }

    /**
     * The number of addresses per page.
     */
    protected abstract int getPageSize();

    /**
     * Makes the page with the given number, which starts at the given address.
     */
    protected abstract Range newPage(int page, int firstAddress);

    protected abstract void onPageAdded(Range page);

    protected abstract void onPageRemoved(Range page);

    /**
     * Called after newly added pages were announced, when the caller asked for it.
     */
    protected abstract void onPagesChanged(List pages);

    public final Slot getSlot() {
        return slot;
    }

    /**
     * Whether the interface of the slot is there and connected.
     */
    protected final boolean isSlotInterfaceOpen() {
        Connection2 connection = slot.getInterface();
        return connection != null && connection.isConnected();
    }

    /**
     * Takes all pages out and tells of their removal.
     */
    public void dispose() {
        notifyPagesRemoved(takePages());
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /**
     * The listeners of this buffer, to be iterated.
     */
    protected final Iterable getEventQueue() {
        return listeners;
    }

    /**
     * The number of the page that holds the address, for addresses from 1 up.
     */
    public final int pageOf(int address) {
        return (address - 1) / getPageSize() + 1;
    }

    /**
     * The first address of the page.
     */
    public final int firstItemOf(int page) {
        return (page - 1) * getPageSize() + 1;
    }

    /**
     * The page with the given number, or null when it was not made.
     */
    protected final synchronized Range getPage(int page) {
        return pages.get(Integer.valueOf(page));
    }

    /**
     * The page with the given number, made when it is not there yet; null for a number below 1.
     * A new page is not announced here: see collectPagesAfter and notifyPages.
     */
    protected final synchronized Range createPage(int page) {
        if (page < 1) {
            return null;
        }
        Range result = pages.get(Integer.valueOf(page));
        if (result == null) {
            result = newPage(page, firstItemOf(page));
            pages.put(Integer.valueOf(page), result);
        }
        return result;
    }

    /**
     * The highest page number made, or 0 when there is no page.
     */
    protected final synchronized int value() {
        return pages.isEmpty() ? 0 : pages.lastKey().intValue();
    }

    /**
     * The pages numbered above the given one, in page order.
     */
    protected final synchronized List collectPagesAfter(int limit) {
        return new ArrayList<Range>(pages.tailMap(Integer.valueOf(limit), false).values());
    }

    /**
     * The highest page number made, or 0 when there is no page.
     */
    public int getModuleCount() {
        return value();
    }

    /**
     * The value of a buffer is its highest page number, as getModuleCount.
     */
    public float getValue() {
        return value();
    }

    /**
     * Makes the pages from 1 up to the count that are not there yet, and announces them. Pages
     * above the count are kept, since they hold the items registered on them.
     */
    public void setModuleCount(int count) {
        List<Range> added = new ArrayList<Range>();
        synchronized (this) {
            for (int page = 1; page <= count; page++) {
                if (getPage(page) == null) {
                    added.add(createPage(page));
                }
            }
        }
        notifyPages(added, true);
    }

    /**
     * Takes all pages out, and returns them in page order.
     */
    protected final synchronized List takePages() {
        List<Range> result = new ArrayList<Range>(pages.values());
        pages.clear();
        return result;
    }

    /**
     * Announces the added pages one by one, then, when asked, all of them to onPagesChanged.
     */
    protected final void notifyPages(List added, boolean changed) {
        for (Iterator it = added.iterator(); it.hasNext();) {
            onPageAdded((Range) it.next());
        }
        if (changed && !added.isEmpty()) {
            onPagesChanged(added);
        }
    }

    protected final void notifyPagesRemoved(List removed) {
        for (Iterator it = removed.iterator(); it.hasNext();) {
            onPageRemoved((Range) it.next());
        }
    }
}
