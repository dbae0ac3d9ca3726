package nl.gallafen.train.layout;

import java.util.function.Consumer;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.FeedbackItemListener;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Slot;
import nl.gallafen.train.model.TimedState;

/**
 * Label that draws the state of an attached rail item and handles clicks on it. Items detached
 * by a shift-click are handed to the host.
 */
public final class InfoLabel extends AbstractDrawable {
    
    /** Notification destination for the attached rail item. */
    private final FeedbackItemListener listener = new InfoListener(this);

    private final SpeedRestriction textSource;
    
    /** The item being displayed; may be null. */
    private RailItem car;

    public InfoLabel(StopDetacher host) {
        this(host, Direction.HORIZONTAL, Alignment.CENTER, 0.0f);
    }

    public InfoLabel(StopDetacher host, Direction orientation, Alignment alignment, float spacing) {
        super(host, orientation, alignment, spacing);
        // The speed text source shares the label's host.
        textSource = new SpeedRestriction(host);
    }

    protected InfoLabel(StopDetacher host, InfoLabel other) {
        super(host, other);
        textSource = new SpeedRestriction(host, other.textSource);
        // The copy registers its own listener on the same item.
        setCar(other.getCar());
    }

    /**
     * Stops listening and drops the reference to the attached {@link #car}. Call when the host is disposed.
     */
    public void release() {
        // The listener is removed before the reference is dropped, so no later event reaches a
        // released label.
        if (car != null) {
            car.removeListener(listener);
            car = null;
        }

        textSource.release();
    }

    void detach(RailItem car) {
        // Only clears when the item is still the attached one, since detaching is posted and may
        // run after a change.
        if (this.car == car) {
            setCar(null);
        }
    }
            
    public final RailItem getCar() {
        return car;
    }

    public final void setCar(RailItem car) {
        // Setting the same item again does nothing, so the listener is never registered twice.
        if (this.car != car) {
            if (this.car != null) {
                this.car.removeListener(listener);
            }
            this.car = car;
            if (car != null) {
                car.addListener(listener);
            }
            this.requestRedraw();
        }
    }
    
    /**
     * Draws this label. 
     * 
     * @param painter target to draw on.
     * @param x x-coordinate of the host's bounds.
     * @param bx x-coordinate of the center of the box occupied by this label.
     * @param by y-coordinate of the center of the box occupied by this label.
     */
    public void draw(Painter painter, double x, double bx, double by) {
        // Retrieve the attached car
        RailItem car = this.getCar();
        
        // Move the label box to the given center
        this.moveTo(bx, by);

        painter.setStatusColor(car);
        
        // Without an attached car, draw a generic symbol
        if (car == null) {
            // Without an item, a generic symbol is drawn and the rest of the drawing is skipped.
            shape.add(painter.paintFeedback(FeedbackType.OTHER, null, x, CurrentInfo.NAN_NO_SHORT_CIRCUIT, Direction.HORIZONTAL));
            return;
        }

        // In detailed mode, show the symbol, or the car name when zoomed in far enough
        if (painter.getOptions().isDetailed()) {
            // Below scale 2.0 only the symbol fits; at 2.0 and above the name is drawn instead.
            if (painter.getScale() < 2.0) {
                shape.add(painter.paintFeedback(car.getFeedbackType(), null, x, CurrentInfo.NAN_NO_SHORT_CIRCUIT, Direction.HORIZONTAL));
            } else {
                Palette palette = painter.getTheme();

                // Retrieve and shorten the car name
                String text = shorten(car.getName(), 8);

                // Determine the bounds of the label
                shape.setSize(0.0, 21.0);

                // Set the color and font of the label and draw the text
                painter.setPaint(palette.colorForState((TimedState) null), palette.getFont());
                painter.drawText(text, this, shape);
            }
        } else {
            // Speed is pushed into the text source first so the value read back below is current.
            textSource.setSpeed(car.getCurrentInfo());

            TimedState state = car.getState();
            FeedbackList feedback = car.getFeedbacks();
            CurrentInfo txt = textSource.getSpeed();
            switch (feedback.cursor()) {
                case VEHICLE: {
                    StringBuilder loco = new StringBuilder();
                    feedback.forEach((Consumer<Slot>) entry -> {
                        // Entry names are joined with commas, with no leading comma: names A and B
                        // give "A,B".
                        if (loco.length() > 0) {
                            loco.append(',');
                        }

                        loco.append(entry.getName());
                    });
                    painter.drawLabel(state, txt, loco.toString(), this, shape);
                    break;
                }
                case CAR:
                    String s = ((CarRef) feedback).getCarName();
                    // A missing name shows "???"; longer names are cut to three characters, so
                    // "Express" becomes "Exp".
                    if (s == null) {
                        s = "???";
                    } else if (s.length() > 3) {
                        s = s.substring(0, 3);
                    }
                    painter.drawLabel(state, txt, s, this, shape);
                    break;
                default:
                    shape.add(painter.paintFeedback(car.getFeedbackType(), state, x, txt, getOrientation()));
                    break;
            }
        }
    }
    
    /**
     * Handles input for the info symbols.
     * 
     * @param event Event to be handled.
     */
    public void handleInput(PointerEvent event) {
        // If no element is attached to this label, just return
        RailItem car = this.getCar();
        if (car == null) {
            return;
        }

        // Retrieve the shift bit
        boolean shift = event.isShift();

        // Shift-click only detaches when the item has feedback; otherwise it falls through to the
        // operating branches.
        if (shift && !car.getFeedbacks().isEmpty()) {
            // Shift-click hands the item to the host for detaching
            ((StopDetacher) host).detachStop(car);
        } else if (event.isCtrl() || isAvailable(car)) {
            FeedbackType type = car.getFeedbackType();

            // Handle numeric inputs separately
            if (type.isMultiBit()) {
                // With shift, switch between zero and the maximum; otherwise step the value (backwards for wheel events)
                TimedState current = car.getState();
                if (shift) {
                    // Shift switches between the two ends: a positive value goes to 0, otherwise
                    // to the maximum.
                    car.setState(TimedState.ofNow(current.isPositive() ? 0 : type.getMaxValue()));
                } else {
                    int value = current.getValue();
                    int max = type.getMaxValue();
                    // Steps forward by one, or backward by adding max, modulo max+1. With max 3: 3
                    // goes to 0, and a wheel step from 0 goes to 3.
                    car.setState(TimedState.ofNow((value + (event.isWheel() ? max : 1)) % (max + 1)));
                }
            } else if (!shift) {
                int button = event.getButton();
                if (button == 1) {
                    // First button toggles; a wheel event also schedules a toggle back
                    car.setState(inverseState(car));
                    if (event.isWheel()) {
                        // Wheel events toggle now and toggle back after 250 ms, giving a short
                        // pulse.
                        scheduleToggle(car, 250);
                    }
                } else if (button == 2) {
                    // Second button schedules a toggle
                    scheduleToggle(car, 250);
                }
            }
        }
    }
    
    static final TimedState inverseState(RailItem car) {
        // Based on the current state, so the delayed toggle back inverts whatever the state is
        // when it runs.
        return TimedState.fromBooleanNow(!car.getState().isPositive());
    }

    private static void scheduleToggle(RailItem car, int delay) {
        // find the scheduler, if available; if not, nothing to do
        Scheduler scheduler = car.getContext().getDecoderSettings().getLayout();
        // Without a scheduler the delayed toggle is skipped; an immediate toggle already applied
        // stays.
        if (scheduler != null) {
            scheduler.scheduleOnce(() -> {
                // Toggle contact status after delay
                car.setState(inverseState(car));
            }, delay);
        }
    }

    private static boolean isAvailable(RailItem car) {
        // An item outside a route with a non-empty feedback set can always be operated
        if (car.getRoute() == null && !car.getFeedbacks().isEmpty()) {
            return true;
        }

        Controller loco = car.getTrain();
        // Otherwise the item can be operated only when there is no controlling train, or that
        // train is not active.
        return loco == null || !loco.isActive();
    }
}
