/*
 * Keeps the layout's blocks in a named registry and turns every change to a block into listener
 * events and, when the info server has connections, messages to its dispatcher. Registry changes
 * (add, remove, bulk attach, sort, clear) hold the registry lock only around the insert or
 * removal, and notification happens after the lock is released. The per-block setters come in
 * pairs. setSpeedRule, setEnabled, setMode, setLimit and the reservation methods send a request to
 * the client handler when one exists. Otherwise they apply the change here through setPosition,
 * setWired, setBoosterState, setTrainBag or the reservation manager, which fire listener events
 * only when the block reports a change.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.logging.Logger;

import nl.gallafen.train.model.Action3;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.path.ReservationManager;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public abstract class AbstractBlock extends NamedItemRegistry implements JunctionController {
    private static final Logger LOGGER = Logger.getLogger(AbstractBlock.class.getName());

    public AbstractBlock(ContextProvider contextProvider) {
        super(contextProvider);
    }

    @Override
    public final ObjectType getFirst() {
        return ObjectType.BLOCK;
    }

    @Override
    protected final ItemType getItemType() {
        return ItemType.BLOCK;
    }

    /**
     * Hook run after a block is attached and before listeners hear of it; it is empty here and may
     * be overridden by subclasses.
     */
    protected void onBlockAdded(Block2 block) {
    }

    /**
     * Hook run by filter after the bulk attach and before the rejected and excluded blocks are
     * passed to addAll; empty by default.
     */
    protected void onBlocksChanged() {
    }

    /**
     * Drains every block and disposes it, then broadcasts a full blocks-changed event.
     */
    @Override
    public final void clear() {
        // takeAll empties the registry and its result goes straight to addAll; one blocks-changed
        // event then covers the whole list instead of one event per block.
        addAll(takeAll());
        fireBlocksChanged();
    }

    public final boolean addBlock(Block2 block) {
        // The registry lock covers only the insert, so the hook and the events run after it is
        // released. A block that insertItem turns down gets no hook and no event.
        boolean attached = attachBlock(block);
        if (attached) {
            onBlockAdded(block);
            fireBlockAdded(block);
        }
        return attached;
    }

    private synchronized boolean attachBlock(Block2 block) {
        // setContainer is called only for a block that actually went in, so a block insertItem
        // rejects keeps its current container.
        boolean added = insertItem(block);
        if (added) {
            block.setContainer(this);
        }
        return added;
    }

    public final boolean removeBlock(Block2 block) {
        Block2 existing;
        synchronized (this) {
            // Removal goes by name, so the entry taken out may be a different object that has the
            // same name as the argument.
            existing = (Block2) removeByName(block.getName());
        }
        if (existing != null) {
            existing.unlink();
            // Listeners are told about the removed entry, which matters when it differs from the
            // argument.
            fireBlockRemoved(existing);
        }
        // True only when the removed entry is the argument itself. If another block with the same
        // name was removed, it is still unlinked and announced, yet the result is false; with no
        // entry of that name the result is false and nothing fires.
        return existing == block;
    }

    /**
     * Attaches all given blocks and returns the ones that could not be attached.
     */
    @Override
    public final ImmutableList filter(Collection items) {
        // Blocks that attachBlock turns down are gathered here and returned to the caller as an
        // immutable list.
        ObjectList rejected = ObjectList.create();
        ImmutableList blocks;
        synchronized (this) {
            // oldBlocks is read before any attach, so excludeContained works on the list as it
            // stood beforehand.
            final ImmutableList oldBlocks = toList();
            // The lambda casts each element to Block2, so a collection holding another type fails
            // with ClassCastException part way through, after the earlier elements were already
            // attached.
            items.forEach((Consumer<Block2>) (final Block2 block) -> {
                if (!attachBlock(block)) {
                    rejected.add(block);
                }
            });
            blocks = excludeContained(oldBlocks);
        }
        // The hook, both addAll calls and a single blocks-changed event run outside the lock, so
        // one event covers the whole batch.
        onBlocksChanged();
        addAll(rejected);
        addAll(blocks);
        fireBlocksChanged();
        return rejected.toList();
    }

    @Override
    public final void sort(Comparator comparator) {
        // A single blocks-changed event follows the sort, which also sends the whole registry as a
        // selection to a connected server.
        sortItems(comparator);
        fireBlocksChanged();
    }

    @Override
    public final void setPosition(Block2 block, TrainEndpointSet position) {
        // Listeners hear of the block only when containsPosition returns true, whereas a connected
        // server is sent the position on every call; setBoosterState below follows the same
        // pattern.
        if (block.containsPosition(position)) {
            fireBlockUpdated(block);
        }
        InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections()) {
            server.getDispatcher().sendBlockItem(block, ChangeKind.BLOCK_WAITS_CHANGED, position);
        }
    }

    @Override
    public final boolean transform(Block2 block, UnaryOperator operator) {
        // Nothing is notified or sent when the block rejects the operator. The method returns
        // whether the change was applied.
        if (block.applyChangeIfAllowed(operator)) {
            InfoServer server = getCarSettings();
            if ((server != null) && server.hasConnections()) {
                server.getDispatcher().sendBlockItem(block, ChangeKind.BLOCK_WAITS_CHANGED, block.getPosition());
            }
            fireBlockUpdated(block);
            return true;
        }
        return false;
    }

    @Override
    public final void setWired(Block2 block, boolean wired) {
        // Both the listener event and the server message depend on trySetEnabled returning true;
        // when it returns false nothing is announced.
        if (block.trySetEnabled(wired)) {
            fireBlockFlagChanged(block);
            InfoServer server = getCarSettings();
            if ((server != null) && server.hasConnections()) {
                server.getDispatcher().sendNamedFlag(ItemType.BLOCK, block.getName(), ChangeKind.BLOCK_WIRED_CHANGED, wired);
            }
        }
    }

    @Override
    public final void setBoosterState(Block2 block, Direction direction) {
        if (block.containsFeedback(direction)) {
            fireBlockStateUpdated(block);
        }
        InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections()) {
            server.getDispatcher().dispatch(ItemType.BLOCK, block.getName(), ChangeKind.BLOCK_BOOSTER_STATE_CHANGED, direction);
        }
    }

    @Override
    public final void setTrainBag(Block2 block, ActiveTrainSet trains) {
        // Read before containsTrains runs, so listeners receive the set the block held before the
        // call, while the server message carries the new set.
        ActiveTrainSet previousTrains = block.getTrainBag();
        if (block.containsTrains(trains)) {
            fireBlockTrainsChanged(block, previousTrains);
            InfoServer server = getCarSettings();
            if ((server != null) && server.hasConnections()) {
                server.getDispatcher().sendBlockDetail(block, ChangeKind.BLOCK_TRAINS_CHANGED, trains);
            }
        }
    }

    @Override
    public final boolean apply(Block2 block, Action3 action) {
        // Captured before removeEntry so listeners get the old set, while the server receives
        // getTrainBag() read after the removal. When removeEntry returns false there is no event
        // and the result is false.
        ActiveTrainSet trains = block.getTrainBag();
        if (block.removeEntry(action)) {
            fireBlockTrainsChanged(block, trains);
            InfoServer server = getCarSettings();
            if ((server != null) && server.hasConnections()) {
                server.getDispatcher().sendBlockDetail(block, ChangeKind.BLOCK_TRAINS_CHANGED, block.getTrainBag());
            }
            return true;
        }
        return false;
    }

    @Override
    public final void applyAspect(Block2 block, PackedAspect aspect, TrackSide side) {
        // The aspect is applied on every call and no listener event fires; only a connected server
        // is told.
        block.applyAspect(aspect, side);
        InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections()) {
            server.getDispatcher().sendBlockSignal(block, aspect, side);
        }
    }

    @Override
    public final void setSpeedRule(Block2 block, TrainEndpointSet position) {
        // With a client handler the request goes through its dispatcher and nothing is changed
        // here; without one it is applied directly through setPosition. setEnabled, setMode and
        // setLimit below follow the same split.
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            clientHandler.getDispatcher().sendBlockItem(block, ChangeKind.SET_BLOCK_WAITS, position);
        } else {
            setPosition(block, position);
        }
    }

    @Override
    public final void setEnabled(Block2 block, boolean wired) {
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            clientHandler.getDispatcher().sendNamedFlag(ItemType.BLOCK, block.getName(), ChangeKind.SET_BLOCK_WIRED, wired);
        } else {
            setWired(block, wired);
        }
    }

    @Override
    public final void setMode(Block2 block, Direction direction) {
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            clientHandler.getDispatcher().dispatch(ItemType.BLOCK, block.getName(), ChangeKind.SET_BLOCK_BOOSTER_STATE, direction);
        } else {
            setBoosterState(block, direction);
        }
    }

    @Override
    public final void setLimit(Block2 block, ActiveTrainSet trains) {
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            clientHandler.getDispatcher().sendBlockDetail(block, ChangeKind.SET_BLOCK_TRAINS, trains);
        } else {
            setTrainBag(block, trains);
        }
    }

    /**
     * The reservation manager of the context, which reserves and releases the blocks around a block.
     */
    private ReservationManager getJunctionController() {
        return getSessionBus();
    }

    @Override
    public final void assignTrainBag(Block2 block, ActiveTrainSet trains) {
        // Unlike setLimit, the local path goes to the reservation manager rather than setTrainBag,
        // while the remote path sends the same SET_BLOCK_TRAINS request.
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            clientHandler.getDispatcher().sendBlockDetail(block, ChangeKind.SET_BLOCK_TRAINS, trains);
        } else {
            getJunctionController().setTrainBag(block, trains);
        }
    }

    @Override
    public final void setReversed(Block2 block, boolean value) {
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            // true maps to ADD_BLOCK_RESERVATION_NEXT and false to ADD_BLOCK_RESERVATION_PREV;
            // locally the value goes unchanged to the reservation manager's setReversed.
            clientHandler.getDispatcher().sendNamed(ItemType.BLOCK, block.getName(), value ? ChangeKind.ADD_BLOCK_RESERVATION_NEXT : ChangeKind.ADD_BLOCK_RESERVATION_PREV);
        } else {
            getJunctionController().setReversed(block, value);
        }
    }

    @Override
    public final void setLocked(Block2 block, boolean value) {
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            // true maps to ADD_BLOCK_RELEASE_PREV and false to ADD_BLOCK_RELEASE_NEXT; locally the
            // value goes to the reservation manager's setEnabled.
            clientHandler.getDispatcher().sendNamed(ItemType.BLOCK, block.getName(), value ? ChangeKind.ADD_BLOCK_RELEASE_PREV : ChangeKind.ADD_BLOCK_RELEASE_NEXT);
        } else {
            getJunctionController().setEnabled(block, value);
        }
    }

    @Override
    public final void attach(Block2 block, Train2 train) {
        // attach, detach, splitAt and join only forward to a client handler; without one they do
        // nothing at all.
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            clientHandler.getDispatcher().sendNamedObjectChanged(ItemType.BLOCK, block.getName(), ChangeKind.RELEASE_TRACK_ROUTE_ITEMS, train);
        }
    }

    @Override
    public final void detach(Block2 block, Train2 train) {
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            clientHandler.getDispatcher().sendBlockTrain(block, train);
        }
    }

    @Override
    public final void splitAt(Block2 block, Train2 train, int index) {
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            clientHandler.getDispatcher().sendBlockSplit(block, train, index);
        }
    }

    @Override
    public final void join(Block2 block, Train2 train1, Train2 train2) {
        final ClientHandler clientHandler = getTrainSettings();
        if (clientHandler != null) {
            clientHandler.getDispatcher().sendBlockJoin(block, train1, train2);
        }
    }

    protected final void fireBlockAdded(Block2 block) {
        // Listeners are called first, then the event is logged at FINER and, when the server has
        // connections, the block is sent as an added object. fireBlockRemoved and
        // fireBlocksChanged keep the same order.
        forEachListener((Consumer<StateListener>) (StateListener listener) -> {
            listener.onBlockAdded(this, block);
        });
        LOGGER.finer("Block added.");
        final InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections()) {
            server.getDispatcher().sendObjectAdd(ItemType.BLOCK, block);
        }
    }

    protected final void fireBlockRemoved(Block2 block) {
        forEachListener((Consumer<StateListener>) (StateListener listener) -> {
            listener.onBlockRemoved(this, block);
        });
        LOGGER.finer("Block removed.");
        final InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections()) {
            server.getDispatcher().sendObjectRemove(ItemType.BLOCK, block);
        }
    }

    protected final void fireBlocksChanged() {
        forEachListener((Consumer<StateListener>) (StateListener listener) -> {
            listener.onBlocksChanged(this);
        });
        LOGGER.finer("Blocks changed.");
        final InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections()) {
            // The whole registry is passed under its item type, rather than a single block.
            server.getDispatcher().sendSelection(getItemType(), this);
        }
    }

    public final void fireBlockUpdated(Block2 block) {
        // Unlike fireBlockAdded, this and the next two events reach only local listeners; callers
        // such as setPosition and setWired send to the server themselves.
        forEachListener((Consumer<StateListener>) (StateListener listener) -> {
            listener.onBlockUpdated(this, block);
        });
    }

    public final void fireBlockStateUpdated(Block2 block) {
        forEachListener((Consumer<StateListener>) (StateListener listener) -> {
            listener.onBlockStateUpdated(this, block);
        });
    }

    public final void fireBlockFlagChanged(Block2 block) {
        forEachListener((Consumer<StateListener>) (StateListener listener) -> {
            listener.onBlockFlagChanged(this, block);
        });
    }

    /**
     * Delivery here is deferred through forEachListenerAsync, whereas the update/state/flag events
     * above notify immediately.
     */
    protected final void fireBlockDefinitionChanged(Block2 block, ElementProperty property, Object status) {
        forEachListenerAsync((Consumer<StateListener>) (StateListener listener) -> listener.onBlockDefinitionChanged(this, block, property, status));
        LOGGER.finer("Block definition changed.");
    }

    protected final void fireBlockTrainsChanged(Block2 block, ActiveTrainSet trains) {
        // The trains argument is the set from before the change, as setTrainBag and apply pass it.
        forEachListenerAsync((Consumer<StateListener>) (StateListener listener) -> listener.onBlockTrainsChanged(this, block, trains));
        LOGGER.finer("Block state changed.");
    }

    public final Block2 getBlock(String key) {
        return createBlock(key, "");
    }

    @Override
    public final String toString() {
        return "Blocks";
    }

    @Override
    protected void setAttribute(Configurable item, StateFlags kind, Object parameter) {
        // The casts require a Block2 item and an ElementProperty kind, and any other type throws
        // ClassCastException; listeners are told through the deferred path of
        // fireBlockDefinitionChanged.
        fireBlockDefinitionChanged((Block2) item, (ElementProperty) kind, parameter);
    }

    @Override
    public boolean remove(ResourceItem item) {
        // When sendRemoval returns true the || short-circuits and removeBlock is not called;
        // otherwise the block is removed locally and the result is that of removeBlock.
        return sendRemoval((Configurable) item) || removeBlock((Block2) item);
    }

    @Override
    public boolean add(ResourceItem item) {
        // On a client the new item goes to the server, which adds it and sends it back.
        return isReady() ? addItem((Configurable) item) : addBlock((Block2) item);
    }

    /**
     * A block the server sends to a client is added as on the server, so the client's windows hear of it.
     */
    @Override
    public void insert(ResourceItem item) {
        addBlock((Block2) item);
    }

    @Override
    public TrainGroup getGroup(String id) {
        // A group lookup by id is a block lookup by the same key.
        return getBlock(id);
    }

}
