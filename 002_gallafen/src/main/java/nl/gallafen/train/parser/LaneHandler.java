/*
 * Parses either a single lane or a lanes group into a CarRouteItem. startWithName resets the
 * fields, looks up turnouts by name through the context's lane visitor and reads the group
 * settings. Nested lane, options and wait children add turnouts, side flags and a waiting chance.
 * createLane then combines the collected turnout-side pairs with the marker, selection, side flags
 * and wait.
 */
package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.CarSetting;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

public final class LaneHandler extends ElementParser {

    private final ClassHandler options;
    private String name;
    private final ObjectList laneCounter;
    private BlockMarker marker;
    private SelectionMode selection;
    private FlagSet side;
    private WaitingChance wait;
    /**
     * Records which child is open; only NONE accepts new children.
     */
    private LaneState state = LaneState.NONE;

    public LaneHandler(ParserContext context) {
        super(context);
        this.laneCounter = ObjectList.create();
        this.options = new ClassHandler(context, CarSetting.class);
    }

    @Override
    public String getDefaultTagName() {
        return "lane";
    }

    @Override
    public String getElementName() {
        return this.name;
    }

    @Override
    public void reset() {
        // Defaults used when an element gives none: no marker, ORDER selection, no side flags and
        // an empty waiting chance.
        this.name = getDefaultTagName();
        this.laneCounter.clear();
        this.marker = BlockMarker.NONE;
        this.selection = SelectionMode.ORDER;
        this.side = CarRouteItem.NONE;
        this.wait = WaitingChance.EMPTY;
    }

    @Override
    public void begin(Attributes attributes) {
        startWithName(getDefaultTagName(), attributes);
    }

    /**
     * SneakyThrows lets the checked XmlErrors exceptions be thrown without a throws clause.
     */
    @SneakyThrows
    public void startWithName(String name, Attributes attributes) {
        reset();
        this.name = name;
        if ("lane".equals(name)) {
            String id = AttributeReader.readName(name, attributes);
            // The named entry is cast to Turnout; a name with no entry gives null and is reported
            // as a parse error for this tag.
            Turnout turnout = (Turnout) getContext().getLaneVisitor().get(id);
            if (turnout == null) {
                throw XmlErrors.parseError(name, id);
            }
            TrackSide choice = chooseSide(turnout, name, attributes);
            this.laneCounter.add(LaneSide.of(turnout, choice));
        } else if ("lanes".equals(name)) {
            // count only presizes the list, and selection keeps ORDER unless the attribute is
            // given.
            int count = AttributeReader.readInt(getElementName(), attributes, "count", 0);
            this.laneCounter.resetCapacity(count);
            this.selection = AttributeReader.readEnum(name, attributes, "selection", this.selection);
        } else {
            // Any tag other than lane or lanes is rejected.
            throw XmlErrors.unknownTag(name);
        }
        // marker is read for both forms and defaults to NONE.
        this.marker = AttributeReader.readEnum(name, attributes, "marker", this.marker);
        this.state = LaneState.NONE;
    }

    @Override
    @SneakyThrows
    public void startChild(String name, Attributes attributes) {
        switch (this.state) {
            case NONE:
                if ("lane".equals(name)) {
                    this.state = LaneState.LANE;
                    String id = AttributeReader.readName(name, attributes);
                    Turnout turnout = (Turnout) getContext().getLaneVisitor().get(id);
                    if (turnout == null) {
                        // Unlike the top-level lane, an unknown name in a nested lane is reported
                        // as an invalid name attribute.
                        throw XmlErrors.invalidAttribute(name, "name", id);
                    }
                    TrackSide choice = chooseSide(turnout, name, attributes);
                    this.laneCounter.add(LaneSide.of(turnout, choice));
                } else if ("options".equals(name)) {
                    this.state = LaneState.OPTIONS;
                    openChild(this.options, attributes);
                } else if ("wait".equals(name)) {
                    this.state = LaneState.WAIT;
                    // The wait child replaces the empty waiting chance with the timing from
                    // parseRandomTiming.
                    this.wait = parseRandomTiming(name, attributes);
                } else {
                    skipChild(name);
                }
                break;
            default:
                skipChild(name);
                break;
        }
    }

    @Override
    public void endChild(String name, CharSequence characters) {
        switch (this.state) {
            case NONE:
                skipText(name);
                break;
            default:
                this.state = LaneState.NONE;
                break;
        }
    }

    @Override
    public void endChild(XmlHandler callback) {
        switch (this.state) {
            case OPTIONS:
                if (callback == this.options) {
                    // The options handler's flags become the item's side flags.
                    this.side = this.options.getOptions();
                }
                this.state = LaneState.NONE;
                break;
            default:
                break;
        }
        super.endChild(callback);
    }

    private static TrackSide chooseSide(Turnout turnout, String name, Attributes attributes) {
        // A turnout with a single choice always gets NEXT and ignores the side attribute;
        // otherwise an absent or non-specific side becomes BOTH, e.g. no side attribute reads NONE
        // and returns BOTH.
        if (turnout.getChoices().isSingle()) {
            return TrackSide.NEXT;
        }
        TrackSide side = AttributeReader.readEnum(name, attributes, "side", TrackSide.NONE);
        if (!side.isSpecific()) {
            side = TrackSide.BOTH;
        }
        return side;
    }

    public CarRouteItem createLane() {
        // Built from the fields as they stand, so calling it again gives an item with the same
        // turnouts.
        return CarRouteItem.of(this.laneCounter.toList(), this.marker, this.selection, this.side, this.wait);
    }

    public CarRouteItem getLane() {
        return createLane();
    }

    @Override
    public Object getResult() {
        return getLane();
    }
}
