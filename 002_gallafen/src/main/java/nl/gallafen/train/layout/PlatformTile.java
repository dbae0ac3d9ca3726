package nl.gallafen.train.layout;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.PlatformView;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.view.ViewContainer;

/**
 * Platform tile that shows the side of the train in the attached block.
 */
public final class PlatformTile extends AbstractTrackElement implements SwitchableTile {

    /**
     * Creates new {@link PlatformTile}.
     */
    public PlatformTile() {
        super();
    }

    /**
     * Creates new {@link PlatformTile}.
     *
     * @param tile {@link PlatformTile} to make a clone of.
     */
    protected PlatformTile(PlatformTile tile) {
        super(tile);
    }

    @Override
    public PlatformTile copy() {
        return new PlatformTile(this);
    }

    public PlatformView createView(ViewContainer item) {
        return new PlatformView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter g) {
        // // Draw the track, giving the side of the platform
        Direction side = g.drawTrack((LayoutItem) this);

        // // Ask state to use
        Block2 block = g.paintCrossing((TrackTile) getConnection());
        // Without a block, a single direction and the NEXT side are used.
        if (block != null) {
            // // Determine side of the train
            TrackSide traySide = block.getTrainBag().getDirection().getSide();
            g.drawPlatform(side, block.getDirection(), traySide);
        }
        else {
            g.drawPlatform(side, BlockDirection.SINGLE, TrackSide.NEXT);
        }

        // // Draw
        g.fillPlatform();
        g.drawStopMarker(side);
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        // // Handle 'pressed' event only
        if (!event.isPressed())
            return false;

        Block2 block = getAttachedBlock();
        if (block != null) {
            TrainState state = block.getTrainBag().getActive();
            if (state != null && state.isActive()) {
                Train2 train = state.getTrain();
                // Only a standing train is acted on; Ctrl resets its state, otherwise it is
                // stopped.
                if (train.getAcceleration() == 0.0F) {
                    if (event.isCtrl())
                        train.resetState();
                    else
                        train.stop();
                }
            }
        }

        // // Event was handled
        return true;
    }
}
