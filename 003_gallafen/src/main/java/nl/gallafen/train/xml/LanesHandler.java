/*
 * Collects the lanes of an intersection. Each lane child names a turnout found through the
 * layout's lane visitor and may set side, nr, duration and unit. The closing text of the child
 * appends an IntersectionLane. onStart resets the values and clears the list, so each lanes
 * element starts empty. Lane number and duration are not reset between children, so they carry
 * forward to the next lane. IntersectionHandler calls createLanes when the lanes element ends.
 */
package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.IntersectionLanes;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

public final class LanesHandler extends ElementHandler {

    private final LaneVisitor factory;
    private final ObjectList laneList;

    /**
     * Values of the current lane. Side is re-read for each child with NEXT as default, while
     * laneNumber and duration carry over from the previous lane.
     */
    private Turnout lane;
    private TrackSide side;
    private int laneNumber;
    private float duration;

    private LanesState state = LanesState.NONE;

    public LanesHandler(final ConfigContext context) {
        super(context);
        laneList = ObjectList.empty();
        factory = context.getLayout().getLaneVisitor();
    }

    @Override
    public String elementName() {
        return "lanes";
    }

    @Override
    public void reset() {
        lane = null;
        side = TrackSide.NONE;
        laneNumber = 0;
        // Duration used until some lane sets one.
        duration = 8f;
        laneList.clear();
    }

    @Override
    public void onStart(final Attributes attributes) {
        reset();
        state = LanesState.NONE;
    }

    @Override
    @SneakyThrows
    public void onChildStart(final String tagName, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("lane".equals(tagName)) {
                    state = LanesState.LANE;
                    final String laneId = AttributeReader.readRequiredName(tagName, attributes);
                    final Turnout laneDef = factory.findLane(laneId);
                    if (laneDef != null) {
                        // The unit is used only when a duration attribute is present; it defaults
                        // to TimeScale.DEFAULT.
                        final TimeScale scale = readUnit(tagName, attributes, TimeScale.DEFAULT);
                        lane = laneDef;
                        side = AttributeReader.getEnum(tagName, attributes, "side", TrackSide.NEXT);
                        // An absent nr gives the previous number plus one: three lanes without nr
                        // get 1, 2 and 3, and a lane after one with nr="5" gets 6.
                        laneNumber = AttributeReader.getInt(tagName, attributes, "nr", laneNumber + 1);
                        if (attributes.getValue("duration") != null) {
                            // Without a duration attribute, the lane keeps the previous lane's
                            // duration, or 8 for the first lane.
                            duration = scale.toSeconds(AttributeReader.getFloat(tagName, attributes, "duration", duration));
                        }
                        break;
                    }
                    // Reached only when no lane of that id exists, since the found case breaks out
                    // above.
                    throw XmlExceptions.wrongAttributeValueIn(tagName, laneId);
                }
                // falls through
            default:
                rejectSubtag(tagName);
        }
    }

    @Override
    public void onChildText(final String tagName, final CharSequence text) {
        switch (state) {
            case NONE:
                endIfMatches(tagName);
                break;
            case LANE:
                // The fields are not cleared after the entry is added, which is how number and
                // duration carry forward.
                laneList.add(IntersectionLane.of(lane, side, laneNumber, duration));
                state = LanesState.NONE;
                break;
        }
    }

    public IntersectionLanes createLanes() {
        return IntersectionLanes.of(laneList.toImmutable());
    }

    public IntersectionLanes getLanes() {
        return createLanes();
    }

    @Override
    public Object getResult() {
        return getLanes();
    }
}
