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
 * Holds a chain of selections: junction, then its train, then that train's control block. Changing
 * one level updates the levels below it, and every change hook runs on the event dispatch thread.
 */
public class TrainSelectionModel implements SegmentSource {

    private TrainVehicle junction;

    private Train2 train;

    private Block2 section;

    private final JunctionObserver junctionListener;

    private final BogieListener trainListener;

    private final TrainEventListener sectionListener;

    public TrainSelectionModel() {
        junctionListener = new JunctionRelay(this);
        trainListener = new TrainRelay(this);
        sectionListener = new SectionRelay(this);
    }

    /**
     * Clears every level and detaches listeners without firing any change hook.
     */
    @Override
    public synchronized void refresh() {
        if (junction != null) {
            junction.removeListener(junctionListener);
            junction = null;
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
        return junction;
    }

    /**
     * Outside the lock, onJunctionChanged is dispatched first, and then, under the lock, the train
     * cascades from the junction while it is still current. A null junction clears the train and
     * section too.
     */
    public final void setJunction(TrainVehicle junction) {
        boolean changed = false;
        synchronized (this) {
            if (this.junction != junction) {
                if (this.junction != null) {
                    this.junction.removeListener(junctionListener);
                }
                this.junction = junction;
                if (junction != null) {
                    junction.addListener(junctionListener);
                }
                changed = true;
            }
        }
        if (changed) {
            dispatchJunction(junction);
            synchronized (this) {
                if (this.junction == junction) {
                    setTrain(junction != null ? junction.getTrain3() : null);
                }
            }
        }
    }

    public final synchronized Train2 getTrain() {
        return train;
    }

    /**
     * The section is the control block of the train's reservation. Note that TrainBinder uses the
     * head block instead.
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
            dispatchTrain(train);
            if (train != null) {
                setSection(train.getBlockReservation().getControl());
            } else {
                setSection(null);
            }
        }
    }

    public final synchronized Block2 getSection() {
        return section;
    }

    /**
     * Package-private so TrainRelay can follow reservation changes. Setting the same block again
     * fires nothing.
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
                    section.addListener(sectionListener);
                }
                changed = true;
            }
        }
        if (changed) {
            dispatchSection(section);
        }
    }

    /**
     * Hooks run inline when already on the event dispatch thread, otherwise they are queued with
     * invokeLater, so ordering across calls from other threads follows the queue.
     */
    public final void dispatchJunction(final TrainVehicle junction) {
        if (SwingUtilities.isEventDispatchThread()) {
            onJunctionChanged(junction);
        } else {
            SwingUtilities.invokeLater(() -> onJunctionChanged(junction));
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

    protected void onJunctionChanged(TrainVehicle junction) {
        // default implementation does nothing.
    }

    protected void onTrainChanged(Train2 train) {
        // default implementation does nothing.
    }

    protected void onSectionChanged(Block2 section) {
        // default implementation does nothing.
    }

    protected void onJunctionAdded(TrainVehicle junction) {
        // default implementation does nothing.
    }

    protected void onJunctionRemoved(TrainVehicle junction) {
        // default implementation does nothing.
    }

    protected void onJunctionStateChanged(TrainVehicle junction) {
        // default implementation does nothing.
    }

    protected void onJunctionIndexed(TrainVehicle junction, int newDirection) {
        // default implementation does nothing.
    }

    protected void onJunctionEvent(final TrainVehicle junction, WagonProperty event) {
        // default implementation does nothing.
    }

    protected void onTrainEvent(final Train2 train, TrainProperty2 event) {
        // default implementation does nothing.
    }

    protected void onSectionEvent(final Block2 section, ElementProperty event) {
        // default implementation does nothing.
    }

}
