/*
 * Tracks the feedback grids built from a layout's feedback and input elements and binds rail items
 * to them by identifier. The grid list is an immutable list that is replaced whole under the write
 * lock. Readers take the reference under the read lock and filter it after releasing the lock.
 * refresh rebuilds the list from an element list, reusing grids that still match. Bindings for
 * identifiers without a grid wait in pending until a refresh adds a matching grid.
 */
package nl.gallafen.train.control4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;

/**
 * Thread-safe registry of feedback grids with read/write locking.
 */
public final class FeedbackRegistry {
    private static final Logger logger = Logger.getLogger(FeedbackRegistry.class.getName());

    private final Controller layout;
    private final ReentrantReadWriteLock lock;
    /**
     * Never changed in place: each update assigns a new list, so a snapshot stays consistent after
     * the lock is released.
     */
    private ImmutableList feedbacks = ImmutableList.empty();
    /**
     * Identifier to RailItem list bindings wait here until a matching feedback exists, and they are
     * changed under the write lock.
     */
    private final Map pending;

    public FeedbackRegistry(Controller layout) {
        this.layout = layout;
        this.lock = new ReentrantReadWriteLock();
        this.pending = MapFactory.newHashMap();
    }

    /**
     * Returns the lock already acquired; every caller releases it in a finally block.
     */
    private ReentrantReadWriteLock.ReadLock readLock() {
        var read = lock.readLock();
        read.lock();
        return read;
    }

    private ReentrantReadWriteLock.WriteLock writeLock() {
        var write = lock.writeLock();
        write.lock();
        return write;
    }

    public ImmutableList getActive() {
        return snapshot().filter((Predicate<FeedbackGrid>) f -> f.isActive());
    }

    public ImmutableList getInactive() {
        return snapshot().filter((Predicate<FeedbackGrid>) f -> !f.isActive());
    }

    /**
     * @return the modules of the first feedback bus: those whose address has no sub index, or
     *         sub index 0
     */
    public ImmutableList getFirstModules() {
        return snapshot().filter((Predicate<FeedbackGrid>) f -> !f.getState().hasSubIndex() || f.getState().getSubIndex() == 0);
    }

    /**
     * @return the modules of the second feedback bus: those whose address has sub index 1
     */
    public ImmutableList getSecondModules() {
        return snapshot().filter((Predicate<FeedbackGrid>) f -> f.getState().isSubIndexed(1));
    }

    public FeedbackGrid find(Identifier sensorId) {
        // A null result means no grid's address has the same value; addFeedback and removeFeedback
        // branch on that.
        return (FeedbackGrid) snapshot().find((Predicate<FeedbackGrid>) feedback -> feedback.getState().sameValue(sensorId));
    }

    public ImmutableList snapshot() {
        var read = readLock();
        try {
            return feedbacks;
        } finally {
            read.unlock();
        }
    }

    /**
     * Only the grids are dropped and pending bindings stay, so the next refresh takes the
     * first-build path and offers them all the new grids.
     */
    public void clear() {
        var write = writeLock();
        try {
            feedbacks = ImmutableList.empty();
        } finally {
            write.unlock();
        }
    }

    /**
     * Holds the write lock for the whole rebuild, so no reader sees a half-built list and
     * addFeedback cannot add a pending binding partway through.
     */
    public void refresh(ElementList elements) {
        var write = writeLock();
        try {
            var newFeedbacks = ObjectList.withCapacity(elements.size());
            Predicate<TrainDescriptor> filter = s -> s.getType().isFeedbackOrInput();

            // First build: every matching element gets a new grid, and all of them are offered to
            // the pending bindings.
            if (feedbacks.isEmpty()) {
                elements.forEachMatching(filter, (Consumer<TrainDescriptor>) s ->
                        newFeedbacks.add(createFeedback(s)));
                feedbacks = newFeedbacks.toList();
                applyPending(feedbacks);
            } else {
                var added = ConnectionSet.create();
                // Grids are removed from this working copy as they match, so one grid is never
                // reused for two elements, and what remains at the end is the unmatched set.
                var oldFeedbacks = ConnectionSet.copyOf((Collection) feedbacks);

                elements.forEachMatching(filter, (Consumer<TrainDescriptor>) s -> {
                    // Matches an existing grid by whether it already holds the element, not by
                    // address.
                    int idx = oldFeedbacks.indexWhere((Predicate<FeedbackGrid>) feedback -> feedback.containsItem(s));
                    FeedbackGrid feedback;
                    if (idx < 0) {
                        feedback = createFeedback(s);
                        added.add(feedback);
                        if (logger.isLoggable(Level.CONFIG)) {
                            logger.config(s.getAddress().toPrefixedString("Adding interface feedbacks for node 0x"));
                        }
                    } else {
                        // Reuse the existing feedback and update it.
                        feedback = (FeedbackGrid) oldFeedbacks.remove(idx);
                        feedback.setLabel(s.getName());
                        feedback.setActive(true);
                    }
                    // New and reused grids follow the order of the element list, and kept inactive
                    // grids are appended after them.
                    newFeedbacks.add(feedback);
                });

                // Remaining feedbacks that are still referenced are kept, deactivated.
                oldFeedbacks.forEach((Consumer<FeedbackGrid>) feedback -> {
                    // Unreferenced grids that no element matched are dropped; referenced ones
                    // stay, marked inactive.
                    if (feedback.getRefCount() > 0) {
                        feedback.setActive(false);
                        newFeedbacks.add(feedback);
                    }
                });

                // Set the new item list.
                feedbacks = newFeedbacks.toList();

                // Look up pending feedbacks
                applyPending(ImmutableList.copyOf(added.toArray()));
            }
        } finally {
            write.unlock();
        }
    }

    private FeedbackGrid createFeedback(TrainDescriptor s) {
        Grouping source = s.getSource();
        // A grouped source gives 1 and any other source gives 0, passed to the grid as is.
        int susiGroupSize = source.isGrouped() ? 1 : 0;
        return new FeedbackGrid(layout, s, source, susiGroupSize);
    }

    private void applyPending(ImmutableList newFeedbacks) {
        // If either side is empty nothing can match, so the map is not walked.
        if (pending.isEmpty() || newFeedbacks.isEmpty()) {
            return;
        }
        int count = 0;
        var itr = pending.entrySet().iterator();
        // Runs only from refresh under the write lock, so pending can be changed here.
        while (itr.hasNext()) {
            @SuppressWarnings("unchecked")
            var entry = (Map.Entry<Identifier, List<RailItem>>) itr.next();
            var feedbackId = entry.getKey();
            var controllers = entry.getValue();
            // Look up the feedback with the pending identifier.
            var feedback = (FeedbackGrid) newFeedbacks.find((Predicate<FeedbackGrid>) f -> f.getState().sameValue(feedbackId));
            if (feedback != null) {
                for (var controller : controllers) {
                    feedback.addItemTo(feedbackId, controller);
                }
                // Removing through the iterator drops the entry while the entry set is being
                // walked without a ConcurrentModificationException.
                itr.remove();
                // Counts identifiers, not items: an identifier with three waiting items adds one.
                count++;
            }
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.config(count + " other feedbacks added to modules.");
        }
    }

    @Override
    public String toString() {
        return snapshot().toString();
    }

    private void storePending(RailItem route) {
        ((List<RailItem>) pending.computeIfAbsent(route.getIdentifier(), k -> new ArrayList<RailItem>())).add(route);
    }

    public void addFeedback(RailItem q, Identifier id) {
        // The lookup is repeated under the write lock before the pending insert, so a refresh in
        // between cannot leave the binding pending.
        var gridFb = find(id);
        // Common path: the grid is found under the read lock alone, and the item is bound outside
        // any registry lock.
        if (gridFb != null) {
            // Feedback already exists
            gridFb.addItemTo(id, q);
        } else {
            // Keep pending until the feedback is registered
            var write = writeLock();
            try {
                // find takes the read lock while this thread holds the write lock, which
                // ReentrantReadWriteLock allows. Repeating the lookup here catches a grid added by
                // a refresh since the first lookup.
                var existing = find(id);
                if (existing != null) {
                    existing.addItemTo(id, q);
                } else {
                    ((List<RailItem>) pending.computeIfAbsent(id, k -> new ArrayList<RailItem>())).add(q);
                }
            } finally {
                write.unlock();
            }
        }
    }

    public void removeFeedback(RailItem q, Identifier id) {
        var gridFb = find(id);
        if (gridFb != null) {
            // Delete the mapping on the feedback.
            gridFb.removeItemFrom(id, q);
        } else {
            var write = writeLock();
            try {
                // Remove the pending binding.
                var items = (List<RailItem>) pending.get(id);
                // Drops the entry once its list is empty, so applyPending no longer looks for a
                // grid for that identifier.
                if (items != null && items.remove(q) && items.isEmpty()) {
                    pending.remove(id);
                }
            } finally {
                write.unlock();
            }
        }
    }
}
