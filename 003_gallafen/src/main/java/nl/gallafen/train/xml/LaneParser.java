package nl.gallafen.train.xml;

import nl.gallafen.train.control4.CarPosition;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Parses one lane element whose feedback and car children become car entries; cars inside a
 * feedback carry that feedback, top-level cars carry none.
 */
public final class LaneParser extends ElementHandler
{
	/** The lane that is parsed. */
	private Turnout lane;
	/** The side view direction of the lane. */
	private TrackSide direction;
	/** The feedback that is currently being parsed. */
	private RailItem feedback;
	/** The car that is currently being parsed. */
	private ControlledVehicle car;
	/** The position of the car in meters. */
	private double carPosition;
	/** The car entries on the lane. */
	private final ObjectList laneList;
	/** State of the lane parser. */
	private LaneState state = LaneState.NONE;

	/**
	 * Creates an instance of {@code LaneParser}.
	 * @param context The {@code ConfigContext}.
	 */
	public LaneParser(ConfigContext context)
	{
		super(context);
		// The same list is reused across elements, so begin clears it and sets its capacity
		// instead of allocating a new one.
		this.laneList = ObjectList.empty();
	}

	@Override
	public String elementName()
	{
		return "lane";
	}

	@Override
	public void reset()
	{
		this.lane = null;
		this.direction = TrackSide.NONE;
		this.feedback = null;
		this.laneList.clear();
		this.resetCar();
	}

	/**
	 * Resets the current car.
	 */
	private void resetCar()
	{
		this.car = null;
		// NaN marks "no car position read yet"; a car without a position attribute keeps NaN
		// through the conversion to meters.
		this.carPosition = Double.NaN;
	}

	@Override
	public void onStart(final Attributes attributes)
	{
		String tag = this.getTagName();
		// A missing count gives zero, which only presizes the list; more cars than count are still
		// added.
		int count = AttributeReader.getInt(tag, attributes, "count", 0);
		this.lane = createFrom(tag, attributes, this.getLayout().getLaneVisitor());
		// Lanes without a direction attribute default to the next side.
		this.direction = AttributeReader.getEnum(tag, attributes, "direction", TrackSide.NEXT);
		this.feedback = null;
		this.laneList.resetCapacity(count);
		this.resetCar();
		this.state = LaneState.NONE;
	}

	@Override
	public void onChildStart(String tag, Attributes attributes)
	{
		ControlledVehicle carWithFeedback;
		String feedbackName;
		float distance;

		switch (this.state)
		{
			case NONE:
				if ("feedback".equals(tag))
				{
					this.state = LaneState.FEEDBACK;
					feedbackName = AttributeReader.getString(tag, attributes, "name", "");
					// An empty name yields a null feedback, so cars under it are stored exactly
					// like top-level cars.
					this.feedback = feedbackName.length() > 0? this.findFeedback(feedbackName): null;
				}
				else if ("car".equals(tag))
				{
					this.state = LaneState.CAR;
					this.car = createFrom(tag, attributes, this.getLayout().getCarFactory());
					distance = AttributeReader.getFloat(tag, attributes, "position", Float.NaN);
					this.carPosition = CarPosition.toPosition(this.car, distance);
				}
				else
				{
					this.rejectSubtag(tag);
				}
				break;
			case FEEDBACK:
				if ("car".equals(tag))
				{
					this.state = LaneState.FEEDBACK_CAR;
					// The state moves to FEEDBACK_CAR so that the car's end tag returns to
					// FEEDBACK and keeps the feedback for later sibling cars.
					carWithFeedback = createFrom(tag, attributes, this.getLayout().getCarFactory());
					this.car = carWithFeedback;
					distance = AttributeReader.getFloat(tag, attributes, "position", Float.NaN);
					this.carPosition = CarPosition.toPosition(carWithFeedback, distance);
				}
				else
				{
					this.rejectSubtag(tag);
				}
				break;
			default:
				this.rejectSubtag(tag);
		}
	}

	@Override
	public void onChildText(final String tag, final CharSequence text)
	{
		switch (this.state)
		{
			case NONE:
				this.unexpectedText(tag);
				break;
			case FEEDBACK:
				// Leaving the feedback element drops it, so later top-level cars get no feedback.
				this.state = LaneState.NONE;
				this.feedback = null;
				break;
			case CAR:
				this.laneList.add(CarPosition.of(this.car, null, this.carPosition));
				this.state = LaneState.NONE;
				this.resetCar();
				break;
			case FEEDBACK_CAR:
				this.laneList.add(CarPosition.of(this.car, this.feedback, this.carPosition));
				// Goes back to FEEDBACK rather than NONE because the enclosing feedback element is
				// still open.
				this.state = LaneState.FEEDBACK;
				this.resetCar();
				break;
			default:
		}
	}

	/**
	 * Returns the lane object after reading the XML.
	 * @return The lane object.
	 */
	public Turnout getLane()
	{
		return this.lane;
	}

	/**
	 * Returns the complete lanes description after reading the XML.
	 * @return The lanes description.
	 */
	public Route buildLanes()
	{
		// Builds a new group from a snapshot of the list each call, so later parsing does not
		// change a group already returned.
		return Route.of(this.direction, this.laneList.toImmutable());
	}

	/**
	 * Returns the lanes description after reading the XML.
	 * @return The lanes description.
	 */
	public Route getLanes()
	{
		return this.buildLanes();
	}

	@Override
	public Object getResult()
	{
		return this.getLanes();
	}
}
