/*
 * Gives controller elements shared helpers: access to the host's document, settings flags and
 * executor. It also offers operations over groups of part handlers: locking all or none,
 * releasing, setting the always flag and deactivating released parts. The locking, releasing and
 * applying methods synchronize on this instance, so on one controller they do not interleave.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.Document;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.PartHandler;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.util.CircularArrayDeque;

/**
 * Internal base component for all controller elements.
 */
public class ControllerBase implements Controller {

    private final Host controller;

    public ControllerBase(Host controller) {
        this.controller = controller;
    }

    public final Host getController() {
        return controller;
    }

    public final Document getContext() {
        return controller.getDocument();
    }

    public final boolean hasFlag(ControlOption value) {
        return getContext().getSettings().isSet(value);
    }

    protected final void runInContext(Runnable task) {
        final Document context = getContext();

        // Hands the task to the document's executor instead of running it on the calling thread.
        context.getExecutor().execute(task);
    }

    protected final boolean isActive() {
        return controller.isRunning();
    }

    @Override
    public final synchronized void applyIfMatch(TrackPart accessory, State value) {
        if (accessory.canApply(value)) {
            accessory.apply(value);
        }
    }

    @Override
    public final boolean allReady(Iterable<? extends PartHandler> list) {
        // An empty list counts as all ready.
        for (PartHandler part : list) {
            if (!part.isReady()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean tryAllOrNone(Iterable<? extends PartHandler> list) {
        return tryAll(list, false);
    }

    /**
     * Locks handlers in order and keeps the locked ones in rs, newest first, so a release undoes
     * them in reverse order. A failed lock is tolerated when an earlier handler in this call
     * already holds the same track part. Otherwise every lock taken so far is released and false
     * returned. On success the locks stay held for the caller.
     */
    public final synchronized boolean tryAll(Iterable<? extends PartHandler> list, boolean reset) {
        final CircularArrayDeque rs = CircularArrayDeque.create();

        for (PartHandler part : list) {
            if (part.tryLock(reset)) {
                rs.addFirst(part);
            } else if (!containsPart(rs, part.getPart())) {
                releaseAll(rs);
                return false;
            }
        }

        return true;
    }

    private static boolean containsPart(Iterable<? extends PartHandler> list, TrackPart part) {
        for (PartHandler e : list) {
            if (e.getPart() == part) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the always flag on all given handlers according to the
     * accessory option.
     */
    @Override
    public final void setAlwaysAccessories(Iterable<? extends PartHandler> list) {
        setAccessories(list, hasFlag(ControlOption.SET_ACCESSORY_ALWAYS));
    }

    /**
     * Sets or resets the always flag on all given accessories.
     */
    @Override
    public final void setAccessories(Iterable<? extends PartHandler> list, boolean flag) {
        list.forEach(element -> element.setAlwaysFlag(flag));
    }

    @Override
    public final synchronized void releaseAll(Iterable<? extends PartHandler> list) {
        list.forEach(PartHandler::release);
    }

    /**
     * Releases all given handlers and deactivates the active parts of the
     * released ones.
     */
    @Override
    public final synchronized void deactivateOwned(Iterable<? extends PartHandler> list) {
        list.forEach(element -> {
            // Only handlers whose release returns true switch their part from ACTIVE to INACTIVE;
            // parts in any other state are left alone.
            if (element.release()) {
                final TrackPart part = element.getPart();

                if (part.getState() == ConnectionSides.ACTIVE) {
                    part.setState(ConnectionSides.INACTIVE);
                }
            }
        });
    }
}
