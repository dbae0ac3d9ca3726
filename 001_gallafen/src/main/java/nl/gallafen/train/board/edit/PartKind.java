package nl.gallafen.train.board.edit;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.item.BlockItem;
import nl.gallafen.train.item.ConnectedItem;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.FeedbackItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.ReversedCurveItem;
import nl.gallafen.train.item.SignalTrackItem;
import nl.gallafen.train.item.StraightTrackItem;
import nl.gallafen.train.item.TrackGroupFeedbackItem;
import nl.gallafen.train.item.TrackPieceItem;
import nl.gallafen.train.item.TurnoutItem;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.plan.diagram.DiagramItem;

/**
 * The kinds of part the switchboard editor's palette places: each makes its {@code item.Item}
 * at a cell, facing a direction. Parts are not changed in place: a part that is moved or turned
 * is made again at its new cell or direction, keeping what it refers to.
 */
public enum PartKind implements DiagramItem {
	TRACK("switchboard.part.track"), //$NON-NLS-1$
	TURNOUT("switchboard.part.turnout"), //$NON-NLS-1$
	SIGNAL("switchboard.part.signal"), //$NON-NLS-1$
	BLOCK("switchboard.part.block"), //$NON-NLS-1$
	FEEDBACK("switchboard.part.feedback"), //$NON-NLS-1$
	CURVE("switchboard.part.curve"); //$NON-NLS-1$

	private final String key;

	PartKind(String key) {
		this.key = key;
	}

	/**
	 * @return the message key of the palette button
	 */
	public String getKey() {
		return key;
	}

	public Item create(int x, int y, Direction sign) {
		switch (this) {
			case CURVE:
				// The curve runs from the edge behind it, one step counterclockwise, to the edge it faces.
				return new ReversedCurveItem(x, y, 0, sign.opposite().turn(false), sign, null);
			case TURNOUT:
				return new TrackPieceItem(x, y, 0, sign, null, TurnoutType.LEFT, 1);
			case SIGNAL:
				return new SignalTrackItem(x, y, 0, sign, null, SymbolKind.GENERAL);
			case BLOCK:
				return new BlockItem(x, y, 0, sign, null, nl.gallafen.text.Direction.HORIZONTAL, Alignment.CENTER, 0);
			case FEEDBACK:
				return new TrackGroupFeedbackItem(x, y, 0, sign, null, nl.gallafen.text.Direction.HORIZONTAL,
						Alignment.CENTER, 0);
			default:
				return new StraightTrackItem(x, y, 0, sign, null);
		}
	}

	/**
	 * @return the kind of the part, null for a part the palette does not place
	 */
	public static PartKind of(Item part) {
		if (part instanceof TurnoutItem) {
			return TURNOUT;
		}
		if (part instanceof ReversedCurveItem) {
			return CURVE;
		}
		if (part instanceof SignalTrackItem) {
			return SIGNAL;
		}
		if (part instanceof BlockItem) {
			return BLOCK;
		}
		if (part instanceof FeedbackItem) {
			return FEEDBACK;
		}
		return part instanceof StraightTrackItem ? TRACK : null;
	}

	/**
	 * @return the part made again at the cell and facing the direction, with the turnout, signal or
	 *         feedback it refers to, a block part with its block; null for a part the palette does not place
	 */
	public static Item placed(Item part, int x, int y, Direction sign) {
		PartKind kind = of(part);
		if (kind == null) {
			return null;
		}
		Item result = kind.create(x, y, sign);
		if (part instanceof TurnoutItem) {
			((TurnoutItem) result).setTurnout(((TurnoutItem) part).getTurnout());
		}
		else if (part instanceof SignalTrackItem) {
			((SignalTrackItem) result).setSignal(((SignalTrackItem) part).getSignal());
		}
		else if (part instanceof FeedbackItem) {
			((FeedbackItem) result).setFeedback(((FeedbackItem) part).getFeedback());
		}
		else if (part instanceof BlockItem) {
			result = new BlockItem(x, y, 0, sign, ((BlockItem) part).getGroup(), nl.gallafen.text.Direction.HORIZONTAL,
					Alignment.CENTER, 0);
		}
		return result;
	}

	/**
	 * Joins a feedback part to the layout's feedback of the address, the one a station's report of
	 * that address sets, so the part shows when it is occupied. Without such a feedback, the part's
	 * own feedback is kept, or a new one is made in the layout.
	 *
	 * @return the feedback the part shows
	 */
	public static RailItem joinFeedback(FeedbackItem part, TrainContext layout, int address, String name) {
		RailItem joined = (RailItem) part.getFeedback();
		for (RailItem feedback : layout.getRailItems()) {
			if (address > 0 && feedback.getRouteIndex() == address) {
				joined = feedback;
			}
		}
		if (joined == null) {
			FeedbackManager2 feedbacks = layout.getFeedbackManager();
			joined = feedbacks.createFeedback(name, "", FeedbackType.OTHER); //$NON-NLS-1$
			feedbacks.add(joined);
		}
		part.setFeedback(joined);
		return joined;
	}

	/**
	 * @return the part turned one step (45 degrees) clockwise or counterclockwise
	 */
	public static Item turned(Item part, boolean clockwise) {
		Direction sign = part instanceof ConnectedItem ? ((ConnectedItem) part).getSign() : Direction.EAST;
		return placed(part, part.getX(), part.getY(), sign.turn(clockwise));
	}
}
