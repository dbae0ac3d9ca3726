package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.FeedbackDisplay;
import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.SignalView;
import nl.gallafen.train.view.ViewContainer;
import nl.gallafen.util.ResourceItem;

/**
 * Displays a pair of feedback signals, identified by a layout tile.
 */
public final class SignalTile2 extends AccessoryTile implements Editable, ReservedTileAction {

    /**
     * Creates new {@link SignalTile2} object, used to display a pair of feedback.
     */
    public SignalTile2() {
        super();
    }

    /**
     * Creates new {@link SignalTile2} object, used to display a pair of feedback.
     *
     * @param other {@link SignalTile2} to make a clone of.
     */
    protected SignalTile2(SignalTile2 other) {
        super(other);
    }

    @Override
    public SignalTile2 copy() {
        return new SignalTile2(this);
    }

    public SignalView createView(ViewContainer item) {
        SignalView signal = new SignalView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
        signal.setSignal(getSignal());
        return signal;
    }

    @Override
    public final Class getComponentClass(Point2 location) {
        return DecouplerFeedbacks.class;
    }

    @Override
    public final void setComponent(Point2 location, ResourceItem part) {
        // Other part types are ignored and the current feedback is kept.
        if (part instanceof DecouplerFeedbacks)
            setSignal((DecouplerFeedbacks) part);
    }


    /**
     * Gets the attached feedback instance.
     *
     * @return {@link DecouplerFeedbacks} to be shown.
     */
    public DecouplerFeedbacks getSignal() {
        // The cast fails if a part of another type was set through setPart.
        return (DecouplerFeedbacks) getPart();
    }

    /**
     * Sets the feedback instance to be associated.
     *
     * @param feedback {@link DecouplerFeedbacks} instance to be shown.
     */
    public void setSignal(DecouplerFeedbacks feedback) {
        setPart(feedback);
    }

    /**
     * Determines which display to show of the specified signals.
     *
     * @param signals {@link DecouplerFeedbacks} to investigate.
     *
     * @return {@link FeedbackDisplay#ALL} when there are no signals, the shared display of both outputs, or
     *         {@link FeedbackDisplay#ACTIVE} when the outputs differ.
     */
    private static FeedbackDisplay displayOf(DecouplerFeedbacks signals) {
        FeedbackDisplay result = FeedbackDisplay.ALL;
        if (signals != null) {
            FeedbackDisplay first = FeedbackDisplay.of(signals.getFirstOutput());
            FeedbackDisplay second = FeedbackDisplay.of(signals.getSecondOutput());
            // Equal outputs show their common display; differing outputs show ACTIVE.
            result = first == second ? first : FeedbackDisplay.ACTIVE;
        }
        return result;
    }

    @Override
    public void draw(Painter painter) {
        // // Determine which signal to show
        DecouplerFeedbacks signal = getSignal();
        FeedbackDisplay display;
        DecouplerType type;
        Status status = null;
        // Outside running mode, or without a feedback, a neutral ON_OFF symbol with all outputs is
        // drawn.
        if (signal != null && painter.getMode().isLive()) {
            type = signal.getType();
            display = displayOf(signal);
            // A reserved head adds the reserved status on top.
            if (signal.getReservation().isReserved())
                status = Status.RESERVED;
        }
        else {
            type = DecouplerType.ON_OFF;
            display = FeedbackDisplay.ALL;
        }

        // // Draw content
        painter.paintBlockSegment((SwitchableTile) this);
        painter.drawSide(getSide());
        painter.drawDecoupler(type, display);
        if (status != null)
            painter.drawStatus(status);
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        DecouplerFeedbacks signal = getSignal();
        if (signal != null) {
            // Ctrl runs the activation only on button down; without Ctrl the display follows the
            // button until the head is reserved.
            if (event.isCtrl()) {
                // // Activate the feedbacks
                if (event.isPressed())
                    ActionRunner.activate(signal);
            }
            else if (!signal.getReservation().isReserved()) {
                // // Follow the button state
                if (event.isPressed())
                    signal.setDisplay(FeedbackDisplay.ACTIVE);
                else
                    signal.setDisplay(FeedbackDisplay.INACTIVE);
            }
        }

        // // Element handled
        return true;
    }
}
