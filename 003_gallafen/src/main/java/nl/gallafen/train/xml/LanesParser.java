/*
 * Reads a lanes element into lane objects kept in a shared registry. Each lane child gets or
 * creates a Turnout by name and sets its attributes on it. A state field records which element is
 * open: onChildStart moves it forward, and onChildText closes simple elements, going back to LANE
 * or, for the lane itself, to NONE. The options, feedbacks, next and prev elements go to sub
 * parsers created once in the constructor and reused for every lane, and onChildEnd copies each
 * sub parser's result onto the current lane.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.Option;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public final class LanesParser extends ElementHandler
{
	/** The factory that takes care of {@link Lane} objects. */
	private final BaseTypedFactory laneRegistry;
	/** Parser for options when starting an {@code Option} sub parser. */
	private final OptionsHandler optionsParser;
	/** Parser for the feedbacks of a lane. */
	private final FeedbacksHandler feedbacksParser;
	/** Parser for one side when starting the parser. */
	private final SideLaneParser sideParser;
	/** The lane parser is handling. */
	private Turnout currentLane;
	/** The unit of the length. */
	private LengthUnit lengthUnit;
	/** State of the parser. */
	private LanesState2 state = LanesState2.NONE;

	/**
	 * Create a new instance of {@code LanesParser}.
	 * @param context The {@code ConfigContext}.
	 */
	public LanesParser(final ConfigContext context)
	{
		super(context);

		LaneVisitor registry = this.getLayout().getLaneVisitor();
		// Lane names are resolved through the layout's lane visitor, so lanes are looked up or
		// created there.
		this.laneRegistry = new BaseTypedFactory(registry::getLane);
		this.optionsParser = new OptionsHandler(context, Option.class);
		this.feedbacksParser = new FeedbacksHandler(this.context);
		// The side parser shares this registry, so lane names in next and prev side groups resolve
		// to the lanes read here.
		this.sideParser = new SideLaneParser(context, this.laneRegistry);
	}

	@Override
	public String elementName()
	{
		return "lanes";
	}

	@Override
	public void reset()
	{
		this.laneRegistry.reset();
		// Clears the per-lane fields, currentLane and lengthUnit, as well as resetting the
		// registry.
		this.resetLane();
	}

	/**
	 * Prepare for the next lane.
	 */
	private void resetLane()
	{
		this.currentLane = null;
		this.lengthUnit = LengthUnit.defaultUnit;
	}

	@Override
	public void onStart(final Attributes attributes)
	{
		super.onStart(attributes);
		int count = AttributeReader.getInt(this.getTagName(), attributes, "count", 0);
		// The count attribute is only a capacity hint; without it the reservation is 0.
		this.laneRegistry.reserve(count);
		this.state = LanesState2.NONE;
	}

	@Override
	public void onChildStart(final String tag, final Attributes attributes)
	{
		String laneName;
		Tunnel type;
		LaneDirection dir;
		int speed;
		int weight;
		boolean active;

		switch (this.state)
		{
			case NONE:
				if ("lane".equals(tag))
				{
					this.state = LanesState2.LANE;
					laneName = AttributeReader.readRequiredName(tag, attributes);
					type = AttributeReader.getEnum(tag, attributes, "type", Tunnel.NONE);
					active = AttributeReader.getBoolean(tag, attributes, "active", true);
					speed = AttributeReader.getInt(tag, attributes, "max", 0);
					weight = AttributeReader.getInt(tag, attributes, "weight", 1);
					dir = AttributeReader.getEnum(tag, attributes, "direction", LaneDirection.SINGLE);
					// With getOrCreate, a second lane element with the same name updates the same
					// object instead of adding a new one. The cast requires the registry to return
					// Turnout objects.
					this.currentLane = (Turnout) this.laneRegistry.getOrCreate(laneName);
					this.currentLane.setActive(active);
					this.currentLane.setTrackType(type);
					this.currentLane.setDirection(dir);
					this.currentLane.setMaxCount(speed);
					this.currentLane.setWeight(weight);
				}
				else
				{
					this.rejectSubtag(tag);
				}
				break;
			case LANE:
				if ("description".equals(tag))
				{
					this.state = LanesState2.DESCRIPTION;
				}
				else if ("comment".equals(tag))
				{
					this.state = LanesState2.COMMENT;
				}
				else if ("id".equals(tag))
				{
					this.state = LanesState2.ID;
				}
				else if ("options".equals(tag))
				{
					this.state = LanesState2.OPTIONS;
					// The flags from this sub parser are copied onto the lane in onChildEnd.
					this.enterChild(this.optionsParser, attributes);
				}
				else if ("interface".equals(tag))
				{
					this.state = LanesState2.INTERFACE;
					this.readInterface(tag, attributes, (TrainHolder) this.currentLane, false);
				}
				else if ("length".equals(tag))
				{
					this.state = LanesState2.LENGTH;
					// The unit is kept until the length text arrives in the LENGTH state, which
					// then converts the text with it.
					this.lengthUnit = this.readLengthUnit(tag, attributes);
				}
				else if ("wait".equals(tag))
				{
					this.state = LanesState2.WAIT;
					this.currentLane.setWait(this.readWait(tag, attributes));
				}
				else if ("feedbacks".equals(tag))
				{
					this.state = LanesState2.FEEDBACKS;
					this.enterChild(this.feedbacksParser, attributes);
				}
				else if ("speed".equals(tag))
				{
					this.state = LanesState2.SPEED;
					float dynamicSpeed = AttributeReader.getFloat(tag, attributes, "dynamic", 0.0F);

					// Only a positive value is applied. A missing or zero dynamic attribute leaves
					// the lane's setting unchanged.
					if (dynamicSpeed > 0.0F)
					{
						this.currentLane.setDynamicSpeed(dynamicSpeed);
					}
				}
				else if ("next".equals(tag))
				{
					this.state = LanesState2.NEXT;
					// One side parser serves both next and prev. beginSide sets its element name
					// to this tag and its side to NEXT, and the NEXT state tells onChildEnd which
					// side of the lane gets the result.
					this.context.pushHandler(this.sideParser);
					this.sideParser.beginSide(tag, attributes, Direction.NEXT);
				}
				else if ("prev".equals(tag))
				{
					this.state = LanesState2.PREVIOUS;
					this.context.pushHandler(this.sideParser);
					this.sideParser.beginSide(tag, attributes, Direction.PREV);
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
				this.unexpectedText(tag); // Only whitespace should be passed.
				break;
			case LANE:
				// The lane element has ended, so the fields are cleared and the parser waits for
				// the next lane in NONE.
				this.resetLane();
				this.state = LanesState2.NONE;
				break;
			case ID:
				this.currentLane.setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(tag, text));
				this.state = LanesState2.LANE;
				break;
			case DESCRIPTION:
				this.currentLane.setDescription(AttributeReader.text(tag, text));
				this.state = LanesState2.LANE;
				break;
			case COMMENT:
				this.currentLane.setNote(AttributeReader.asText(tag, text));
				this.state = LanesState2.LANE;
				break;
			case LENGTH:
				this.currentLane.setSpeed(this.readLength(tag, text, this.lengthUnit));
				// Resetting the unit means a later length element without a unit uses the default,
				// not the previous unit.
				this.lengthUnit = LengthUnit.defaultUnit;
				this.state = LanesState2.LANE;
				break;
			default:
				// The remaining states, such as INTERFACE, WAIT and SPEED, have nothing to store
				// from the text and go back to LANE.
				this.state = LanesState2.LANE;
		}
	}

	@Override
	public void onChildEnd(final XmlElementHandler handler)
	{
		switch (this.state)
		{
			case OPTIONS:
				// OPTIONS goes back to LANE whatever handler ended. FEEDBACKS, PREVIOUS and NEXT
				// change state only when their own sub parser ends.
				if (handler == this.optionsParser)
				{
					this.currentLane.setChecks(this.optionsParser.getFlags());
				}
				this.state = LanesState2.LANE;
				break;
			case FEEDBACKS:
				if (handler == this.feedbacksParser)
				{
					this.currentLane.setFeedbacks(this.feedbacksParser.getFeedbacks());
					this.state = LanesState2.LANE;
				}
				break;
			case PREVIOUS:
				if (handler == this.sideParser)
				{
					this.currentLane.setPrevSideInfo(this.sideParser.createSide());
					this.state = LanesState2.LANE;
				}
				break;
			case NEXT:
				if (handler == this.sideParser)
				{
					this.currentLane.setNextSideInfo(this.sideParser.createSide());
					this.state = LanesState2.LANE;
				}
				break;
			default:
		}

		// The lane takes the sub parser's result before the base class handles the end of the
		// child.
		super.onChildEnd(handler);
	}

	/**
	 * Returns the result of reading; a list of {@code Lane}'s.
	 * @return The {@code Lane}'s.
	 */
	public ImmutableList getLanes()
	{
		// The list holds every lane in the registry, which includes all lanes created by
		// getOrCreate while parsing.
		return this.laneRegistry.toList();
	}

	/**
	 * Returns the result of reading; a list of {@code Lane}'s.
	 * @return The {@code Lane}'s.
	 */
	public ImmutableList getResult()
	{
		return this.getLanes();
	}

	public Object getValue()
	{
		return this.getResult();
	}
}
