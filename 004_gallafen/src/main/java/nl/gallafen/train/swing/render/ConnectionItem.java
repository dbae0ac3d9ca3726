/*
 * Keeps two signals on one track part, one per port: the inherited target on the left port and a
 * linked signal on the right. The subclass's getPortAt maps a grid point to a port, and picking,
 * tooltips and setElementAt all go through that mapping. The item's listener is added to the
 * linked signal whenever one is taken and removed when it is replaced or on reset. The item counts
 * as turnable while either signal is reserved, and both signals are written as accessory entries.
 */
package nl.gallafen.train.swing.render;

import java.awt.event.MouseEvent;

import nl.gallafen.train.layout2.LayoutXmlWriter;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.common.geom.XmlWriter;

public abstract class ConnectionItem extends TrackPart {
    /**
     * LEFT_PORT and RIGHT_PORT are the two values getPortAt gives for a hit port; any other value
     * means neither port, so picking returns null and setting is ignored.
     */
    public static final int LEFT_PORT = 1;
    public static final int RIGHT_PORT = 2;

    protected ConnectionItem(TrainFormatter formatter) {
        super(formatter);
    }

    /**
     * The copy shares the same linked signal and adds its own listener to it, so after copying the
     * signal notifies both items.
     */
    protected ConnectionItem(ConnectionItem connectionItem) {
        super(connectionItem);
        this.linked = connectionItem.linked;
        if (linked != null) {
            linked.addListener(listener);
        }
    }

    @Override
    public void reset() {
        // The listener is removed before the reference is dropped so the old signal stops
        // notifying this item; unlike setLinked, no onTargetChanged follows.
        super.reset();
        if (linked != null) {
            linked.removeListener(listener);
            linked = null;
        }
    }

    public Signal getLinked() {
        return linked;
    }

    public void setLinked(Signal signal) {
        // Setting the same signal again does nothing and fires no onTargetChanged; passing null
        // empties the right port.
        if (linked != signal) {
            if (linked != null) {
                linked.removeListener(listener);
            }

            linked = signal;
            if (signal != null) {
                signal.addListener(listener);
            }

            onTargetChanged(signal);
        }
    }

    @Override
    public boolean attachTarget(Signal target) {
        // The superclass gets the first chance; only when it declines is the signal taken as the
        // linked one, and only if that port is empty. With both ports filled, false is returned
        // and nothing changes.
        if (super.attachTarget(target)) {
            return true;
        }

        if (linked == null) {
            linked = target;
            linked.addListener(listener);
            onTargetChanged(target);
            return true;
        }

        return false;
    }

    public State getLinkedState() {
        return firstStateOf(linked);
    }

    @Override
    public boolean isTurnable() {
        Signal target = getTarget();

        if (target == null) {
            // The item is turnable while either attached signal is reserved.
            return linked != null ? linked.getReservation().isReserved() : false;
        }

        if (linked == null) {
            return target.getReservation().isReserved();
        }

        return target.getReservation().isReserved() || linked.getReservation().isReserved();
    }

    @Override
    public boolean isTarget(Object object) {
        // These are identity checks, so a null object matches whenever either port is empty.
        return object == getTarget() || object == getLinked();
    }

    public Signal getItemAt(int alignedX, int alignedY) {
        return pickAt(alignedX, alignedY);
    }

    @Override
    public void setElementAt(int x, int y, Configurable2 item) {
        // The cast needs a Signal: any other Configurable2 throws ClassCastException, while null
        // clears the port that was hit.
        setPortItem(x, y, (Signal) item);
    }

    protected abstract int getPortAt(int alignedX, int alignedY);

    public nl.gallafen.train.model.Signal pickAt(int x, int y) {

        int portIndex = getPortAt(x, y);

        if (portIndex == LEFT_PORT) {
            return getTarget();
        }

        if (portIndex == RIGHT_PORT) {
            return getLinked();
        }

        return null;

    }

    public void setPortItem(int alignedX, int alignedY, Signal item) {
        int port = getPortAt(alignedX, alignedY);

        if (port == LEFT_PORT) {
            setTarget(item);
        } else if (port == RIGHT_PORT) {
            setLinked(item);
        }
    }

    @Override
    public String getTooltipText(int alignedX, int alignedY, MouseEvent event) {
        nl.gallafen.train.model.Signal info = pickAt(alignedX, alignedY);
        return describe(info, event.isShiftDown());
    }

    @Override
    protected boolean matches(XmlWriter out) {
        // With the non-short-circuit | both entries are always written, even when the first call
        // returns true.
        return LayoutXmlWriter.writeAccessoryEntry(out, getTarget()) | LayoutXmlWriter.writeAccessoryEntry(out, getLinked());
    }

    private Signal linked;

    @Override
    public Configurable2 getElementAt(int x, int z) {
        return getItemAt(x, z);
    }
}
