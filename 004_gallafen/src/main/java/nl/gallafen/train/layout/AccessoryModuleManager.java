package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.SignalListener2;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;

/**
 * Manages accessory modules, each covering a page of 16 accessory addresses.
 */
public class AccessoryModuleManager extends PagedBuffer {
    /**
     * Number of addresses per module.
     */
    private static final int MAX_BLOCKS = 16;

    private static Logger LOGGER = Logger.getLogger(AccessoryModuleManager.class.getName());

    private final RouteListener2 accessoryStore;

    /**
     * Initializes a new accessory module manager.
     * @param accessoryStore The store used to look up blocks.
     * @param slot The slot of this manager.
     */
    public AccessoryModuleManager(RouteListener2 accessoryStore, Slot slot) {
        super(slot);

        this.accessoryStore = accessoryStore;
    }

    /**
     * The highest module number made, or 0 when there is none.
     */
    public int getCount() {
        return value();
    }

    public RouteListener2 getAccessoryStore() {
        return accessoryStore;
    }

    /**
     * Makes the modules up to the given count; see setModuleCount.
     */
    public void setCount(int count) {
        setModuleCount(count);
    }

    /**
     * The module with the given number, counted from 1, or null when it was not made.
     */
    public ObservableItems getModule(int number) {
        return (ObservableItems)getPage(number);
    }

    /**
     * All modules made, in order.
     */
    public List<ObservableItems> getAllModules() {
        return (List<ObservableItems>)collectPagesAfter(0);
    }


    /**
     * Finds the accessory with the given number, obtaining its current state.
     * @param number The accessory number.
     * @param state The state passed to the module.
     */
    public final LinkedItem findAccessory(int number, AccessoryColor state) {
        // Numbers of zero or below, an absent page or an offset outside the page all give null.
        if (number > 0) {
            ObservableItems page = (ObservableItems)getPage(pageOf(number));
            if (page != null) {
                // Converts to an offset within the page, e.g. number 37 on a page starting at 32
                // gives offset 5.
                number -= page.getStart();
                if (number >= 0 && number < page.getCount()) {
                    return page.getAt(number, state);
                }
            }
        }
        return null;
    }

    /**
     * Removes the one-way addresses of the specified block from their modules.
     * @param item The block of which the addresses are removed.
     */
    void unregisterBlock(Signal item) {
        int num;
        for (RouteChain seg = item.getSegment(); seg != null; seg = seg.getNext()) {
            Address addr = seg.getHead();
            // Only one-way addresses occupy module slots, so others are skipped.
            if (addr.isOneWay()) {
                num = addr.getNumber();
                AspectModule slag = (AspectModule)getPage(pageOf(num));
                if (slag != null) {
                    num -= slag.getStart();
                    if (num >= 0 && num < slag.getCount()) {
                        slag.onLeft(item, addr);
                    }
                }
            }
        }
    }

    /**
     * Adds the one-way addresses of the specified block to their modules.
     * @param item The block of which the addresses are added.
     */
    void registerBlock(Signal item) {
        for (RouteChain seg = item.getSegment(); seg != null; seg = seg.getNext()) {
            Address addr = seg.getHead();
            if (addr.isOneWay()) {
                // Pages here are keyed by the segment index, while lookup and removal use the
                // address number.
                AspectModule slag = (AspectModule)createPage(pageOf(seg.getIndex()));
                if (slag != null) {
                    slag.onEntered(item, addr);
                }
            }
        }
    }

    @Override
    protected int getPageSize() {
        return MAX_BLOCKS;
    }

    protected AspectModule newModule(int start, int end) {
        return new AspectModule(accessoryStore, start, end, MAX_BLOCKS);
    }

    /**
     * Notifies the listeners that a module was added.
     * @param module The module instance added to the list
     */
    protected void onModuleAdded(AspectModule module) {
        for (SignalListener2 listener : (Iterable<SignalListener2>)getEventQueue()) {
            listener.onAspectChanged(this, module);
        }
        LOGGER.finer("Accessory module added.");
    }

    /**
     * Notifies the listeners that a module was removed.
     * @param module The module to remove
     */
    protected void onModuleRemoved(AspectModule module) {
        for (SignalListener2 listener : (Iterable<SignalListener2>)getEventQueue()) {
            listener.onAspectReset(this, module);
        }
        LOGGER.finer("Accessory module removed.");
    }

    /**
     * Rebuilds the modules for the given blocks.
     * @param blocks List of blocks.
     */
    void refresh(Collection blocks) {
        Slot mapper = getSlot();
        List removedPages;
        List pages;

        // Pages are swapped and rebuilt under the lock; listeners are notified after it is
        // released so their callbacks do not run while it is held.
        synchronized(this) {
            removedPages = takePages();

            for (Signal item : (Collection<Signal>)blocks) {
                // Verify if block should be processed.
                if (item.getInterfaceRef() != mapper) continue;
                // Register each one-way address with its module.
                for (RouteChain seg = item.getSegment(); seg != null; seg = seg.getNext()) {
                    Address addr = seg.getHead();
                    if (addr.isOneWay()) {
                        AspectModule slag = (AspectModule)createPage(pageOf(seg.getIndex()));
                        if (slag != null) {
                            slag.onEntered(item, addr);
                        }
                    }
                }
            }

            // Collects every page from 0 on, so all rebuilt modules are announced.
            pages = collectPagesAfter(0);
        }
        notifyPagesRemoved(removedPages);
        notifyPages(pages, false);
    }

    /**
     * A block with no segments changes nothing and sends no notification.
     */
    void refreshBlock(Signal signal) {
        int newPage;

        RouteChain seg = signal.getSegment();
        if (seg == null) return;

        // Remembered before pages are created so only pages added after this point are notified.
        newPage = value();
        int index;

        // Register each one-way address with its module.
        for (; seg != null; seg = seg.getNext()) {
            Address addr = seg.getHead();
            if (addr.isOneWay()) {
                index = addr.getNumber();
                AspectModule slag = (AspectModule)createPage(pageOf(index));
                if (slag != null) {
                    slag.onEntered(signal, addr);
                }
            }
        }

        notifyPages(collectPagesAfter(newPage), false);
    }

    /**
     * Tells the modules holding the one-way addresses of the block that its state changed.
     */
    void onStateChanged(Signal item) {
        for (RouteChain seg = item.getSegment(); seg != null; seg = seg.getNext()) {
            Address addr = seg.getHead();
            if (addr.isOneWay()) {
                AspectModule slag = (AspectModule)getPage(pageOf(addr.getNumber()));
                if (slag != null) {
                    int index = addr.getNumber() - slag.getEnd();
                    if (index >= 0 && index < slag.getCount()) {
                        slag.fireValueChanged(index, addr.getDirection());
                    }
                }
            }
        }
    }

    void attachBlock(Signal item) {
        notifyModules(item, item.getSegment());
    }

    /**
     * Tells each existing module that the block has left its addresses; pages are never created
     * here.
     */
    private void notifyModules(Signal item, RouteChain seg) {
        for (; seg != null; seg = seg.getNext()) {
            Address addr = seg.getHead();
            if (addr.isOneWay()) {
                AspectModule slag = (AspectModule)getPage(pageOf(addr.getNumber()));
                if (slag != null) {
                    slag.onLeft(item, addr);
                }
            }
        }
    }

    public void onItemMoved(RouteChain oldItem, Signal block) {
        // Ignored unless the store still maps this id to this very block.
        if (accessoryStore.findByName(block.getName2()) != block) return;

        // Clear for old.
        notifyModules(block, oldItem);
        // Process add for items.
        refreshBlock(block);
    }

    public Signal createBlock(Address frontAddress, AccessoryType accessory, Slot slot) {
        return accessoryStore.createItem(frontAddress, accessory, slot);
    }

    @Override
    protected Range newPage(int key, int value) {
        return newModule(key, value);
    }

    @Override
    protected void onPageRemoved(Range peek) {
        onModuleRemoved((AspectModule)peek);
    }

    @Override
    protected void onPageAdded(Range peek) {
        onModuleAdded((AspectModule)peek);
    }

    @Override
    protected void onPagesChanged(List pages) {
        // No action needed.
    }
}
