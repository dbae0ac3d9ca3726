/*
 * Reads one prev or next side of a lane into a LaneSideInfo. loadSide names the element and fixes
 * the side, startChild reads traffic-light, positions, speeds and side-lane children into fields,
 * and build packs those fields into the result. A side-lane child is either parsed in place from
 * its attributes or handed to a nested TrackLayoutHandler whose root is collected when it ends.
 * Lane names resolve through the lane cache shared with the lanes parser. The instance is reused
 * for both sides, so fields keep their values until reset restores the defaults.
 */
package nl.gallafen.train.parser;

import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.LaneSpeeds;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.SwitchGroup;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Reads the side off a lane. They can be of 'prev' or 'next'.
 */
public final class SideParser extends ElementParser {

  private static final Logger log = Logger.getLogger(LanesParser2.class.getName());

  /**
   * Default turn direction for side-lane entries. reset sets it, the side element's direction
   * attribute can override it, and it is used for any entry that gives no direction of its own.
   */
  private TurnDirection direction;
  private LengthUnit unit;
  /**
   * blink, stop and switchPosition are kept in base units; the positions child scales given values
   * before storing them.
   */
  private float blink;
  private float stop;
  private float switchPosition;
  private boolean firstTurnoutBranchSight;
  private Locomotive3 trafficLight;
  private SpeedUnit speedUnit;
  /**
   * Speed points collected for the speed table, in the order they are added; reset empties it.
   */
  private final ObjectList speeds;

  private Node laneGroup;

  private TrackSide side = TrackSide.NONE;
  private String name;
  private SideState state = SideState.NONE;

  private final TrackLayoutHandler sideLaneParser;

  public SideParser(final ParserContext context, final ItemCache lanesBuilder) {
    super(context);
    sideLaneParser = new TrackLayoutHandler(
        "side-lane",
        context,
        (name, atts) -> {
          // The lane is looked up in the shared cache, not created, so an entry refers to a lane
          // the lanes parser has already made.
          final Turnout theLane = (Turnout) lanesBuilder.lookup(AttributeReader.readNameOrEmpty(name, atts));
          final TrackSide theSide = AttributeReader.readEnum(name, atts, "side", TrackSide.NONE);
          final RouteChoice theChoice = AttributeReader.readEnum(name, atts, "choice", RouteChoice.DEFAULT);
          final TurnDirection theDirection = AttributeReader.readEnum(name, atts, "direction", this.getDirection());
          // Direction.valueOf needs a Direction constant named like the TrackSide value, or it
          // throws IllegalArgumentException; a missing side attribute gives NONE.
          return SwitchGroup.create(theLane, Direction.valueOf(theSide.name()), theChoice, theDirection);
        });
    speeds = ObjectList.create();
  }

  /**
   * The element being read: 'prev' or 'next' once loadSide has named it, so its end tag closes it.
   */
  @Override
  public String getElementName() {
    return name != null ? name : "side";
  }

  @Override
  public String getName() {
    return name;
  }

  public TrackSide getSide() {
    return side;
  }

  public TurnDirection getDirection() {
    return direction;
  }

  /**
   * Fills in defaults from LaneSideInfo.DEFAULT for every field that build() reads, except side
   * and state, which loadSide sets; a side without a side-lane element joins no lane.
   */
  @Override
  public void reset() {
    // Keeps the current element name, or "side" when no name has been given yet.
    name = getElementName();
    final LaneSideInfo _default = LaneSideInfo.DEFAULT;
    direction = TurnDirection.DEPENDENT;
    unit = LengthUnit.defaultUnit;
    blink = _default.getSideOffset();
    stop = _default.getMinOffset();
    switchPosition = _default.getMaxOffset();
    firstTurnoutBranchSight = false;
    trafficLight = null;
    speedUnit = SpeedUnit.DEFAULT;
    speeds.clear();
    laneGroup = null;
  }

  @Override
  public void begin(final Attributes atts) {
    // A side started through begin has no particular side, so it is loaded as NONE.
    loadSide(getElementName(), atts, TrackSide.NONE);
  }

  public void loadSide(String name, Attributes atts, TrackSide side) {
    super.begin(atts);
    this.name = name;
    // Without a direction attribute the current direction is kept, which right after reset is
    // DEPENDENT.
    this.direction = AttributeReader.readEnum(name, atts, "direction", this.direction);
    state = SideState.NONE;
    this.side = side;
  }

  @Override
  @SneakyThrows
  public void startChild(final String theName, final Attributes atts) {
    switch (state) {
      case NONE: {
        if ("traffic-light".equals(theName)) {
          state = SideState.TRAFFIC_LIGHT;
          final String name = AttributeReader.readName(theName, atts);
          final TrackElement element = findTrackElement(name);
          // Only a Locomotive3 element is accepted. Any other element, or a name with no element,
          // is logged and raised as an invalid name attribute, which SneakyThrows lets through
          // without a throws clause.
          if (element instanceof Locomotive3) {
            trafficLight = (Locomotive3)element;
            this.firstTurnoutBranchSight = AttributeReader.readBoolean(theName, atts, "first-turnout-branch-sight",
                false);
          } else if (element != null) {
            log.severe(name + "' is not a Signal.");
            throw XmlErrors.invalidAttribute(theName, "name", name);

          } else {
            log.severe("Signal '" + name + "' does not exist.");
            throw XmlErrors.invalidAttribute(theName, "name", name);
          }
        } else if ("positions".equals(theName)) {
          state = SideState.POSITIONS;
          // Each position is converted with the unit given on this element. An attribute that is
          // missing keeps its current value, which is already in base units and is not converted
          // again.
          unit = readLengthUnit(theName, atts);
          blink = atts.getValue("blink") != null
              ? unit.scale(AttributeReader.readFloat(theName, atts, "blink", blink)) : blink;
          stop = atts.getValue("stop") != null
              ? unit.scale(AttributeReader.readFloat(theName, atts, "stop", stop)) : stop;
          switchPosition = atts.getValue("switch") != null
              ? unit.scale(AttributeReader.readFloat(theName, atts, "switch", switchPosition)) : switchPosition;

        } else if ("speeds".equals(theName)) {
          state = SideState.SPEEDS;
          // count only sets the list's capacity, and is 1 when missing.
          final int count = AttributeReader.readInt(theName, atts, "count", 1);
          speedUnit = readSpeedUnit(theName, atts);
          speeds.resetCapacity(count);
          final float max = AttributeReader.readFloat(theName, atts, "max", 0);
          // A max above 0 adds a speed point at position 0, ahead of any speed children. Example:
          // max="80" adds the point (0, speedUnit.scale(80)).
          if (max > 0) {
            speeds.add(LanePosition.of(0f, speedUnit.scale(max)));
          }
        } else if ("side-lane".equals(theName)) {
          state = SideState.GROUP_NODE;
          // A side-lane element without attributes holds nested content for the layout handler;
          // with attributes it is a single entry built on the spot by the constructor's lambda.
          if (atts.getLength() == 0) {
            ((ParserContext) context).pushHandler(sideLaneParser);
            sideLaneParser.begin(atts, null, side);
          } else {
            laneGroup = sideLaneParser.parseItem(theName, atts);
          }
        } else {
          skipChild(theName);
        }
        break;
      }
      case SPEEDS: {
        if ("speed".equals(theName)) {
          state = SideState.SPEED;
          // Both attributes are required; only max is scaled by the unit of the enclosing speeds
          // element, while position is stored as given.
          final float position = AttributeReader.readRequiredFloat(theName, atts, "position");
          final float max = AttributeReader.readRequiredFloat(theName, atts, "max");
          speeds.add(LanePosition.of(position, speedUnit.scale(max)));
        } else {
          skipChild(theName);
        }
        break;
      }
      default: {
        skipChild(theName);
        break;
      }
    }
  }

  @Override
  public void endChild(final String theName, final CharSequence text) {
    switch (state) {
      case NONE: {
        skipText(theName);
        break;
      }
      case SPEED: {
        // Closing a speed returns to SPEEDS so that sibling speed elements are still accepted; any
        // other sub-state returns to NONE.
        state = SideState.SPEEDS;
        break;
      }
      default: {
        state = SideState.NONE;
        break;
      }
    }
  }

  @Override
  public void endChild(final XmlHandler handler) {
    switch (state) {
      case GROUP_NODE: {
        if (handler == sideLaneParser) {
          // The nested handler's root replaces any lane group that was set before.
          laneGroup = sideLaneParser.getRoot();
        }
        state = SideState.NONE;
        break;
      }
      default: {
        break;
      }
    }
    super.endChild(handler);
  }

  public LaneSpeeds getSpeedTable() {
    if (speeds == null) {
      return LaneSpeeds.EMPTY;
    }
    return LaneSpeeds.of(speeds.toList());
  }

  public LaneSideInfo build() {
    // The fields are read as they stand, so a child that never appeared leaves its reset default
    // in the result.
    return new LaneSideInfo(
        blink,
        stop,
        switchPosition,
        trafficLight,
        firstTurnoutBranchSight,
        getSpeedTable(),
        laneGroup);
  }

  @Override
  public Object getResult() {
    return build();
  }

}
