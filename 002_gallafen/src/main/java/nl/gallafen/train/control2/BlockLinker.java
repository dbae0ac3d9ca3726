/*
 * Keeps the controller's block links in step with train paths by sending block aspects, routes
 * between block numbers and signal resets through the relay callback. The public on* methods only
 * queue handlers on the scheduler. The handlers, the path walks and the queries then meet in
 * synchronized methods that share two maps. The train map records the network block each train was
 * last linked to. The turnout map records, for a destination block, the network blocks holding the
 * accessories of the route into it, so unlinks and lookups can start at the first turnout block
 * instead of the block itself.
 */
package nl.gallafen.train.control2;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.ReservationChange;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.priority.PoolFactory;

/**
 * Links the blocks of train paths on the controller, including the blocks of turnouts in their routes.
 */
public final class BlockLinker
{
    private final static Logger LOG = Logger.getLogger(BlockLinker.class.getName());
    private final static Level LOG_LEVEL = Level.CONFIG;
    private final static int BLOCK_COUNT = 256;

    /**
     * Turns the one-based address into a zero-based controller number, e.g. address 1 gives 0 and
     * address 17 gives 16. A block without an address gives -1, which every caller here treats as
     * having no number.
     */
    public static int getBlockNumber(Block2 block)
    {
        AddressList address = block.getAddress();
        return address != null ? address.getAddress() - 1 : -1;
    }

    /**
     * Keeps only the low eight bits, e.g. 300 gives 44 and -1 gives 255.
     */
    public static int toByte(int value)
    {
        return value & 0xff;
    }

    /**
     * Interface a block must report, compared by identity, to count as part of this linker.
     */
    private final Controller network;
    private final boolean usePolarityRule;
    /**
     * Receives every aspect, route, signal and lookup call this class makes.
     */
    private final RelayCallback controller;
    private final ScheduledExecutorService scheduler;

    /**
     * Train -> block the train is linked to.
     */
    private final Map trainBlocks;

    /**
     * Block -> list of turnout blocks in the route towards it.
     */
    private final Map turnoutBlocks;

    public BlockLinker(Controller net, boolean polarityRule, RelayCallback relays)
    {
        network = net;
        usePolarityRule = polarityRule;
        controller = relays;
        // Created per instance, so each linker needs its own shutdown call.
        scheduler = PoolFactory.singleThread("Block linker");
        trainBlocks = MapFactory.newMap();
        turnoutBlocks = MapFactory.newMap();
    }

    /**
     * Stops the scheduler that runs the queued notification handlers, passing 1000 as the wait
     * limit.
     */
    public void shutdown()
    {
        PoolFactory.shutdownAndAwait(scheduler, 1000);
    }

    private boolean isInNetwork(Block2 block)
    {
        // Most walks below use this as their filter, so a block without an address or on another
        // interface never receives a command.
        return block.getInterface() == network && block.getAddress() != null;
    }

    /**
     * Only forgets the recorded block; nothing is sent to the controller.
     */
    public synchronized void unlinkTrain(Train2 train)
    {
        Block2 removed = (Block2) trainBlocks.remove(train);
        if(removed != null && LOG.isLoggable(LOG_LEVEL)) {
            LOG.log(LOG_LEVEL, "Train '" + train.getName() + "' removed from block " + removed.getName());
        }
    }

    /**
     * Drops the stored turnout list and only logs it; the controller gets no command.
     */
    public synchronized void onBlockRemoved(Block2 block)
    {
        ImmutableList removed = (ImmutableList) turnoutBlocks.remove(block);
        if(removed != null && !removed.isEmpty()) {
            // There were turnouts in this block's route, notify the log
            if(LOG.isLoggable(LOG_LEVEL)) {
                LOG.log(LOG_LEVEL, "Block '" + block.getName() + "' removed with turnout blocks " +
                        removed.map((Function<Block2, String>) Block2::getName));
            }
        }
    }

    /**
     * Callers already hold the object lock. The log line is written only when the recorded block
     * actually changed.
     */
    private void linkTrain(Train2 train, Block2 block)
    {
        Object previous = trainBlocks.put(train, block);
        if(previous != block && LOG.isLoggable(LOG_LEVEL)) {
            LOG.log(LOG_LEVEL, "Train '" + train.getName() + "' linked to block " + block.getName());
        }
    }

    /**
     * Resets each numbered block's signal down with resumeTelegrafist set; it touches no map, so
     * it needs no lock.
     */
    public void unlinkBlocks(Collection blocks)
    {
        blocks.forEach((Consumer<Block2>) block -> unlinkBlock(block));
    }

    /**
     * For each recorded train, resets the first turnout block of the route into its block, or else
     * the block itself, and then empties both maps. Unlike unlinkSingleBlock, unlinkBlock does not
     * skip unwired blocks.
     */
    public synchronized void unlinkAll()
    {
        trainBlocks.forEach((BiConsumer<Train2, Block2>) (train, block) -> {
            // Unlink from the first turnout block of the route if there is one
            ImmutableList routeItems = (ImmutableList)turnoutBlocks.get(block);
            if(routeItems != null && !routeItems.isEmpty()) {
                unlinkBlock((Block2)routeItems.getFirst());
            } else {
                unlinkBlock(block);
            }
        });
        trainBlocks.clear();
        turnoutBlocks.clear();
    }

    /**
     * Sends a down signal with resumeTelegrafist set and needs only an address, not a wired block
     * or this interface.
     */
    private void unlinkBlock(Block2 block)
    {
        int blockNr = getBlockNumber(block);
        if(blockNr >= 0) {
            controller.setSignal(blockNr, false, true);
        }
    }

    /**
     * When the block is the first network block in the train's release list, it is initialized and
     * the whole path is relinked pair by pair. Otherwise linking resumes at the block before it
     * towards the head and runs towards the tail until a link fails. A block with no such
     * predecessor gets nothing.
     */
    private synchronized void checkTrainRoute(Block2 block, Train2 train)
    {
        LayoutBlockReservation reservation = train.getBlockReservation();
        if(block == reservation.findInRelease((Predicate<Block2>) this::isInNetwork)) {
            initBlock(block);
            unlinkPath(reservation);
        } else {
            Block2 previous = reservation.previousTowardsHead(block);
            if(previous != null) {
                 linkPath(reservation, previous);
            }
        }
    }

    /**
     * Unlinks the paths of all given trains.
     */
    public synchronized void checkTrains(Collection trains)
    {
        // unlinkPath acts only on reservations that have reserved or release blocks, so other
        // trains are passed over.
        trains.forEach((Consumer<Train2>) train -> unlinkPath(train.getBlockReservation()));
    }

    /**
     * These four entry points only queue work and return at once, so each handler reads the
     * block's train, wiring and address when it runs, not when it was queued.
     */
    public void onInterfaceAdded(Block2 block)
    {
        scheduler.execute(() -> handleInterfaceAdded(block));
    }

    public void onInterfaceRemoved(Block2 block)
    {
        scheduler.execute(() -> handleInterfaceRemoved(block));
    }

    public void onAddressChanged(Block2 block, AddressList address)
    {
        scheduler.execute(() -> handleAddressChanged(block, address));
    }

    public void onWiredChanged(Block2 block)
    {
        scheduler.execute(() -> handleWiredChanged(block));
    }

    private void handleInterfaceAdded(Block2 block)
    {
        // A block holding no train is ignored; otherwise the train's path is relinked around this
        // block.
        Train2 train = block.getTrainBag().getTrain();
        if(train == null) {
            return;
        }
        if(LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Block '" + block.getName() + "' gained the interface");
        }
        checkTrainRoute(block, train);
    }

    private void handleInterfaceRemoved(Block2 block)
    {
        // The reset goes by address alone, so it still reaches a block that no longer counts as in
        // network.
        if(block.getTrainBag().getTrain() == null) {
            return;
        }
        if(LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Block '" + block.getName() + "' lost the interface");
        }
        unlinkBlock(block);
    }

    private void handleAddressChanged(Block2 block, AddressList address)
    {
        // As for a gained interface, a new address only matters when a train sits in the block.
        Train2 train = block.getTrainBag().getTrain();
        if(train == null) {
            return;
        }
        if(LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Block '" + block.getName() + "' address changed");
        }
        checkTrainRoute(block, train);
    }

    private void handleWiredChanged(Block2 block)
    {
        // Wiring is logged before the train check, so every change shows up at FINE level.
        boolean wired = block.isElectrified();
        if(LOG.isLoggable(Level.FINE)) {
            LOG.fine("Block '" + block.getName() + "' changed wired: " + wired);
        }
        Train2 owner = block.getTrainBag().getTrain();
        if(owner == null) {
            return;
        }
        if(!wired) {
            // Block was unwired while there was a train in it
            unlinkBlock(block);
            if(LOG.isLoggable(LOG_LEVEL)) {
                LOG.log(LOG_LEVEL, "Unlink unwired block '" + block.getName() + "' down");
            }
        } else {
            // Block is wired again, relink it with the train's path
            checkTrainRoute(block, owner);
        }
    }

    /**
     * Schedules a comparison of the block's train routes before and after the change.
     */
    public void onStateChanged(Block2 block, ActiveTrainSet newSet)
    {
        // The old train set is read here, on the caller's thread, before the change lands; the new
        // one comes in as the argument, and the comparison runs later on the scheduler.
        ActiveTrainSet oldSet = block.getTrainBag();
        scheduler.execute(() -> handleStateChange(block, newSet, oldSet));
    }

    void handleStateChange(Block2 block, ActiveTrainSet newSet, ActiveTrainSet oldSet)
    {
        // A set without an active train counts as the empty route. Only a change in route items
        // goes on, with the old state passed as the route's owner.
        TrainState newState = newSet.getActive();
        TrainState oldState = oldSet.getActive();
        TrackRoute newRoute = newState != null ? newState.getCombinedRoutes() : TrackRoute.EMPTY;
        TrackRoute oldRoute = oldState != null ? oldState.getCombinedRoutes() : TrackRoute.EMPTY;
        if(!newRoute.sameItemsAs(oldRoute)) {
            applyRouteChange(block, newRoute, oldRoute, oldState);
        }
    }

    /**
     * Updates the turnout blocks stored for the block and relinks the block when its route changed.
     */
    private synchronized void applyRouteChange(Block2 block, TrackRoute newRoute, TrackRoute oldRoute, TrainState owner)
    {
        // The old route being empty drops any stored turnout list and, if one existed, unlinks the
        // block up. An empty new route links a block with no stored turnouts straight from its
        // predecessor. Any other change rebuilds and stores the turnout list and unlinks its first
        // entry, or the block itself, when the list differs.
        if(oldRoute.isEmpty()) {
            // Unlinked from all turnout routes
            ImmutableList oldItems = (ImmutableList) turnoutBlocks.remove(block);
            if(oldItems != null && !oldItems.isEmpty()) {
                unlinkSingleBlock(block, true, true);
            }
        }
        else {
            if(owner == null) {
                LOG.warning("Cannot change track route items if there is no train");
                return;
            }
            if(newRoute.isEmpty()) {
                // Removed all turnouts from the route up to this block
                if(turnoutBlocks.get(block) == null) {
                    // The predecessor comes from the old owner's reservation; with an empty route,
                    // linkWithRoute links the two blocks directly.
                    Block2 previousBlock = owner.getTrain().getBlockReservation().previousTowardsHead(block);
                    if(previousBlock != null && isInNetwork(previousBlock)) {
                        linkWithRoute(previousBlock, block, newRoute);
                    }
                }
            } else {
                // Changed some of the turnouts
                ImmutableList accCollector = blocksOfRoute(newRoute);
                // put hands back the list stored before, or null when there was none.
                ImmutableList previous = (ImmutableList) turnoutBlocks.put(block, accCollector);
                if(!accCollector.sameElements(previous)) {
                    unlinkSingleBlock(accCollector.isEmpty() ? block : (Block2) accCollector.getFirst(), true, true);
                }
            }
        }
    }

    /**
     * Called after touching an accessory that is part of the current train's routes.
     */
    public void onPathChanged(Train2 train, LayoutBlockReservation blocks, boolean enter)
    {
        // The train's reservation is read now, before the change lands, and is compared later with
        // the passed one as oldPath.
        LayoutBlockReservation oldPath = train.getBlockReservation();
        scheduler.execute(() -> applyPathChange(train, blocks, oldPath, enter));
    }

    synchronized void applyPathChange(Train2 train, LayoutBlockReservation blocks, LayoutBlockReservation oldPath, boolean enter)
    {
        // Each head is the first network block in its reservation's release list.
        Block2 oldHead = oldPath.findInRelease((Predicate<Block2>) this::isInNetwork);
        Block2 newHead = blocks.findInRelease((Predicate<Block2>) this::isInNetwork);
        // Without an old head, the train loses its recorded block and only the new head's route is
        // unlinked down. Every other case ends by recording the old head for the train.
        if(oldHead == null) {
            // The train has no block in this network
            if(newHead != null) {
                unlinkFromRoute(newHead, false, true);
            }
            unlinkTrain(train);
            return;
        }
        ReservationChange state = oldPath.diff(blocks);
        if(LOG.isLoggable(Level.FINE)) {
            LOG.fine(state + " for train " + train.getName());
        }
        switch(state)
        {
            case CONTROL_CHANGED:
                // Nothing to do for the relays
                if(LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Control block changed for train " + train.getName());
                }
                break;

            case EQUAL:
                if(enter) {
                    // Relink the reservation when it contains a locked block
                    ImmutableList previous = oldPath.getReserved();
                    boolean unlink = false;
                    for(Block2 item : (Iterable<Block2>) previous) {
                        if(item.getType2().isLocked()) {
                            unlink = true;
                            break;
                        }
                    }
                    if(unlink) {
                        unlinkReserved(previous);
                        findBreakBlock(oldPath.getControl(), previous);
                    }
                }
                break;

            case INVERT:
                // The new head's route is unlinked down without resumeTelegrafist, and then the
                // old path is relinked pair by pair.
                if(newHead != null) {
                    unlinkFromRoute(newHead, false, false);
                }
                unlinkPath(oldPath);
                break;

            case REMOVE_TAIL:
                // The route into the old head is unlinked up with resumeTelegrafist.
                unlinkFromRoute(oldHead, true, true);
                break;

            case REMOVE_HEAD:
                // Starts at the block before the old tail in the new reservation and steps towards
                // the head until it reaches a network block.
                Block2 rest = blocks.previousTowardsHead(oldPath.getTail());
                while(rest != null && !isInNetwork(rest)) {
                    // Move on until we found the new front block of the train
                    rest = blocks.previousTowardsHead(rest);
                }
                if(rest != null) {
                    unlinkFromRoute(rest, false, true);
                }
                break;

            case ADD_TAIL:
                // Walks the old path's release blocks that follow the new reservation's last
                // release. Each network block is initialized and linked to the network block
                // handled before it, starting from the new head and using that block's route. E.g.
                // new head H followed by X, outside the network, then Y: Y is initialized and Y to
                // H is linked, and later blocks link to Y.
                Block2 lastLinked = newHead;
                Block2 added = oldPath.nextRelease(blocks.getLastRelease());
                while(added != null) {
                    if(isInNetwork(added)) {
                        initBlock(added);
                        if(lastLinked != null) {
                            linkWithRoute(added, lastLinked, routeItemsOf(lastLinked));
                        }
                        lastLinked = added;
                    }
                    added = oldPath.nextRelease(added);
                }
                break;

            case ADD_HEAD:
                // From the new tail, follows the old path towards the head and links each pair
                // until one link fails.
                Block2 lastBlock = blocks.getTail();
                Block2 nextBlock = oldPath.previousTowardsHead(lastBlock);
                while(nextBlock != null) {
                    if(!linkPair(lastBlock, nextBlock)) {
                        break;
                    }
                    lastBlock = nextBlock;
                    nextBlock = oldPath.previousTowardsHead(nextBlock);
                }
                break;

            case RESERVATION_CHANGED:
                // Unlink the new reservation and relink the current one
                unlinkReserved(blocks.getReserved());
                findBreakBlock(oldPath.getControl(), oldPath.getReserved());
                break;

            case OTHER:
                if(LOG.isLoggable(LOG_LEVEL)) {
                    LOG.log(LOG_LEVEL, "Other change for train " + train.getName());
                }

                if(newHead != null) {
                    unlinkFromRoute(newHead, false, true);
                }

                // Relink the current path when its head block is wired
                if(oldHead.isElectrified()) {
                    unlinkPath(oldPath);
                    initBlock(oldHead);
                }
                break;

            default:
                break;
        }
        // Runs for every case, including CONTROL_CHANGED and the default, so the train's record
        // always ends at the old head.
        linkTrain(train, oldHead);
    }

    /**
     * Initializes a block on the controller. Returns false if the block has no number.
     */
    private boolean initBlock(Block2 block)
    {
        // Sends the block's aspect under its number; an unnumbered block only logs a warning.
        int blockNr = getBlockNumber(block);
        if(blockNr < 0) {
            LOG.warning("Block number not set for init block " + block.getName());
            return false;
        }
        controller.setAspect(block, blockNr);
        return true;
    }

    /**
     * Only the first network block in iteration order is handled: its stored turnout blocks are
     * unlinked down and forgotten, then the block itself. Later reserved blocks are left as they
     * are.
     */
    private void unlinkReserved(Collection blocks)
    {
        if(!blocks.isEmpty()) {
            for(Block2 block : (Collection<Block2>)blocks) {
                if(isInNetwork(block)) {
                    ImmutableList routeItems = (ImmutableList)turnoutBlocks.remove(block);
                    if(routeItems != null) {
                        for(Block2 accBlock : (Iterable<Block2>)routeItems) {
                            unlinkSingleBlock(accBlock, false, true);
                        }
                    }
                    unlinkSingleBlock(block, false, true);
                    break;
                }
            }
        }
    }

    /**
     * Unlinks where the route into the block begins, which is its first stored turnout block when
     * one exists.
     */
    private boolean unlinkFromRoute(Block2 block, boolean up, boolean resumeTelegrafist)
    {
        ImmutableList routeItems = (ImmutableList)turnoutBlocks.get(block);
        if(routeItems != null && !routeItems.isEmpty()) {
            return unlinkSingleBlock((Block2)routeItems.getFirst(), up, resumeTelegrafist);
        } else {
            return unlinkSingleBlock(block, up, resumeTelegrafist);
        }
    }

    private boolean unlinkSingleBlock(Block2 block, boolean up, boolean resumeTelegrafist)
    {
        // A null, unwired or unnumbered block yields false without any command.
        if(block == null) {
            LOG.warning("Tried to unlink an empty block ");
            return false;
        }
        if(!block.isElectrified()) {
            LOG.fine("Do not remove unwired block");
            return false;
        }
        int blockNr = getBlockNumber(block);
        if(blockNr < 0) {
            LOG.warning("Block number not set for unlinked block " + block.getName());
            return false;
        }
        controller.setSignal(blockNr, up, resumeTelegrafist);
        if(LOG.isLoggable(LOG_LEVEL)) {
            String downOffClean = up ? "' up, clean=" : "' down, clean=";
            LOG.log(LOG_LEVEL, "Unlink block '" + block.getName() + downOffClean + resumeTelegrafist);
        }
        return true;
    }

    private void linkPath(LayoutBlockReservation path, Block2 lastBlock)
    {
        // Steps from lastBlock towards the tail and stops at the first pair that fails to link.
        Block2 nextBlock = path.nextTowardsTail(lastBlock);
        while(nextBlock != null) {
            if(!linkPair(lastBlock, nextBlock)) {
                return;
            }
            lastBlock = nextBlock;
            nextBlock = path.nextTowardsTail(nextBlock);
        }
    }

    private void unlinkPath(LayoutBlockReservation path)
    {
        // A path with neither reserved nor release blocks is left alone. Otherwise every
        // consecutive pair of its blocks is linked, from the start, until one fails.
        if(path.hasReserved() || path.hasRelease()) {
            ImmutableList blocks = path.getBlocks();
            findBreakBlock(null, blocks);
        }
    }

    /**
     * Links consecutive blocks and returns the earlier block of the first pair that fails, or null
     * if all succeed. With a null start, the first block only seeds the walk. E.g. for A, B, C
     * with B to C failing, it returns B.
     */
    private Block2 findBreakBlock(Block2 lastBlock, ImmutableList blocks)
    {
        for(Block2 block : (Iterable<Block2>)blocks) {
            if(lastBlock != null && !linkPair(lastBlock, block)) {
                return lastBlock;
            }
            lastBlock = block;
        }
        return null;
    }

    /**
     * Links the source block to the destination block on the controller. Without a reverse flag the
     * polarity of the blocks decides whether the link is inverted.
     */
    private boolean linkBlocks(Block2 src, Block2 dest, Boolean reverse)
    {
        assert src != null : "Source block is null";
        assert dest != null : "Destination block is null";
        // A self link is refused, and so are unwired or unnumbered blocks.
        if(src == dest) {
            LOG.warning("Tried to link a block with itself: " + src.getName());
            return false;
        }
        if(!src.isElectrified()) {
            if(LOG.isLoggable(Level.FINE)) {
                LOG.fine("Tried to link from a source block that is not wired: " + src.getName());
            }
            return false;
        }
        if(!dest.isElectrified()) {
            if(LOG.isLoggable(Level.FINE)) {
                LOG.fine("Tried to link to a destination block that is not wired: " + dest.getName());
            }
            return false;
        }
        int srcNr = getBlockNumber(src);
        int destNr = getBlockNumber(dest);
        if(srcNr < 0) {
            LOG.warning("Block number not set for source " + src.getName());
            return false;
        }
        if(destNr < 0) {
            LOG.warning("Block number not set for destination " + dest.getName());
            return false;
        }
        // The same number needs no command but still counts as linked, so path walks keep going.
        if(srcNr == destNr) {
            // Not an error - just ignore and return OK.
            return true;
        }
        boolean invert;
        // Under the polarity rule, both the reverse flag and train direction are ignored, e.g.
        // polarities P and Q give invert=true even when reverse is false.
        if(usePolarityRule) {
            invert = src.getPolarity() != dest.getPolarity();
        } else {
            // If the reverse flag was set, use it to determine the polarity.
            invert = reverse == null ? isInverted(src, dest) : reverse;
        }
        controller.setRoute(srcNr, destNr, invert, true);
        if(LOG.isLoggable(LOG_LEVEL)) {
            LOG.log(LOG_LEVEL, "Link block '" + src.getName() + "' -> '" + dest.getName() + "', inverted=" + invert);
        }
        return true;
    }

    private boolean linkPair(Block2 src, Block2 dest)
    {
        // Returns false only when a link between two network blocks fails; the one-sided cases
        // merely initialize a block and let walks continue.
        if(isInNetwork(dest)) {
            if(isInNetwork(src)) {
                // Link the pair with all turnout items
                return linkWithRoute(src, dest, routeItemsOf(dest));
            } else {
                // Source is outside the network, only initialize the destination
                initBlock(dest);
            }
        }
        else if(isInNetwork(src) && dest.getInterface() != null) {
            // Initialize the first network block in the path of the source's train
            LayoutBlockReservation path = pathOf(src);
            // The first network block in the release list of the path of the train active in src.
            Block2 tailBlock = path.findInRelease((Predicate<Block2>) this::isInNetwork);
            if(tailBlock != null) {
                initBlock(tailBlock);
            }
        }
        return true;
    }

    private boolean linkWithRoute(Block2 src, Block2 dest, TrackRoute items)
    {
        // An empty route or a route with no turnout in this network links the two blocks directly.
        // Any other route stores its turnout list for dest first, so unlinks can start at its
        // first entry.
        if(items.isEmpty()) {
            return linkBlocks(src, dest, null);
        }
        ImmutableList allRoutes = blocksOfRoute(items);
        turnoutBlocks.put(dest, allRoutes);
        if(allRoutes.isEmpty()) {
            // None of the turnouts lies in a block of this network
            return linkBlocks(src, dest, null);
        }
        Polarity srcPolarity = src.getPolarity();
        Polarity destPolarity = dest.getPolarity();
        int breakIndex;

        // Index of the link that is set inverted, -1 for none
        if(srcPolarity == destPolarity ^ isReversed(src, dest)) {
            breakIndex = -1;
        } else {
            // Hops are numbered 0 to size: hop 0 runs from src to the first turnout block, and hop
            // size runs from the last turnout block to dest.
            int after = allRoutes.size();
            if(after == 1) {
                BlockType srcType = src.getType2();
                BlockType destType = dest.getType2();
                // A locked source inverts the first hop. A locked destination, or leaving a
                // station for a non-station, inverts the hop into dest. Entering a station from a
                // non-station inverts the first hop.
                if(srcType.isLocked()) {
                    breakIndex = 0;
                } else if(destType.isLocked()
                        || srcType.isStation() && !destType.isStation()) {
                    breakIndex = after;
                } else if(destType.isStation() && !srcType.isStation()) {
                    breakIndex = 0;
                } else {
                    // Same block types: compare the polarity of the single turnout block with both blocks
                    Polarity otherType = ((Block2)allRoutes.getFirst()).getPolarity();
                    breakIndex = otherType != srcPolarity || otherType == destPolarity ? 0 : after;
                }
            } else {
                // E.g. turnout polarities P, P, Q give 2, inverting the hop between the second and
                // third turnout blocks. P, P, P give -1, so the middle index 3>>1 = 1 is used.
                breakIndex = findSwitchIndex(allRoutes);
                if(breakIndex < 0) {
                    breakIndex = after >> 1;
                }
            }
        }
        // Link the source through all turnout blocks to the destination
        Block2 lastBlock = src;
        int hop = 0;
        for(Block2 block : (Iterable<Block2>) allRoutes) {
            // Results of the intermediate hops are not checked; only the last hop's result is
            // returned.
            linkBlocks(lastBlock, block, hop == breakIndex);
            lastBlock = block;
            hop++;
        }
        return linkBlocks(lastBlock, dest, hop == breakIndex);
    }

    /**
     * Returns the first idx of an item in the array that differs from the first, or -1.
     */
    private static int findSwitchIndex(ImmutableList items)
    {
        Polarity firstPolarity = ((Block2)items.getFirst()).getPolarity();
        return items.indexFrom(1, (Predicate<Block2>) item -> item.getPolarity() != firstPolarity);
    }

    private static TrackRoute routeItemsOf(Block2 block)
    {
        // A block with no active train yields the empty route, which makes linkWithRoute link
        // directly.
        TrainState trn = block.getTrainBag().getActive();
        return trn != null ? trn.getCombinedRoutes() : TrackRoute.EMPTY;
    }

    /**
     * Returns the blocks of this network that hold the accessories of the route.
     */
    private ImmutableList blocksOfRoute(TrackRoute trackRoute)
    {
        // Keeps route order and drops accessories without a block in this network; two accessories
        // in one block add it twice.
        ImmutableList collector = ImmutableList.empty();
        for(AccessoryStep entry : (Iterable<AccessoryStep>)trackRoute) {
            Block2 accBlock = blockOfEntry(entry);
            if(accBlock != null) {
                collector = collector.append(accBlock);
            }
        }
        return collector;
    }

    private Block2 blockOfEntry(AccessoryStep entry)
    {
        // Only TrainSettings accessories are resolved, through the controller's lookup; anything
        // else yields null.
        TrackElement accRef = entry.getAccessory();
        if(accRef instanceof TrainSettings) {
            Block2 block = controller.lookup((TrainSettings)accRef);
            if(block != null && isInNetwork(block)) {
                return block;
            }
        }
        return null;
    }

    /**
     * Returns the path of the train currently in the block.
     */
    private static LayoutBlockReservation pathOf(Block2 block)
    {
        // A block without an active train yields NONE, an empty reservation.
        TrainState active = block.getTrainBag().getActive();
        return active != null ? active.getTrain().getBlockReservation() : LayoutBlockReservation.NONE;
    }

    public synchronized Block2 findBlockForTrain(Train2 train)
    {
        // On the first query the train's first network release block is taken and recorded, so
        // later queries reuse it.
        Block2 block = (Block2) trainBlocks.get(train);
        if(block == null) {
            block = train.getBlockReservation().findInRelease((Predicate<Block2>) this::isInNetwork);
            if(block == null) {
                return null; // The train has no block in this network
            }
            linkTrain(train, block);
        }
        // If another train holds that block, that train's block is used instead. The answer is
        // then the first turnout block of the route into it, when one is stored.
        Block2 blockSwitchBegin = resolveBlock(block, train);
        ImmutableList items = (ImmutableList)turnoutBlocks.get(blockSwitchBegin);
        return items != null && !items.isEmpty() ? (Block2)items.getFirst() : blockSwitchBegin;
    }

    /**
     * Returns the block of the other train that occupies the given block, or the block itself.
     */
    private Block2 resolveBlock(Block2 block, Train2 train)
    {
        ActiveTrainSet trainBag = block.getTrainBag();
        // The block itself comes back when it is empty or held by this train. Otherwise the other
        // train's recorded block is used, or else its first network release block.
        if(!trainBag.hasTrains()) {
            return block;
        }
        Train2 other = trainBag.getTrain();
        if(other == train) {
            return block;
        }
        Block2 prev = (Block2) trainBlocks.get(other);
        if(prev != null) {
            return prev;
        }
        Block2 start = other.getBlockReservation().findInRelease((Predicate<Block2>) this::isInNetwork);
        return start != null ? start : block;
    }

    /**
     * Returns true if the direction of the first block's train in the second block differs from the
     * direction between the two blocks.
     */
    private static boolean isReversed(Block2 block, Block2 block2)
    {
        // Compares the first block's train direction as seen in block2 with the direction from
        // block to block2. Missing trains or unspecific sides give false. A direction of both
        // falls back to the train's direction in the first block.
        TrainState trainState = block.getTrainBag().getActive();
        if(trainState == null) {
            return false;
        }
        Train2 train = trainState.getTrain();
        TrainState otherState = block2.getTrainBag().findTrain(train);
        if(otherState == null) {
            return false;
        }
        TrackSide trackSide = TrackSide.of(otherState.getDirection());
        if(!trackSide.isSpecific()) {
            return false;
        }
        TrackSide blockDir = TrainHelper.getDirectionBetween(block, block2, trackSide);
        if(!blockDir.isSpecific()) {
            return false;
        }
        if(blockDir.isBoth()) {
            blockDir = TrackSide.of(trainState.getDirection());
        }
        return blockDir != trackSide;
    }

    private static boolean isInverted(Block2 src, Block2 dest)
    {
        // Parsed as (polarities differ) XOR reversed, e.g. equal polarities with a reversed train
        // give true.
        return src.getPolarity() != dest.getPolarity() ^ isReversed(src, dest);
    }
}
