/*
 * Board tile linked to one StationData, whose rule it paints and changes on pointer presses. A
 * private listener is registered on the linked station only while it is linked. setTrain swaps the
 * registration and notifies the owner, and the listener calls back when the station's route starts
 * or ends or the station is disposed. The tile's component is always the linked station, whatever
 * point is asked about.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.events.StationDataListener;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.StationItem;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.ViewContext;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.route.DrawLayer;

/**
 * Board element that shows and changes the rule of a linked
 * {@link StationData}.
 *
 */
public final class TrainItem extends AbstractElement implements Linkable2 {

    /**
     * Each tile, copies included, creates its own listener. The field initializer runs before a
     * copy constructor body, so the listener exists by the time setTrain registers it.
     */
    private final StationDataListener listener = new TrainItemListener(this);
    private StationData train;

    public TrainItem() {}

    protected TrainItem(final TrainItem copy) {
        super(copy);
        // Goes through setTrain so the copy registers its own listener on the shared station.
        setTrain(copy.getTrain());
    }

    public TrainItem copy() {
        return new TrainItem(this);
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.SELECTION;
    }

    @Override
    public void dispose() {
        // Unregisters and clears the link directly, without the owner notification that setTrain
        // would send.
        if (train != null) {
            train.removeListener(listener);
            train = null;
        }
        super.dispose();
    }

    void onTrainRemoved(StationData train) {
        // Ignores callbacks about a station that is no longer linked.
        if (this.train == train) {
            setTrain(null);
        }
    }

    public StationData getTrain() {
        return train;
    }

    public void setTrain(StationData newTrain) {
        // An unchanged link does nothing. Otherwise the listener moves from the old station to the
        // new one before the owner is notified.
        if (train != newTrain) {
            if (train != null) {
                train.removeListener(listener);
            }
            this.train = newTrain;
            if (train != null) {
                train.addListener(listener);
            }
            notifyAttached();
        }
    }

    @Override
    public void draw(final Painter painter) {
        final Bounds bounds = getElement();
        // Outside live mode the frame is drawn as UNKNOWN even when a station is linked.
        final StationData train = (painter.getMode().isLive()) ? getTrain() : null;
        if (train != null) {
            final StationState2 engine = train.getRule();
            painter.paintStationFrame(bounds, engine);
        } else {
            painter.paintStationFrame(bounds, StationState2.UNKNOWN);
        }
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        if (!event.isPressed()) {
            return false;
        }
        final StationData train = getTrain();
        if (train != null) {
            // The checks run in order and later ones win. Ctrl with Shift ends with PASS, and
            // button 2 overrides both with NORMAL.
            if (event.isCtrl()) {
                train.setRule(StationState2.FINISH);
            }
            if (event.isShift()) {
                train.setRule(StationState2.PASS);
            }
            if (event.getButton() == 2) {
                train.setRule(StationState2.NORMAL);
            }
        }
        // Every press counts as handled, with or without a linked station.
        return true;
    }

    @Override
    public boolean accepts(ResourceItem item) {
        // Identity comparison; with no station linked, only null is accepted.
        return getTrain() == item;
    }

    @Override
    public Class getComponentClass(Point2 point) {
        return StationData.class;
    }

    public StationData trainAt(final Point2 point) {
        return getTrain();
    }

    @Override
    public ResourceItem getComponent(final Point2 point) {
        return trainAt(point);
    }

    @Override
    public void setComponent(final Point2 point, final ResourceItem item) {
        if (item instanceof StationData) {
            setTrain((StationData) item);
        }
    }

    @Override
    public boolean appendStatus(ItemWriter status, Point2 point) {
        StationData train = getTrain();
        if (train == null) {
            return false;
        }
        status.writeObject(train);
        return true;
    }

    public Item toViewBase(ViewContext context) {
        return toView(context);
    }

    public BoardItem copyAsItem() {
        return copy();
    }

    public StationItem toView(ViewContext context) {
        final StationItem result = new StationItem(getTileX(), getTileY(), getTileWidth(), getTileHeight());
        result.setStation(getTrain());
        return result;
    }

}
