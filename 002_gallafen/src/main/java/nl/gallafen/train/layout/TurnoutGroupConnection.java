package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.ItemContainer;
import nl.gallafen.train.item.TrackGroup;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.TrackPieceItem;
import nl.gallafen.train.item.TurnoutGroup;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutType;

/**
 * A switchable tile that links a turnout of a given type to the layout.
 */
public final class TurnoutGroupConnection extends AbstractTurnoutController implements SwitchableTile, Linkable {
	
	/** Whether the turnout placed from this connection can be switched. */
	private boolean switchable = true;

	public TurnoutGroupConnection(TurnoutType type, int offset) {
		super(type, offset);
	}

    protected TurnoutGroupConnection(TurnoutGroupConnection other) {
        super(other);
        this.switchable = other.switchable;
    }

    public TurnoutGroupConnection copy() {
        return new TurnoutGroupConnection(this);
    }

	public TrackPieceItem createTurnout(ItemContainer layout) {
		TrackGroup track = (TrackGroup) layout;
		TrackPieceItem turnout = new TrackPieceItem(getX(), getY(), getIndex(), getOrientation2(), track, getType(), getStep());
        TrainSettings turnoutPort = getTurnout();
        if (track instanceof TurnoutGroup g) {
            // Checked only when assertions are enabled; in production a mismatch goes through
            // unnoticed.
            assert g.getTurnout() == turnoutPort : "Inconsisten turnout in track group";
        }
		turnout.setTurnout(turnoutPort);
		return turnout;
	}

	// -------------------------------------------------------------------------
	// Painting
	// -------------------------------------------------------------------------

	@Override
	public void draw(Painter g) {
		Direction orientation = getOrientation2();
		int offset = getStep();
		TurnoutType type = getType();
		g.beginTile(getElement());

		// The offset piece is drawn only for a positive stacking index, before the turnout.
		if (getIndex() > 0) {
			g.beginOffset();
			g.drawOffset(orientation, offset, type);
		}
		TrackTile tile = (TrackTile) getConnection();
		// The result is ignored; the call is made only for its effect on the painter.
		g.paintCrossing(tile);
		g.drawTurnout(orientation, offset, type, lookupPathType(g));
		// Restores the painter state that beginTile and beginOffset changed.
		reset(g);
	}

	/**
	 * Clears the state that beginTile and beginOffset left on the painter.
	 */
	private static void reset(Painter g) {
		g.reset();
	}

	// -------------------------------------------------------------------------
	// Views and copies
	// -------------------------------------------------------------------------

	public Item createView(ItemContainer layout) {
		return createTurnout(layout);
	}

	public BaseItem duplicate() {
		return copy();
	}

	public void setSwitchable(boolean switchable) {
		this.switchable = switchable;
	}
}
