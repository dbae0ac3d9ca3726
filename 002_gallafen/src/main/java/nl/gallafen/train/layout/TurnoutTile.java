/*
 * A lane-linked turnout indicator built from a TurnoutType and a step. createView needs the
 * factory to be a LaneElement; it builds a RoadItem2 with the type and step and sets the tile's
 * turnout on it. When the context is a TurnoutGroup, an assertion checks that the group holds the
 * same turnout. draw paints the element and entry, then the switch for the LaneRef connection. The
 * route setting is painted only when the path state is not none, and the lock is applied last.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.RoadItem2;
import nl.gallafen.train.item.TurnoutGroup;
import nl.gallafen.train.item.LaneElement;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;

/**
 * A Turnout indicator tile.
 * <p>
 * This tile displays a {@link TurnoutType}.
 */
public final class TurnoutTile extends AbstractTurnoutController implements LaneTileSupport {
/*##################################################################################
# Constructors
#=================================================================================*/
    public TurnoutTile(final TurnoutType type, final int step) {
        super(type, step);
    }

    protected TurnoutTile(final TurnoutTile other) {
        super(other);
    }

    public TurnoutTile copy() {
        return new TurnoutTile(this);
    }

/*##################################################################################
# Dependencies
#=================================================================================*/
    public RoadItem2 createView(final nl.gallafen.train.item.ViewFactory factory) {
        // A factory that is not a LaneElement throws ClassCastException. Unlike the other tiles
        // here, this one makes no ViewContext cast.
        final LaneElement context = (LaneElement) factory;

        final RoadItem2 view = new RoadItem2(getTileX(), getTileY(), getIndex(), getRegion(),
                context, getType(), getStep());

        final TrainSettings turnout = getTurnout();
        if (context instanceof TurnoutGroup) {
            final TurnoutGroup parent = (TurnoutGroup) context;
            // Runs only with assertions enabled and compares the turnout objects by identity.
            assert (parent.getTurnout() == turnout) : "Inconsisten turnout in road group";
        }
        // The turnout is set on the view whether or not the context is a TurnoutGroup.
        view.setTurnout(turnout);
        return view;
    }

/*##################################################################################
# Implementation
#=================================================================================*/
    @Override
    public void draw(final Painter painter) {
        final Direction element = getRegion();
        final int step = getStep();
        final TurnoutType type = getType();

        // When the index is above zero the state is saved and the points are painted, then they
        // are painted again after setBedStyle.
        painter.paintElement(getElement());
        if (getIndex() > 0) {
            painter.saveState();
            painter.paintEntry(element, step, type);
        }

        painter.setBedStyle();
        painter.paintEntry(element, step, type);

        // The painter's return value is not used here. The cast needs the connection to be a
        // LaneRef or null.
        painter.paintSwitch((LaneRef) getConnection());

        // The path state is looked up through the painter. A none state leaves the route setting
        // unpainted.
        final TurnoutState state = lookupPathType(painter);
        if (! state.isNone()) {
            painter.paintRouteSetting(element, step, type, state);
        }

        // The lock is applied last, after any route setting.
        applyLock(painter);
    }

}
// class TurnoutTile
