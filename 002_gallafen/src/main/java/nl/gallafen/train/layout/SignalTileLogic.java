package nl.gallafen.train.layout;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Route2;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.PropertyWriter;
import nl.gallafen.train.view.SignalLogicView;
import nl.gallafen.train.view.ViewContainer;

/**
 * Tile that shows and controls the route state of the train in the attached block.
 */
public final class SignalTileLogic extends AbstractTrackPiece implements RouteHolder, Editable, SwitchableTile {


    /**
     * Creates new {@link SignalTileLogic}.
     */
    public SignalTileLogic() {
        super();
    }

    /**
     * Creates new {@link SignalTileLogic}.
     *
     * @param stop {@link SignalTileLogic} to make a clone of.
     */
    protected SignalTileLogic(SignalTileLogic stop) {
        super(stop);
    }

    @Override
    public SignalTileLogic copy() {
        return new SignalTileLogic(this);
    }

    public SignalLogicView createView(ViewContainer item) {
        return new SignalLogicView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter g) {
        // // Is there an attached block?
        Block2 block = g.paintBlockSegment((SwitchableTile) this);

        // // Draw route states
        if (g.getMode().isLive()) {
            // // Find attached train
            Train2 train = trainOf(block);
            // No train leaves the route drawing empty while running.
            if (train != null) {
                g.drawRouteStatus(train.getRouteState());
                g.drawRoute(train.getRouteSelection());
            }
        }
        else {
            g.drawRouteStatus(RouteState.NONE);
        }
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        // // Handle 'pressed' event only
        if (!event.isPressed())
            return false;

        Train2 train = trainOf(getAttachedBlock());
        if (train != null) {
            // // Apply state based on mouse clicks
            RouteState state = train.getRouteState();
            int button = event.getButton();
            // On an active route, button 2 always stops, button 1 stops a signal route and
            // releases others.
            if (state.isActive()) {
                if (button == 2) {
                    // // Stop all routes
                    train.stopRoute();
                }
                else if (button == 1) {
                    if (state.isSignal())
                        train.stopRoute();
                    else
                        train.releaseRoute();
                }
            }
            else if (button == 1 && train.isActive() && train.getTimetable().isAutomatic()) {
                // // Set control mode
                ControlType2 mode;
                if (event.isMeta())
                    mode = ControlType2.MANUAL;
                else if (event.isCtrl())
                    mode = ControlType2.SEMI;
                else
                    mode = ControlType2.AUTOMATIC;

                // // Apply mode
                train.setMode(mode);
            }
        }

        // // Element handled
        return true;
    }

    /**
     * Gets the train at the specified block.
     *
     * @param block {@link Block} to get the train for.
     *
     * @return {@link Train2} at the block; <code>null</code> when no train is found.
     */
    private static Train2 trainOf(Block2 block) {
        if (block != null) {
            // Assumes getOccupant never returns null for a found block.
            TrainState state = block.getOccupant().getTrainState();
            if (state != null)
                return state.getTrain();
        }

        // // No train found
        return null;
    }

    @Override
    public final boolean describeAt(PropertyWriter editor, Location location) {
        Train2 train = trainOf(getAttachedBlock());
        if (train != null) {
            // // Describe the head of the route of the train
            Route2 route = train.getRouteSelection();
            // An empty route has no head to describe.
            if (!route.isEmpty()) {
                editor.addPart(route.getHead());
                return true;
            }
        }

        // // Not handled
        return false;
    }
}
