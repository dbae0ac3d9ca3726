/*
 * Base class for board tiles that draw a signal bound as a Locomotive3 part and keep its aspect in
 * a SignalController. The item hands itself to the controller as its BlockState, and claim and
 * release record which control holds the block. drawSignal chooses the route to show and feeds it
 * to the controller, which may claim or release as the implied occupancy changes. setSignal and
 * onPartAdded follow one rule for aspects: a restrictive aspect always wins, and a less
 * restrictive one never replaces a restrictive one.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.signal.draw.SignalDrawing;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.Side2;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.route.DrawLayer;

public abstract class

        SignalItem extends AccessoryTile implements SignalAccess,
        BlockState {

    static final boolean ALWAYS_ON = true;
    private final SignalController controller;
    /**
     * Decides whether drawSignal shifts the drawing sideways by computeOffset; copies inherit it.
     */
    private boolean displayAspect = true;
    private BlockControl claimant;

    protected SignalItem(SymbolKind state) {
        super();
        controller = new SignalController(this, state);
    }

    protected SignalItem(SignalItem copy) {
        super(copy);
        controller = new SignalController(this, copy.controller);
        displayAspect = copy.displayAspect;
    }

    @Override
    public void dispose() {
        // Resetting the controller releases any claim it holds and clears its aspect and route
        // before the base item drops its board owner.
        controller.reset();
        super.dispose();
    }

    @Override
    public final int getLayer() {
        return 10;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    protected final boolean acceptsEvent(final ConfigField field) {
        return field == ConfigField.SIGNAL_DISPLAY;
    }

    @Override
    public final DrawLayer getKind() {
        return DrawLayer.SIGNAL;
    }

    /**
     * Get the aspect currently set on the signal.
     * 
     * @return The aspect of the signal.
     */
    public final SymbolKind getAspect() {
        return controller.getAspect();
    }

    public final void setAspect(final SymbolKind aspect) {
        controller.setAspect(aspect);
    }

    @Override
    public final void claim(final BlockControl control) {
        // A new claim replaces any earlier claimant without checking it.
        claimant = control;
    }

    @Override
    public final void release(final BlockControl control) {
        // Only the current claimant can release; a release from any other control is ignored.
        if (claimant == control) {
            claimant = null;
        }
    }

    /**
     * @return true while the controller of this signal holds the block
     */
    public final boolean isClaimed() {
        return claimant != null;
    }

    @Override
    public final SymbolKind getAspectAt(Point2 point) {
        return getAspect();
    }

    @Override
    public final void setAspectAt(Point2 point, SymbolKind state) {
        setAspect(state);
    }

    public final Locomotive3 getSignal() {
        return (Locomotive3) getPart();
    }

    public final void setSignal(final Locomotive3 signal) {
        if (signal != null) {
            final SymbolKind current = getAspect();
            final SymbolKind signalAspect = signal.getSignalContext();
            final boolean apply;

            // when signal becomes restrictive, always update aspect.
            // when signal becomes deregulated, don't update the aspect.
            if (!current.isRestrictive() || signalAspect.isRestrictive()) {
                apply = true;
            } else {
                apply = false;
            }
            if (apply) {
                setAspect(signalAspect);
            }
        }
        setPart(signal);
    }

    @Override
    public final Class getComponentClass(Point2 point) {
        return Locomotive3.class;
    }

    @Override
    public final void setComponent(Point2 point, ResourceItem signal) {
        if (signal instanceof Locomotive3) {
            setSignal((Locomotive3) signal);
        }
    }

    @Override
    protected final void onPartAdded(TrackElement trackElement) {
        Locomotive3 signal = getSignal();
        if (signal == trackElement) {
            SymbolKind aspect = signal.getSignalContext();
            // Same rule as setSignal; the owner is notified only when the aspect was applied.
            if (aspect.isRestrictive() || !getAspect().isRestrictive()) {
                setAspect(aspect);
                notifyAttached();
            }
        }
    }

    protected final void drawSignal(Painter painter) {
        final SymbolKind aspect = getAspect();
        final SignalDrawing drawing = SignalDrawing.forType(aspect);
        final Locomotive3 signal = getSignal();
        final Signal3 useRoute;
        final boolean flagged;
        // Outside live mode, or with no signal bound, the aspect's default route is shown and no
        // flag is drawn.
        if ((signal != null) && painter.getMode().isLive()) {
            useRoute = resolveRoute(signal, aspect);
            flagged = signal.isFlagged();
        } else {
            useRoute = aspect.getDefaultSignal();
            flagged = false;
        }
        drawing.setState(signal != null ? signal.getContentState() : aspect.getState());
        final double offset = displayAspect ? computeOffset(aspect, drawing) : 0;

        // Painting feeds the chosen route to the controller, which can claim or release the block.
        // The displayed route is read afterwards, so it reflects this update.
        controller.setRoute(useRoute);

        painter.rotateAndShift(getOrientation2(), offset);
        painter.paintSignal(drawing, controller.getDisplayRoute(), flagged);
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        // Only presses are handled; with no signal bound, a press is still reported as handled.
        if (!event.isPressed()) {
            return false;
        }
        final Locomotive3 signal = getSignal();
        if (signal != null) {
            handleClick(signal, event);
        }
        return true;
    }

    public static final void handleClick(Locomotive3 signal, PointerEvent event) {
        final boolean ctrl = event.isCtrl();
        final boolean shift = event.isShift();
        final Reservation cookie = signal.getReservation();
        // Shift with Ctrl releases only a reserved signal. When the signal is unreserved, the
        // event falls through to the checks below.
        if (cookie.isReserved() && shift && ctrl) {
            signal.release();
        } else {
            final boolean occupied = cookie.isOccupied();
            // Shift with the wheel toggles occupancy by requesting a copy of the reservation with
            // the flag flipped. Otherwise the state cycles only while unoccupied, with the inverse
            // of Ctrl passed as the last argument.
            if (shift && event.isWheel()) {
                signal.requestReservation(cookie.withOccupied(!occupied),
                        cookie);
            } else if (!occupied) {
                ActionRunner.cycleLocomotiveState(signal, event.getButton(), shift, !ctrl);
            }
        }
    }

    /**
     * Check what route leads to the aspect.
     *
     * @param signal The signal to query.
     * @param aspect The aspect that the route should lead to.
     * @return The route to display.
     */
    public static final Signal3 resolveRoute(Locomotive3 signal,
            SymbolKind aspect) {
        Signal3 useRoute;
        Signal3 current = signal.getSignal();
        // The current route is used only when it equals the last state and is a Signal3. A null
        // current route fails the instanceof test and also gives the default.
        if (current != signal.getLastState()) {
            useRoute = aspect.getDefaultSignal();
        } else if (current instanceof Signal3) {
            useRoute = current;
        } else {
            useRoute = aspect.getDefaultSignal();
        }
        return useRoute;
    }

    /**
     * Compute the offset at which the signal drawing is placed.
     *
     * @param aspect The aspect to display.
     * @param drawing The drawing that needs to be displayed.
     * @return The offset, 0 when the aspect has no side.
     */
    public static final double computeOffset(final SymbolKind aspect,
            final SignalDrawing drawing) {
        final double result;
        final Side2 width = aspect.getSide();
        if (width.isCenter()) {
            result = 0.0;
        } else {
            // Drawing width as a fraction of the 21-pixel tile. Below half, the shift is a quarter
            // of the side offset; from half up, it is half the spare fraction times the offset. So
            // a 7-pixel drawing gives 0.25 times the offset and a 14-pixel one gives one sixth of
            // it. Both formulas give 0.25 at exactly half.
            final double fraction = drawing.getWidth2() / 21.0;
            if (fraction < 0.5) {
                result = width.getOffset() * 0.25;
            } else {
                result = 0.5 * (1.0 - fraction) * width.getOffset();
            }
        }
        return result;
    }

}
