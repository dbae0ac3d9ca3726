/*
 * Base for path controllers: it holds a scheduler, a train context, an atomically swappable route
 * controller and an optional listener. Scheduling helpers run work on the scheduler when one is
 * present and otherwise inline on the caller's thread. Status helpers build StatusMessage values
 * and pass them to the listener, tagged with whichever controller is current at send time.
 */
package nl.gallafen.train.path;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.events.RouteControlListener;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.routing.MessageLevel;
import nl.gallafen.train.routing.StatusMessage;

public abstract class BaseController implements PathListener {
    /**
     * Holds the current RouteController; swapController replaces it atomically and returns the
     * previous one, so getController and notifySignal always read the latest value without
     * locking.
     */
    private final AtomicReference controlled;
    private final Scheduler block;
    private final TrainContext context;
    private final RouteControlListener listener;

    protected BaseController(Scheduler block, TrainContext context, RouteController controller, RouteControlListener listener) {
        this.block = block;
        this.context = context;
        this.controlled = new AtomicReference(controller);
        this.listener = listener;
    }

    protected final TrainContext getContext() { return this.context; }

    public final Scheduler getBlock() { return this.block; }

    /**
     * With no scheduler the action runs synchronously before this returns, and null is returned,
     * so callers must accept a null future; submit behaves the same way.
     */
    protected final ScheduledFuture scheduleOnce(Runnable action, long delay) {
        if (this.block != null) {
            return this.block.scheduleOnce(action, delay);
        }

        action.run();
        return null;
    }

    protected final Future submit(Runnable action) {
        if (this.block != null) {
            return this.block.submit(action);
        }

        action.run();
        return null;
    }

    /**
     * Unlike the two methods above, this returns nothing, so a caller cannot tell whether the
     * command ran inline or was queued.
     */
    protected final void execute(Runnable command) {
        if (this.block != null) {
            this.block.execute(command);
            return;
        }
        
        command.run();
    }

    public final ReservationManager getReservations() { return this.context.getReservationManager(); }

    public final void stop() { this.context.shutdown(); }

    public final RouteController getController() {
        return (RouteController)this.controlled.get();
    }

    protected final RouteController swapController(RouteController controller) {
        return (RouteController)this.controlled.getAndSet(controller);
    }

    /**
     * An option counts as enabled only when it appears in the decoder settings' timer collection.
     */
    public final boolean isEnabled(ControlOption option) {
        return this.context.getDecoderSettings().getTimer().contains(option);
    }

    public final DecoderSettings getDecoder() {
        return this.context.getDecoderSettings();
    }

    /**
     * Forwarded unchanged; with no listener the change is dropped.
     */
    protected final void onSwitchChange(RouteController source, RouteState state) {
        if (this.listener != null) {
            this.listener.onSwitchChange(source, state);
        }
    }

    /**
     * A clear is sent as the EMPTY message through notifySignal, so listeners see it as an
     * ordinary state update.
     */
    protected final void clearSignal() {
        this.notifySignal(StatusMessage.EMPTY);
    }

    protected final void notifyMessage(String message) {
        this.notifySignal(StatusMessage.newInfo(message));
    }

    protected final void notifyWaiting(String text) {
        this.notifySignal(StatusMessage.newWithLevel(MessageLevel.WAIT, text));
    }

    protected final void notifyWaitingFormat(String format, Object... arguments) {
        this.notifySignal(StatusMessage.newWithLevel(MessageLevel.WAIT, String.format(format, arguments)));
    }

    /**
     * The controller is read at send time, so a message sent right after swapController is
     * attributed to the new controller; with no listener the message is dropped.
     */
    protected final void notifySignal(StatusMessage block) {
        if (this.listener != null) {
            this.listener.onSwitchState(this.getController(), block);
        }
    }
}
