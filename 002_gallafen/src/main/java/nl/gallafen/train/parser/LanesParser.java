package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.IntersectionLanes;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * The <code>LanesParser</code> parses the lanes section of an intersection.
 */
public final class LanesParser extends ElementParser
{
    private final LaneVisitor laneLookup;
    private final ObjectList laneList;
    /**
     * Values for the lane currently being read; they carry over to the next lane, because only
     * reset clears them.
     */
    private Turnout lane;
    private TrackSide side;
    private int number;
    private float duration;

    /** The parsing state of the <code>LanesParser</code>; see {@link LanesState}. */
    private LanesState state;

    /** Constructs a <code>LanesParser</code>. */
    public LanesParser(ParserContext context)
    {
        super(context);

        this.laneList = ObjectList.create();
        this.laneLookup = context.getDocument().getLaneVisitor();
        this.state = LanesState.NONE;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the name of the element to parse: <code>lanes</code>.
     * @return the lanes element name.
     */
    @Override
    public final String getElementName()
    {
        return "lanes";
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Resets this lanes parser.
     */
    @Override
    public final void reset()
    {
        this.lane = null;
        this.side = TrackSide.NONE;
        this.number = 0;
        // The default duration of 8.0f carries on into each lane that has no "duration" attribute
        // of its own.
        this.duration = 8.0f;
        this.laneList.clear();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Resets the parser; the attributes of the lanes element are not read.
     * @param attributes the attributes.
     */
    @Override
    public final void begin(Attributes attributes)
    {
        reset();
        this.state = LanesState.NONE;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Handles the start of complex inner elements.
     * @param element the name of the child element.
     * @param attributes the attributes of the child element.
     */
    @Override
    @SneakyThrows
    public final void startChild(String element, Attributes attributes)
    {
        switch (this.state) {
          case NONE:
            if ("lane".equals(element)) {
                this.state = LanesState.LANE;

                String name = AttributeReader.readName(element, attributes);
                Turnout laneSetting = this.laneLookup.findLane(name);

                // An unknown lane name stops the parse with an exception.
                if (laneSetting == null) {
                    throw XmlErrors.unknownBlock(element, name);
                } else {
                    // Durations are read in SECONDS unless a unit is stated.
                    TimeScale unit = readUnit(element, attributes, TimeScale.S);

                    this.lane = laneSetting;
                    this.side = AttributeReader.readEnum(element, attributes, "side",
                                                                 TrackSide.NEXT);
                    // Without "nr" the number counts up from the previous lane. For example, lanes
                    // with no "nr" after nr=3 get 4, 5, and so on.
                    this.number = AttributeReader.readInt(element, attributes, "nr", this.number + 1);
                    if (attributes.getValue("duration") != null) {
                        this.duration = unit.scale(
                            AttributeReader.readFloat(element, attributes, "duration", this.duration));
                    }
                }
            } else {
                passThrough(element);
            }
            break;

          default:
            passThrough(element);
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Ends the parser for the <code>lane</code> element.
     * @param name the name of the child element.
     */
    @Override
    public final void endChild(String name, CharSequence content)
    {
        switch (this.state) {
          case NONE:
            endElement(name);
            break;

          case LANE:
            {
                // A lane is only added when its end tag arrives, and the values it was given stay
                // in place for the next lane.
                IntersectionLane intersectionLane =
                    IntersectionLane.of(this.lane, this.side, this.number, this.duration);
                this.laneList.add(intersectionLane);
                this.state = LanesState.NONE;
            }
            break;

          default:
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    public IntersectionLanes createLanes()
    {
        return IntersectionLanes.of(this.laneList.toList());
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the intersection lanes.
     * @return the intersection lanes.
     */
    public final IntersectionLanes getLanes()
    {
        return createLanes();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the intersection lanes as parsing result.
     * @return the intersection lanes.
     */
    @Override
    public final Object getResult()
    {
        return getLanes();
    }
}
//--------------------------------------------------------------------------------------------------
