/*
 * Parses either a single lane element or a lanes group into one CarRouteItem, made of
 * lane-and-side pairs, a block marker, a selection mode, option flags and a waiting rule.
 * startElement resets all of these and then reads the tag's own attributes. Nested lane, options
 * and wait children add more lanes, flags from an OptionsHandler and the wait rule. A state field
 * records which child is open, so children cannot nest inside each other. The parent calls
 * buildLane after the element ends, and the values stay until the next startElement resets them.
 */
package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.CarSetting;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public final class LaneHandler extends ElementHandler
{
    private final OptionsHandler optionsHandler;
    /**
     * Lanes in document order; for a lane tag, the first entry comes from the tag's own name
     * attribute.
     */
    private final ObjectList laneList = ObjectList.empty();
    private String tagName;
    private BlockMarker marker;
    private SelectionMode selection;
    private FlagSet laneOptions;
    private WaitingChance waitRule;
    private LaneState state = LaneState.NONE;

    public LaneHandler(ConfigContext construction)
    {
        super(construction);
        // Parses option flags against CarSetting; its flags are copied into laneOptions when the
        // options child ends.
        optionsHandler = new OptionsHandler(construction, CarSetting.class);
    }

    public String defaultTagName()
    {
        return "lane";
    }

    @Override
    public String elementName()
    {
        return tagName;
    }

    @Override
    public void reset()
    {
        tagName = defaultTagName();
        laneList.clear();
        marker = BlockMarker.NONE;
        selection = SelectionMode.ORDER;
        laneOptions = CarRouteItem.NONE;
        waitRule = WaitingChance.EMPTY;
    }

    @Override
    public void onStart(Attributes attr)
    {
        startElement(defaultTagName(), attr);
    }

    @SneakyThrows
    public void startElement(final String qName, final Attributes attr)
    {
        // The same instance serves every lane child of its parent, so reset must come first or the
        // previous lane's marker, options and wait rule would carry over.
        reset();
        // Assigned after reset, because reset puts back the default tag name.
        tagName = qName;

        if ("lane".equals(qName))
        {
            String laneId = nl.gallafen.xml.parse.AttributeReader.readRequiredName(qName, attr);
            // The name is looked up on the layout's lane visitor, and an unknown name throws with
            // the tag and the value.
            Turnout lane = getLayout().getLaneVisitor().findLane(laneId);
            if (lane == null)
            {
                throw nl.gallafen.xml.parse.XmlExceptions.wrongAttributeValueIn(qName, laneId);
            }

            TrackSide side = resolveSide(lane, qName, attr);
            laneList.add(LaneSide.of(lane, side));
        }
        else if ("lanes".equals(qName))
        {
            // elementName already returns qName here, because tagName was just set.
            int capacity = nl.gallafen.xml.parse.AttributeReader.getInt(elementName(), attr, "count", 0);
            laneList.resetCapacity(capacity);
            // A missing selection attribute keeps ORDER from reset.
            selection = nl.gallafen.xml.parse.AttributeReader.getEnum(qName, attr, "selection", selection);
        }
        else
        {
            throw nl.gallafen.xml.parse.XmlExceptions.noSubHandler(qName);
        }

        // Read for both tag forms; when absent, the NONE set by reset stays.
        marker = nl.gallafen.xml.parse.AttributeReader.getEnum(qName, attr, "marker", marker);
        state = LaneState.NONE;
    }

    @Override
    @SneakyThrows
    public void onChildStart(String localName, Attributes attr)
    {
        switch (state)
        {
            case NONE:
                if ("lane".equals(localName))
                {
                    // The state is set before the lookup and returns to NONE when the child's text
                    // arrives.
                    state = LaneState.LANE;
                    String laneId = nl.gallafen.xml.parse.AttributeReader.readRequiredName(localName, attr);

                    Turnout lane = getLayout().getLaneVisitor().findLane(laneId);
                    if (lane == null)
                    {
                        throw nl.gallafen.xml.parse.XmlExceptions.wrongAttributeValue(localName, "name", laneId);
                    }
                    TrackSide side = resolveSide(lane, localName, attr);
                    laneList.add(LaneSide.of(lane, side));
                }
                else if ("options".equals(localName))
                {
                    state = LaneState.OPTIONS;
                    // Option parsing is handed to optionsHandler; its flags are taken in
                    // onChildEnd.
                    enterChild(optionsHandler, attr);
                }
                else if ("wait".equals(localName))
                {
                    state = LaneState.WAIT;
                    // All wait attributes are read at the child's start, and a later wait child
                    // replaces an earlier one.
                    waitRule = readWaitRule(localName, attr);
                }
                else
                {
                    rejectSubtag(localName);
                }
                break;

            default:
                rejectSubtag(localName);
                break;
        }
    }

    @Override
    public void onChildText(String localName, CharSequence ch)
    {
        switch (state)
        {
            case NONE:
                // Text directly inside the lane or lanes element, outside any child, is rejected.
                unexpectedText(localName);
                break;

            default:
                // Text of an open child closes it, so the next child can start.
                state = LaneState.NONE;
                break;
        }
    }

    @Override
    public void onChildEnd(XmlElementHandler handler)
    {
        switch (state)
        {
            case OPTIONS:
                // Flags are taken only when the ended handler is optionsHandler, but the state
                // returns to NONE either way.
                if (handler == optionsHandler)
                {
                    laneOptions = optionsHandler.getFlags();
                }
                state = LaneState.NONE;
                break;

            default:
                break;
        }

        super.onChildEnd(handler);
    }

    // Fixed-direction lanes always use the next side; otherwise a missing or unset side means both.
    private static TrackSide resolveSide(Turnout lane, String qName, Attributes attr)
    {
        if (lane.getDirection().isReservable())
        {
            return TrackSide.NEXT;
        }
        else
        {
            TrackSide side = nl.gallafen.xml.parse.AttributeReader.getEnum(qName, attr, "side", TrackSide.NONE);
            if (!side.isSet())
            {
                side = TrackSide.BOTH;
            }
            return side;
        }
    }

    /**
     * Reads the waiting of a "wait" element: a chance (default 100) of waiting between "min" and
     * "max", both defaulting to "duration" (default 0), in the "unit" attribute's unit (default
     * seconds) and converted to seconds, with a position and a reservation.
     */
    private WaitingChance readWaitRule(String qName, Attributes attr)
    {
        final TimeScale unit = readUnit(qName, attr, TimeScale.S);
        final float duration = nl.gallafen.xml.parse.AttributeReader.getFloat(qName, attr, "duration", 0f);
        // Duration reaches the result only as the default for min and max, which are then
        // converted. For example, a wait element with duration 30 and chance 50 and no unit waits
        // 30 seconds with chance 50, with position DEFAULT and reservation NONE.
        final float min = unit.convert(TimeScale.S, nl.gallafen.xml.parse.AttributeReader.getFloat(qName, attr, "min", duration));
        final float max = unit.convert(TimeScale.S, nl.gallafen.xml.parse.AttributeReader.getFloat(qName, attr, "max", duration));
        final int chance = nl.gallafen.xml.parse.AttributeReader.getInt(qName, attr, "chance", 100);
        final WaitPosition position = nl.gallafen.xml.parse.AttributeReader.getEnum(qName, attr, "position", WaitPosition.DEFAULT);
        final WaitReservation reservation = nl.gallafen.xml.parse.AttributeReader.getEnum(qName, attr, "reservation", WaitReservation.NONE);
        return WaitingChance.of(chance, min, max, position, reservation);
    }

    public CarRouteItem buildLane()
    {
        // Combines the collected lanes with the marker, selection, flags and wait rule in their
        // current state.
        return CarRouteItem.of(laneList.toImmutable(), marker, selection, laneOptions, waitRule);
    }

    public CarRouteItem getLane()
    {
        return buildLane();
    }

    @Override
    public Object getResult()
    {
        return getLane();
    }
}
