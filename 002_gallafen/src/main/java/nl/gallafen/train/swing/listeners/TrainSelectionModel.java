/*
 * The three fields are guarded by this object's monitor. Each setter swaps its listener under the
 * lock and dispatches its change hook after leaving the lock. The relay listeners built in the
 * constructor feed model events back into the event hooks and setters. A new wagon therefore leads
 * to a new train, and a new train or a new reservation leads to a new section.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.BogieListener;
import nl.gallafen.train.events.JunctionObserver;
import nl.gallafen.train.events.SegmentSource;
import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;

/**
 * Holds a chain of selections: wagon, then its train, then that train's control block. Changing
 * one level updates the levels below it, and every change hook runs on the event dispatch thread.
 */
public class TrainSelectionModel implements SegmentSource {

    /**
     * The selected wagon, the top of the chain. Every read or write holds the monitor.
     */
    private TrainVehicle wagon;

    /**
     * Derived from the wagon in setWagon, but setTrain can also set it directly.
     */
    private Train2 train;

    /**
     * The control block of the selected train's reservation, or null.
     */
    private Block2 section;

    /**
     * Created once, so removeListener gets the very instance that was added.
     */
    private final JunctionObserver wagonListener;

    private final BogieListener trainListener;

    private final TrainEventListener sectionListener;

    /**
     * Passing this from the constructor is safe here only because the relays just store the
     * reference; nothing is registered until a setter runs.
     */
    public TrainSelectionModel() {
        wagonListener = new JunctionRelay(this);
        trainListener = new TrainRelay(this);
        sectionListener = new SectionRelay(this);
    }

    /**
     * Detaches and clears all three levels without dispatching any change hook, so views are not
     * told of the reset.
     */
    @Override
    public synchronized void refresh() {
        if (wagon != null) {
            wagon.removeListener(wagonListener);
            wagon = null;
        }
        if (train != null) {
            train.removeListener(trainListener);
            train = null;
        }
        if (section != null) {
            section.removeListener(sectionListener);
            section = null;
        }
    }

    @Override
    public final synchronized TrainVehicle segment() {
        return wagon;
    }

    /**
     * Outside the lock, onWagonChanged is dispatched first, and then, under the lock, the train
     * cascades from the wagon while it is still current. A null wagon clears the train and
     * section too.
     */
    public final void setWagon(TrainVehicle wagon) {
        boolean changed = false;
        synchronized (this) {
            // Identity comparison: setting the same wagon again does nothing and fires no hook.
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
            // The wagon hook is dispatched before the train cascade, so onWagonChanged is queued
            // ahead of onTrainChanged when called off the dispatch thread.
            dispatchWagon(wagon);
            synchronized (this) {
                // If another thread replaced the wagon between the two locked blocks, this call
                // skips the cascade. Example: A sets W1, B sets W2 before A re-locks; A sees W2,
                // not W1, so only B's call updates the train.
                if (this.wagon == wagon) {
                    // setTrain re-enters the monitor, which Java allows, and on the dispatch
                    // thread its hooks run while this lock is still held.
                    setTrain(wagon != null ? wagon.getTrain3() : null);
                }
            }
        }
    }

    public final synchronized Train2 getTrain() {
        return train;
    }

    public final void setTrain(Train2 train) {
        boolean changed = false;
        synchronized (this) {
            // Same identity rule as setWagon: a repeated train is a no-op.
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
            // onTrainChanged is dispatched before the section changes, so listeners see the train
            // change first.
            dispatchTrain(train);
            if (train != null) {
                // The section is the reservation's control block. A null train clears the section.
                setSection(train.getBlockReservation().getControl());
            } else {
                setSection(null);
            }
        }
    }

    public final synchronized Block2 getSection() {
        return section;
    }

    final void setSection(Block2 section) {
        boolean changed = false;
        synchronized (this) {
            // An unchanged block fires nothing, so a train moving within the same control block
            // causes no onSectionChanged.
            if (this.section != section) {

                if (this.section != null) {
                    this.section.removeListener(sectionListener);
                }
                this.section = section;
                if (section != null) {
                    section.addListener(sectionListener);
                }
                changed = true;
            }
        }
        if (changed) {
            // Dispatched after the lock is released, so a hook that calls back into this model
            // cannot deadlock with another thread holding it.
            dispatchSection(section);
        }
    }

    /**
     * Runs the hook at once on the dispatch thread and queues it otherwise. A queued hook receives
     * the value captured here, which may already be stale.
     */
    public final void dispatchWagon(final TrainVehicle wagon) {
        if (SwingUtilities.isEventDispatchThread()) {
            onWagonChanged(wagon);
        } else {
            SwingUtilities.invokeLater(() -> onWagonChanged(wagon));
        }
    }

    public final void dispatchTrain(final Train2 train) {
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

    /**
     * Empty change hooks. Subclasses override them; each is called on the dispatch thread with the
     * new value, which may be null.
     */
    protected void onWagonChanged(TrainVehicle wagon) {
        // default implementation does nothing.
    }

    protected void onTrainChanged(Train2 train) {
        // default implementation does nothing.
    }

    protected void onSectionChanged(Block2 section) {
        // default implementation does nothing.
    }

    /**
     * Junction hooks, reached from the wagon relay on the dispatch thread; empty by default.
     */
    protected void onJunctionAdded(TrainVehicle wagon) {
        // default implementation does nothing.
    }

    protected void onJunctionRemoved(TrainVehicle wagon) {
        // default implementation does nothing.
    }

    protected void onJunctionStateChanged(TrainVehicle wagon) {
        // default implementation does nothing.
    }

    protected void onJunctionIndexed(TrainVehicle wagon, int newDirection) {
        // default implementation does nothing.
    }

    /**
     * Called with the property that changed on the selected wagon; the value itself is not passed.
     */
    protected void onWagonEvent(final TrainVehicle wagon, WagonProperty event) {
        // default implementation does nothing.
    }

    /**
     * Reached from TrainRelay for extra train events, without the detail object.
     */
    protected void onTrainEvent(final Train2 train, TrainProperty2 event) {
        // default implementation does nothing.
    }

    /**
     * Empty by default; override to react to property events on the selected section.
     */
    protected void onSectionEvent(final Block2 section, ElementProperty event) {
        // default implementation does nothing.
    }

}
