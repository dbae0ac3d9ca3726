package nl.gallafen.train.swing.cell;

import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.events.BogieListener;
import nl.gallafen.train.events.EventHub;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.StopReason;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

/**
 * Cell that shows a train and refreshes on changes of the train, its part and its leading vehicle.
 */
public final class TrainCell extends BaseListener<Train2> implements BogieListener {

    // Single instances of listeners.
    private final TrainEventListener partListener;
    private final TrackListener2 vehicleListener;
    
    // The part and vehicle currently listened to.
    private final AtomicReference currentPart = new AtomicReference<>();
    private final AtomicReference currentVehicle = new AtomicReference<>();
    
    private boolean selected;
    
    /**
     * Constructs the TrainCell.
     */
    public TrainCell(Train2 train, EventHub events, ModelContext modelContext) {
        super(train, events, modelContext);
        
        partListener = new OwnerPartListener(this);
        vehicleListener = new VehicleListener2(this);
    }

    /**
     * Listen to train changes, attach to the current part and vehicle.
     * @param train the train to attach to.
     */
    @Override
    protected void attach(Train2 train) {
        train.addListener(this);

        // Listen to the current part of the train.
        Block2 block = train.getBlockReservation().getControl();
        // getAndSet swaps the tracked part in one step, so the old part is always the one
        // unsubscribed even if attach runs again before a detach.
        Block2 previous = (Block2) currentPart.getAndSet(block);
        // Skipping equal parts keeps partListener from being added twice to the same block, which
        // would double every refresh.
        if (block != previous) {
            if (previous != null) {
                previous.removeListener(partListener);
            }
            
            if (block != null) {
                block.addListener(partListener);
            }
        }
        
        // While the row is selected the cell holds no vehicle listener; setSelected(false)
        // reattaches to the leader.
        if (!selected) {
            refreshVehicle();
        }
    }
    
    /**
     * Stop listening to train changes.
     * @param train the train to detach from.
     */
    @Override
    protected void detach(Train2 train) {
        train.removeListener(this);

        // Stop listening to the train part.
        Block2 previous = (Block2) currentPart.getAndSet(null);
        if (previous != null) {
            previous.removeListener(partListener);
        }
        
        // Stop listening to the train vehicle.
        DecoderLocomotive previousVehicle = (DecoderLocomotive) currentVehicle.getAndSet(null);
        if (previousVehicle != null) {
            previousVehicle.removeListener(vehicleListener);
        }
    }

    @Override
    public void onInit(Train2 train) {
        // Ignored.
    }

    @Override
    public void propertyChanged(Train2 train, TrainProperty2 property, Object detail) {
        switch (property) {
            case NAME:
            case DESCRIPTION:
            case GAUGE:
            case TYPE:
            case LENGTH:
            case SPEED_LIMIT:
            case ROUTES:
                refresh();
                break;
            case COMPOSITION:
                // Only the train this cell shows triggers the vehicle switch; the leader is read
                // later on the Swing thread, after the composition change has settled.
                if (train == getItem()) {
                    scheduleRefresh();
                }
                break;
        }
    }

    @Override
    public void onBogieDone(Train2 train) {
        refresh();
    }

    @Override
    public void onBogieReset(Train2 train) {
        refresh();
    }

    @Override
    public void onBogieOpen(Train2 train) {
        refresh();
    }

    @Override
    public void onBogieSpec(Train2 train, StopReason state) {
        refresh();
    }

    @Override
    public void onBogieLoad(Train2 train, float load) {
        refresh();
    }

    @Override
    public void onBogieSpeed(Train2 train, float speed) {
        refresh();
    }

    @Override
    public void onBogieChange(Train2 train, Direction2 direction) {
        refresh();
    }

    @Override
    public void onBogieAxle(Train2 train, LayoutBlockReservation reservation) {
        // Maintain TrainEventListener for next part.
        Block2 part = train.getBlockReservation().getHead();
        Block2 previous = (Block2) currentPart.getAndSet(part);
        if (part != previous) {
            if (previous != null) {
                previous.removeListener(partListener);
            }

            if (part != null) {
                part.addListener(partListener);
            }
            
            // Refreshes only when the part actually changed, so repeated axle events inside one
            // block cost nothing.
            refresh();
        }
    }

    @Override
    public void onBogieDetail(Train2 train, InfoKind kind, Object value) {
        refresh();
    }

    /**
     * Schedules a refresh of the vehicle.
     */
    private void scheduleRefresh() {
        // Deferred with runLater so the leader lookup and listener swap happen on the Swing
        // thread.
        SwingUtil.invokeLater(this::refreshVehicle);
    }
    
    /**
     * Updates the TrackListener vehicle.
     */
    private void refreshVehicle() {
        if (!selected) {
            Train2 train = getItem();
            // A leader of null is allowed; setVehicle then just drops the old vehicle listener.
            setVehicle(train.getTimetable().getLeadLocomotive());
        }
    }

    /**
     * Switch the vehicle to the given vehicle (can be null).
     * @param vehicle the vehicle to assign to this cell.
     */
    private void setVehicle(DecoderLocomotive vehicle) {
        // Same swap pattern as the part: one listener at most is ever registered, on the current
        // vehicle.
        DecoderLocomotive previous = (DecoderLocomotive) currentVehicle.getAndSet(vehicle);
        if (vehicle != previous) {
            if (previous != null) {
                previous.removeListener(vehicleListener);
            }

            if (vehicle != null) {
                vehicle.addListener(vehicleListener);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            
            Train2 train = getItem();
            // Selecting drops the vehicle listener and deselecting attaches it to the current
            // leader; the guard above makes repeated calls with the same value do nothing.
            setVehicle(selected ? null : train.getTimetable().getLeadLocomotive());
        }
    }
}
