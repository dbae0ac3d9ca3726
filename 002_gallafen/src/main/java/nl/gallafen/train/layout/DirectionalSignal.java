/*
 * Shows one relay on a sized tile and switches it on toggle clicks. The kind kept in model follows
 * the relay, both through setRelay and when the relay is attached as a part, so the tile keeps a
 * kind to draw even without a relay. In live mode with a relay, drawing shows the resolved relay
 * state and adds the RESERVED indication while the relay is reserved. Otherwise it draws the ALL
 * state without an indication.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.item.RelayItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.view.ViewController;

/**
 * AccessoryTile showing and switching a relay.
 */
public final class DirectionalSignal extends AccessoryTile implements SizedElement {

    /**
     * A null relay in setRelay leaves this unchanged, so the last kind remains after the relay is
     * removed.
     */
    private RelayKind model;

    public DirectionalSignal(RelayKind model) {
        super(Direction.NONE);
        this.model = model;
    }

    protected DirectionalSignal(DirectionalSignal that) {
        super(that);
        this.model = that.model;
    }

    public DirectionalSignal copy() {
        return new DirectionalSignal(this);
    }

    public RelayItem createDrawable(ViewController controller) {
        RelayItem drawable = new RelayItem(
                getTileX(), getTileY(),
                getTileWidth(), getTileHeight(),
                getRelayKind());
        drawable.setRelay(getRelay());
        return drawable;
    }

    @Override
    protected void onPartAdded(TrackElement part) {
        final Relay relay = getRelay();
        if (relay == part) {
            model = relay.getType();
            notifyAttached();
        }
    }

    public RelayKind getRelayKind() {
        return model;
    }

    public Relay getRelay() {
        return (Relay)getElement();
    }

    public void setRelay(Relay relay) {
      if (relay != null) {
          model = relay.getType();
      }
      setPart(relay);
    }

    /**
     * Gets the relay state, or {@link RelayState#NONE} while the two reported states differ.
     */
    private static RelayState resolveState(Relay relay) {
        // draw only calls this with a relay present. The null case returns ALL, matching what draw
        // uses when there is no relay.
        if (relay == null) {
            return RelayState.ALL;
        }
        final RelayState aspect = relay.getRequestedState();

        if (aspect != relay.getCurrentState()) {
            return RelayState.NONE;
        }

        return aspect;
    }

    @Override
    public Class getComponentClass(Point2 point) {
        return Relay.class;
    }

    @Override
    public void setComponent(Point2 point, ResourceItem component) {
        if (component instanceof Relay) {
            setRelay((Relay) component);
        }
    }

    @Override
    public void draw(Painter g2) {
        final Relay relay = getRelay();
        final Indication indication;
        final RelayState aspect;

        // Both a relay and live mode are needed before its state and reservation are read.
        if (relay != null && g2.getMode().isLive()) {
            aspect = resolveState(relay);

            if (relay.getReservation().isReserved()) {
                indication = Indication.RESERVED;
            } else {
                indication = null;
            }
        } else {
            aspect = RelayState.ALL;
            indication = null;
        }

        g2.paintRelay(getElement(), model, aspect);
        if (indication != null) {
            g2.drawIndication(indication);
        }
    }

    @Override
    public boolean handleEvent(PointerEvent event)  {
        if (!event.isToggleClick()) {
            return false;
        }

        final Relay relay = getRelay();
        if (relay != null) {
            // The primary button with a modifier resets the relay. Otherwise the primary button
            // passes true and any other button passes false to ActionRunner. Toggle clicks are
            // consumed even when no relay is attached.
            final boolean state = event.isPrimary();

            if (state && event.isModified()) {
                relay.reset();
            } else {
                ActionRunner.applyToElement(relay, state);
            }
        }
        return true;
    }

    public Item createDrawable2(ViewController controller) {
        return createDrawable(controller);
    }

    public LayoutElement copyItem() {
        return copy();
    }
}
