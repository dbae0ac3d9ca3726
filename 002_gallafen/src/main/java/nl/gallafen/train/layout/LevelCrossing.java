package nl.gallafen.train.layout;

import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.route.DrawLayer;

/**
 * A level crossing placed on the grid, of a road or railroad over the track. It shows the state of
 * the crossing it is linked to.
 */
public final class LevelCrossing extends AbstractElement implements CrossingElement {

    private final CrossingType crossing;

    /** The linked crossing. May be null. */
    private TwinSwitchable route;

    public LevelCrossing(CrossingType crossing) {
        this.crossing = crossing;
    }

    /**
     * The copy links the same crossing.
     */
    public LevelCrossing(LevelCrossing that) {
        super(that);
        this.crossing = that.crossing;
        this.route = that.route;
    }

    @Override
    public LayoutElement copy() {
        return new LevelCrossing(this);
    }

    @Override
    public CrossingType getCrossing() {
        return crossing;
    }

    @Override
    public TwinSwitchable getRoute() {
        return route;
    }

    public void setRoute(TwinSwitchable route) {
        this.route = route;
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.CROSSING;
    }

    /**
     * Without a linked crossing the state drawn is none.
     */
    @Override
    public void draw(Painter g2) {
        final CrossingState state = route != null ? route.getFirst() : CrossingState.NONE;
        g2.paintLevelCrossing(getElement(), getOrientation2(), crossing, state);
    }
}
