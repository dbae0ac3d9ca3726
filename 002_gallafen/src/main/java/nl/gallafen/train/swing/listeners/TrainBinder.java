package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.BogieSource;
import nl.gallafen.train.events.JunctionObserver;
import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;

/**
 * Tracks one train together with its head block, a locomotive and a wagon, keeping one listener
 * attached to each and relaying their events to overridable hooks. Each hook runs on the Swing
 * event dispatch thread.
 */
public class TrainBinder implements BogieSource {

    private Train2 train;

    private Block2 section;

    private DecoderLocomotive locomotive;

    private TrainVehicle wagon;

    private final nl.gallafen.train.events.BogieListener trainListener;

    private final TrainEventListener sectionListener;

    private final TrackListener2 locomotiveListener;

    private final JunctionObserver wagonListener;

    /**
     * The four relays are created once and reused, so removeListener always receives the same
     * instance that addListener was given.
     */
    public TrainBinder(ThrottleGate gate) {
        trainListener = new TrainListenerRelay(this);
        sectionListener = new TrackListenerRelay(this);
        locomotiveListener = new LightListenerRelay(this, gate);
        wagonListener = new JunctionListenerRelay(this);
    }

    /**
     * Detaches every listener and clears every field without firing any change hook, so subclasses
     * are not told the references went to null.
     */
    @Override
    public synchronized void refresh() {
        if (train != null) {
            train.removeListener(trainListener);
            train = null;
        }
        if (section != null) {
            section.removeListener(sectionListener);
            section = null;
        }
        if (locomotive != null) {
            locomotive.removeListener(locomotiveListener);
            locomotive = null;
        }
        if (wagon != null) {
            wagon.removeListener(wagonListener);
            wagon = null;
        }
    }

    @Override
    public final synchronized Train2 bogie() {
        return train;
    }

    /**
     * The bound train, as {@link #bogie()}.
     */
    public final Train2 getTrain() {
        return bogie();
    }

    /**
     * The bound train, as {@link #bogie()}.
     */
    public final Train2 getVehicle() {
        return bogie();
    }

    /**
     * Binds the train, as {@link #setTrain(Train2)}.
     */
    public final void setVehicle(Train2 train) {
        setTrain(train);
    }

    /**
     * The section of the bound train, as {@link #track()}.
     */
    public final Block2 getBlock() {
        return track();
    }

    /**
     * The section of the bound train, as {@link #track()}.
     */
    public final Block2 getSection() {
        return track();
    }

    /**
     * The bound locomotive, as {@link #getSignal()}.
     */
    public final DecoderLocomotive getLocomotive() {
        return getSignal();
    }

    /**
     * Binds the locomotive, as {@link #setSignal(DecoderLocomotive)}.
     */
    public final void setLocomotive(DecoderLocomotive locomotive) {
        setSignal(locomotive);
    }

    /**
     * The bound wagon, as {@link #getJunction()}.
     */
    public final TrainVehicle getWagon() {
        return getJunction();
    }

    /**
     * Binds the wagon, as {@link #setJunction(TrainVehicle)}.
     */
    public final void setWagon(TrainVehicle wagon) {
        setJunction(wagon);
    }

    /**
     * Detaches every listener and clears every field, as {@link #refresh()}.
     */
    public final void detach() {
        refresh();
    }

    /**
     * Listeners are swapped under the lock, but the follow-up calls run outside it so the hooks
     * and setSection never run while this monitor is held. Setting the same train again does
     * nothing.
     */
    public final void setTrain(Train2 train) {
        boolean changed = false;
        synchronized (this) {
            if (this.train != train) {
                if (this.train != null) {
                    this.train.removeListener(trainListener);
                }
                this.train = train;
                if (train != null) {
                    train.addListener(trainListener);
                }
                changed = true;
            }
        }
        if (changed) {
            // The section follows the train: a null train clears it, otherwise it becomes the head
            // of the train's block reservation.
            setSection(train != null ? trackOf(train) : null);
            dispatchTrain(train);
        }
    }

    /**
     * Assumes the train has a block reservation; a null reservation would throw here.
     */
    private static Block2 trackOf(Train2 train) {
        return train.getBlockReservation().getHead();
    }

    @Override
    public final synchronized Block2 track() {
        return section;
    }

    /**
     * Package-private so relays can move the section when the train's reservation changes. Setting
     * the same block is a no-op.
     */
    final void setSection(Block2 section) {
        boolean changed = false;
        synchronized (this) {
            if (this.section != section) {
                if (this.section != null) {
                    this.section.removeListener(sectionListener);
                }
                this.section = section;
                if (section != null) {
                    // Blocks use attachListener, not addListener, and removeListener undoes it.
                    section.addListener(sectionListener);
                }
                changed = true;
            }
        }
        if (changed) {
            dispatchSection(section);
        }
    }

    public final synchronized DecoderLocomotive getSignal() {
        return locomotive;
    }

    public final void setSignal(DecoderLocomotive locomotive) {
        boolean changed = false;
        synchronized (this) {
            if (this.locomotive != locomotive) {
                if (this.locomotive != null) {
                    this.locomotive.removeListener(locomotiveListener);
                }
                this.locomotive = locomotive;
                if (locomotive != null) {
                    locomotive.addListener(locomotiveListener);
                }
                changed = true;
            }
        }
        if (changed) {
            dispatchLocomotive(locomotive);
        }
    }

    public final synchronized TrainVehicle getJunction() {
        return wagon;
    }

    public final void setJunction(TrainVehicle wagon) {
        boolean changed = false;
        synchronized (this) {
            if (this.wagon != wagon) {
                if (this.wagon != null) {
                    this.wagon.removeListener(wagonListener);
                }
                this.wagon = wagon;
                if (wagon != null) {
                    wagon.addListener(wagonListener);
                }
                changed = true;
            }
        }
        if (changed) {
            dispatchWagon(wagon);
        }
    }

    /**
     * Runs the hook directly when already on the event dispatch thread. Otherwise it queues it
     * with invokeLater, so callers on other threads return before the hook runs.
     */
    public void dispatchTrain(final Train2 train) {
        if (SwingUtilities.isEventDispatchThread()) {
            onTrainChanged(train);
        } else {
            SwingUtilities.invokeLater(() -> onTrainChanged(train));
        }
    }

    public final void dispatchSection(final Block2 section) {
        if (SwingUtilities.isEventDispatchThread()) {
            onSectionChanged(section);
        } else {
            SwingUtilities.invokeLater(() -> onSectionChanged(section));
        }
    }

    public final void dispatchLocomotive(final DecoderLocomotive locomotive) {
        if (SwingUtilities.isEventDispatchThread()) {
            onLocomotiveChanged(locomotive);
        } else {
            SwingUtilities.invokeLater(() -> onLocomotiveChanged(locomotive));
        }
    }

    public final void dispatchWagon(final TrainVehicle wagon) {
        if (SwingUtilities.isEventDispatchThread()) {
            onWagonChanged(wagon);
        } else {
            SwingUtilities.invokeLater(() -> onWagonChanged(wagon));
        }
    }

    protected void onTrainChanged(Train2 t) {
        // default implementation does nothing.
    }

    protected void onTrainEvent(Train2 t, TrainProperty2 event) {
        // default implementation does nothing.
    }

    protected void onTrainStarted(Train2 t) {
        // default implementation does nothing.
    }

    protected void onTrainStopped(Train2 t) {
        // default implementation does nothing.
    }

    protected void onTrainMoved(Train2 t) {
        // default implementation does nothing.
    }

    /**
     * Final so the section keeps following the train's reservation even when subclasses override
     * the other hooks. Events from a train that is no longer bound are ignored.
     */
    protected final void onTrainTrackChanged(Train2 t) {
        if (bogie() == t) {
            setSection(trackOf(t));
        }
    }

    protected void onTrainSpeedEvent(Train2 t, InfoKind kind) {
        // default implementation does nothing.
    }

    protected void onSectionChanged(Block2 section) {
        // default implementation does nothing.
    }

    protected void onSectionEvent(Block2 section, ElementProperty event) {
        // default implementation does nothing.
    }

    protected void onSectionProperty(Block2 section, ActiveTrainSet set) {
        // default implementation does nothing.
    }

    protected void onSectionStateEvent(Block2 section, TrackSide side) {
        // default implementation does nothing.
    }

    protected void onSectionRemoved(Block2 section) {
        // default implementation does nothing.
    }

    protected void onLocomotiveChanged(DecoderLocomotive locomotive) {
        // default implementation does nothing.
    }

    protected void onLocomotiveEvent(DecoderLocomotive locomotive, Attribute event) {
        // default implementation does nothing.
    }

    protected void onSignalAdded(DecoderLocomotive locomotive) {
        // default implementation does nothing.
    }

    protected void onSignalStateChanged(DecoderLocomotive locomotive) {
        // default implementation does nothing.
    }

    protected void onSignalAspectChanged(DecoderLocomotive locomotive) {
        // default implementation does nothing.
    }

    protected void onSignalLocked(DecoderLocomotive locomotive) {
        // default implementation does nothing.
    }

    protected void onSignalIndexed(DecoderLocomotive locomotive, int level) {
        // default implementation does nothing.
    }

    protected void onSignalReleased(DecoderLocomotive locomotive) {
        // default implementation does nothing.
    }

    protected void onWagonChanged(TrainVehicle wagon) {
        // default implementation does nothing.
    }

    protected void onWagonEvent(TrainVehicle wagon, WagonProperty event) {
        // default implementation does nothing.
    }

    protected void onJunctionAdded(TrainVehicle wagon) {
        // default implementation does nothing.
    }

    protected void onJunctionRemoved(TrainVehicle wagon) {
        // default implementation does nothing.
    }

    protected void onJunctionIndexed(TrainVehicle wagon, int newDirection) {
        // default implementation does nothing.
    }

    protected void onJunctionStateChanged(TrainVehicle wagon) {
        // default implementation does nothing.
    }

}
