package nl.gallafen.train.xml;

import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.LaneSpeeds;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.SwitchGroup;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * XML parser for {@code SideLane}s.
 */
public final class SideLaneParser extends ElementHandler
{
	/** Logger for this class. */
	private static final Logger LOG = Logger.getLogger(LanesParser.class.getName());

	/** The direction from which the lane is approached. */
	private TurnDirection direction;
	/** The unit of the positions. */
	private LengthUnit lengthUnit;
	/** The position where node blinks in meters. */
	private float blinkPosition;
	/** The position where node shows stop aspect in meters. */
	private float stopPosition;
	/** The position where locomotive disables switch control in meters. */
	private float switchPosition;
	/** Whether the first turnout branch will be in sight when traffic light shows go. */
	private boolean firstTurnoutBranchSight;
	/** The main Signal. */
	private Locomotive3 trafficLight;
	/** The speed unit. */
	private SpeedUnit speedUnit;
	/** The list of position-speed items. */
	private final ObjectList speeds;
	/** The Group set up until now. */
	private Node group;
	/** The side the node is at for calling the element. */
	private Direction side = Direction.NONE;
	/** The name of the element. */
	private String name;
	/** The state of the parser. */
	private SideLaneState state = SideLaneState.NONE;
	/** Sub parser for Group elements. */
	private final GroupNodeHandler sideLaneParser;

	/**
	 * Creates a new instance of {@code SideLaneParser}.
	 * @param context The {@code ConfigContext}.
	 * @param lanes The registry with lanes for the {@code SwitchGroup}s.
	 */
	public SideLaneParser(final ConfigContext context, final BaseTypedFactory lanes)
	{
		super(context);

		// The group creator reads getDirection() when each group tag is parsed, so it picks up the
		// direction set by the current side rather than the one at construction.
		this.sideLaneParser = new GroupNodeHandler("side-lane", context,
			(tag, attributes) -> SwitchGroup.create((Turnout) lanes.get(AttributeReader.readName(tag, attributes)),
				AttributeReader.getEnum(tag, attributes, "side", Direction.NONE),
				AttributeReader.getEnum(tag, attributes, "choice", RouteChoice.DEFAULT),
				AttributeReader.getEnum(tag, attributes, "direction", this.getDirection())));
		this.speeds = ObjectList.empty();
	}

	public String getSideTag()
	{
		return "side";
	}

	@Override
	public String elementName()
	{
		return this.name;
	}

	/**
	 * Returns the current side.
	 * @return The side.
	 */
	public Direction getSide()
	{
		return this.side;
	}

	/**
	 * Returns the side view direction in which the node is approached.
	 * @return The direction in which the node is approached.
	 */
	public TurnDirection getDirection()
	{
		return this.direction;
	}

	@Override
	public void reset()
	{
		// Restores every setting to the SideSettings defaults so values from a previous side do
		// not leak into the next one.
		this.name = this.getSideTag();
		LaneSideInfo defaults = LaneSideInfo.DEFAULT;
		this.direction = TurnDirection.DEPENDENT;
		this.lengthUnit = LengthUnit.defaultUnit;
		this.blinkPosition = defaults.getSideOffset();
		this.stopPosition = defaults.getMinOffset();
		this.switchPosition = defaults.getMaxOffset();
		this.firstTurnoutBranchSight = false;
		this.trafficLight = null;
		this.speedUnit = SpeedUnit.DEFAULT;
		this.speeds.clear();
		this.group = null;
	}

	@Override
	public void onStart(final Attributes attributes)
	{
		this.beginSide(this.getSideTag(), attributes, Direction.NONE);
	}

	/**
	 * Prepare the parser to parse a side.
	 * @param tagName The name of this tag.
	 * @param attributes The attribute values.
	 * @param side The side to set.
	 */
	public void beginSide(final String tagName, final Attributes attributes, final Direction side)
	{
		super.onStart(attributes);
		this.name = tagName;
		// A missing direction attribute keeps the current direction, which after reset is
		// DEPENDENT.
		this.direction = AttributeReader.getEnum(tagName, attributes, "direction", this.direction);
		this.state = SideLaneState.NONE;
		// Records which side of the lane is being parsed; group elements parsed as children use
		// it.
		this.side = side;
	}

	@Override
	@SneakyThrows
	public void onChildStart(final String tag, final Attributes attributes)
	{
		int count;
		float position;
		float max;
		TrackElement signal;
		String signalName;

		switch (this.state)
		{
			case NONE:
				if ("traffic-light".equals(tag))
				{
					this.state = SideLaneState.TRAFFIC_LIGHT;
					signalName = AttributeReader.readRequiredName(tag, attributes);
					signal = this.findAccessory(signalName);

					// The name must refer to a Locomotive3; any other accessory or an unknown name
					// stops parsing with an attribute error.
					if (signal instanceof Locomotive3)
					{
						this.trafficLight = (Locomotive3) signal;
						this.firstTurnoutBranchSight = AttributeReader.getBoolean(tag, attributes, "first-turnout-branch-sight", false);
					}
					else
					{
						if (signal != null)
						{
							LOG.severe(signalName + "' is not a Signal.");
							throw XmlExceptions.wrongAttributeValue(tag, "name", signalName);
						}
						else
						{
							LOG.severe("Signal '" + signalName + "' does not exist.");
							throw XmlExceptions.wrongAttributeValue(tag, "name", signalName);
						}
					}
				}
				else if ("positions".equals(tag))
				{
					this.state = SideLaneState.POSITIONS;
					// All three positions are read in the element's unit and stored in the default
					// unit; a missing attribute keeps the current value, already in the default
					// unit.
					this.lengthUnit = this.readLengthUnit(tag, attributes);
					this.blinkPosition = attributes.getValue("blink") == null ? this.blinkPosition : this.lengthUnit.toDefault(AttributeReader.getFloat(tag, attributes, "blink", this.blinkPosition));
					this.stopPosition = attributes.getValue("stop") == null ? this.stopPosition : this.lengthUnit.toDefault(AttributeReader.getFloat(tag, attributes, "stop", this.stopPosition));
					this.switchPosition = attributes.getValue("switch") == null ? this.switchPosition : this.lengthUnit.toDefault(AttributeReader.getFloat(tag, attributes, "switch", this.switchPosition));
				}
				else if ("speeds".equals(tag))
				{
					this.state = SideLaneState.SPEEDS;
					// The count only presizes the list.
					count = AttributeReader.getInt(tag, attributes, "count", 1);
					this.speedUnit = this.readSpeedUnit(tag, attributes);
					this.speeds.resetCapacity(count);
					max = AttributeReader.getFloat(tag, attributes, "max", 0.0F);

					// A positive max adds a limit starting at position zero ahead of any speed
					// children; zero or negative adds none.
					if (max > 0.0F)
					{
						this.speeds.add(LanePosition.of(0.0F, this.speedUnit.scale(max)));
					}
				}
				else if ("side-lane".equals(tag))
				{
					this.state = SideLaneState.GROUP_NODE;
					// An element without attributes has its group given as child elements and
					// handled by a pushed sub parser; otherwise the attributes alone describe the
					// group.
					if (attributes.getLength() == 0)
					{
						// Without attributes the group is given as child elements.
						this.context.pushHandler(this.sideLaneParser);
						this.sideLaneParser.begin(attributes, SwitchGroup.EMPTY, this.side);
					}
					else
					{
						this.group = this.sideLaneParser.parse(tag, attributes);
					}
				}
				else
				{
					this.rejectSubtag(tag);
				}
				break;
			case SPEEDS:
				if ("speed".equals(tag))
				{
					this.state = SideLaneState.SPEED;
					// Speed positions are stored as given, without conversion through the length
					// unit.
					position = AttributeReader.getRequiredFloat(tag, attributes, "position");
					max = AttributeReader.getRequiredFloat(tag, attributes, "max");
					this.speeds.add(LanePosition.of(position, this.speedUnit.scale(max)));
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
			case SPEED:
				// Returns to SPEEDS so that more speed children can follow within the same speeds
				// element.
				this.state = SideLaneState.SPEEDS;
				break;
			default:
				// Every other child element ends back in NONE, ready for the next sibling.
				this.state = SideLaneState.NONE;
		}
	}

	@Override
	public void onChildEnd(final XmlElementHandler handler)
	{
		switch (this.state)
		{
			case GROUP_NODE :
				// The group is taken only from this parser's own group handler; the state returns
				// to NONE in any case.
				if (handler == this.sideLaneParser)
				{
					this.group = this.sideLaneParser.getGroup();
				}
				this.state = SideLaneState.NONE;
				break;
			default:
		}
		super.onChildEnd(handler);
	}

	/**
	 * Creates a {@code LaneSpeeds} object after reading XML.
	 * @return A new {@code LaneSpeeds} object.
	 */
	public LaneSpeeds buildSpeeds()
	{
		LaneSpeeds result;

		// The list is created in the constructor and is final, so this branch is never taken; the
		// result always wraps the parsed limits.
		if (this.speeds == null)
		{
			result = LaneSpeeds.EMPTY;
		}
		else
		{
			result = LaneSpeeds.of(this.speeds.toImmutable());
		}

		return result;
	}

	/**
	 * Creates a {@code SideSettings} object after reading XML.
	 * @return A new {@code SideSettings} object.
	 */
	public LaneSideInfo createSide()
	{
		// The settings are created from the current field values, so call this before the next
		// side begins or reset runs.
		return new LaneSideInfo(this.blinkPosition, this.stopPosition,
			this.switchPosition, this.trafficLight, this.firstTurnoutBranchSight,
			this.buildSpeeds(), this.group);
	}

	@Override
	public Object getResult()
	{
		return this.createSide();
	}
}
