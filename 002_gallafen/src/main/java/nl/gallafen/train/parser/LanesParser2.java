/*
 * Parses the lanes element into lanes held in an ItemCache keyed by name, and hands them out as an
 * ImmutableList through getResult. A state machine in state tracks nesting. A lane element moves
 * NONE to LANE, and each recognised child moves LANE to a sub-state. The matching end returns to
 * LANE, and closing the lane itself returns to NONE and clears the current lane. Options,
 * feedbacks, next and prev are read by nested handlers whose results are collected in
 * endChild(XmlHandler), and the cache is shared with the side parser so side-lane entries resolve
 * lanes by name.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LaneOption;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Reads the lanes section and creates a collection of lanes.
 */
public final class LanesParser2 extends ElementParser {

  /**
   * Creates a lane through the visitor's createLane on first mention and looks it up by name
   * afterwards, so a repeated lane element updates the existing lane instead of adding another.
   */
  private final ItemCache lanesBuilder;
  private final ClassHandler optionsParser;
  private final FeedbacksParser feedbacksParser;
  /**
   * One instance serves both next and prev; the state NEXT or PREVIOUS decides which side of the
   * lane its built result is stored on.
   */
  private final SideParser sideParser;

  /**
   * The lane whose children are being read; null outside a lane element, which is why resetLane
   * runs when each lane closes.
   */
  private Turnout lane;
  /**
   * Unit read from a length element's attributes and used when its text is parsed; it returns to
   * the default after each length and each lane.
   */
  private LengthUnit unit;
  private LanesState state = LanesState.NONE;

  public LanesParser2(final ParserContext context) {
    super(context);
    final LaneVisitor visitor = getContext().getLaneVisitor();
    lanesBuilder = new ItemCache<>(visitor::createLane);
    this.optionsParser = new ClassHandler(context, LaneOption.class);
    this.feedbacksParser = new FeedbacksParser((ParserContext) this.context);
    this.sideParser = new SideParser(context, lanesBuilder);
  }

  @Override
  public String getElementName() {
    return "lanes";
  }

  @Override
  public void reset() {
    // Clears the cached lanes as well as the current lane, so lanes read earlier do not carry into
    // the next result.
    lanesBuilder.clear();
    resetLane();
  }

  private void resetLane() {
    this.lane = null;
    this.unit = LengthUnit.defaultUnit;
  }

  @Override
  public void begin(final Attributes atts) {
    super.begin(atts);
    // The count attribute only presizes the cache; without it 0 is reserved and the cache grows as
    // lanes are added.
    final int capacity = AttributeReader.readInt(getElementName(), atts, "count", 0);
    lanesBuilder.reserve(capacity);
    state = LanesState.NONE;
  }

  @Override
  public void startChild(final String theName, final Attributes attributes) {
    switch (state) {
      case NONE: {
        if ("lane".equals(theName)) {
          state = LanesState.LANE;
          final String laneName = AttributeReader.readName(theName, attributes);
          final Tunnel type = AttributeReader.readEnum(theName, attributes, "type", Tunnel.NONE);
          final boolean active = AttributeReader.readBoolean(theName, attributes, "active", true);
          final int max = AttributeReader.readInt(theName, attributes, "max", 0);
          final int weight = AttributeReader.readInt(theName, attributes, "weight", 1);
          final LaneDirection direction = AttributeReader.readEnum(theName, attributes, "direction",
              LaneDirection.SINGLE);

          // Attributes are applied after the lookup, so for two lanes with the same name the later
          // element's active, type, direction, max and weight values are the ones kept.
          this.lane = (Turnout)lanesBuilder.getOrCreate(laneName);
          lane.setActive(active);
          lane.setTrackType(type);
          lane.setDirection(direction);
          lane.setMaxCount(max);
          lane.setWeight(weight);
        } else {
          skipChild(theName);
        }
        break;
      }
      case LANE: {
        if ("description".equals(theName)) {
          state = LanesState.DESCRIPTION;
        } else if ("comment".equals(theName)) {
          state = LanesState.COMMENT;
        } else if ("id".equals(theName)) {
          state = LanesState.ID;
        } else if ("options".equals(theName)) {
          state = LanesState.OPTIONS;
          beginChild(optionsParser, attributes);
        } else if ("interface".equals(theName)) {
          state = LanesState.INTERFACE;
          findTrain(theName, attributes, (TrainHolder) lane, false);
        } else if ("length".equals(theName)) {
          state = LanesState.LENGTH;
          unit = readLengthUnit(theName, attributes);
        } else if ("wait".equals(theName)) {
          state = LanesState.WAIT;
          lane.setWait(parseRandomTiming(theName, attributes));
        } else if ("feedbacks".equals(theName)) {
          state = LanesState.FEEDBACKS;
          beginChild(feedbacksParser, attributes);
        } else if ("speed".equals(theName)) {
          state = LanesState.SPEED;
          final float speed = AttributeReader.readFloat(theName, attributes, "dynamic", 0f);
          // A dynamic speed of 0, which is also the value when the attribute is missing, leaves
          // the lane's dynamic speed untouched.
          if (speed > 0f) {
            lane.setDynamicSpeed(speed);
          }
        } else if ("next".equals(theName)) {
          state = LanesState.NEXT;
          ((ParserContext) context).pushHandler(sideParser);
          sideParser.loadSide(theName, attributes, TrackSide.NEXT);
        } else if ("prev".equals(theName)) {
          state = LanesState.PREVIOUS;
          ((ParserContext) context).pushHandler(sideParser);
          sideParser.loadSide(theName, attributes, TrackSide.PREV);
        } else {
          skipChild(theName);
        }
        break;
      }
      // Any child of a sub-state, such as an element nested inside description, is skipped.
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
      // Reached only when the lane element itself ends, because every child end has already put
      // the state back to LANE.
      case LANE: {
        resetLane();
        state = LanesState.NONE;
        break;
      }
      case DESCRIPTION: {
        lane.setDescription(AttributeReader.toText(theName, text));
        state = LanesState.LANE;
        break;
      }
      case ID: {
        lane.setIdentifier(AttributeReader.parseId(theName, text));
        state = LanesState.LANE;
        break;
      }
      case LENGTH: {
        // The text is parsed with the unit from this element's attributes and stored through
        // setSpeed; the unit then returns to the default for the next length.
        lane.setSpeed(parseLength(theName, text, unit));
        unit = LengthUnit.defaultUnit;
        state = LanesState.LANE;
        break;
      }
      case COMMENT: {
        lane.setNote(AttributeReader.asText(theName, text));
        state = LanesState.LANE;
        break;
      }
      // Covers children whose values came from attributes at their start, such as interface, wait
      // and speed, so their text is ignored.
      default: {
        state = LanesState.LANE;
        break;
      }
    }
  }

  /**
   * Called just after a child is done parsing.
   * 
   * @param handler the child handler.
   */
  @Override
  public void endChild(final XmlHandler handler) {
    switch (state) {
      case OPTIONS: {
        // The options state goes back to LANE whether or not the finished handler is the options
        // parser.
        if (handler == this.optionsParser) {
          lane.setChecks(optionsParser.getOptions());
        }
        state = LanesState.LANE;
        break;
      }
      case FEEDBACKS: {
        // Here the state only returns to LANE when the finished handler is the feedbacks parser;
        // any other handler leaves it at FEEDBACKS.
        if (handler == this.feedbacksParser) {
          lane.setFeedbacks(feedbacksParser.getFeedbacks());
          state = LanesState.LANE;
        }
        break;
      }
      case PREVIOUS: {
        if (handler == sideParser) {
          // build() takes the side parser's current field values, and the same parser is reused
          // for the other side, so each side's result has to be stored as soon as that side ends.
          lane.setPrevSideInfo(sideParser.build());
          state = LanesState.LANE;
        }
        break;
      }
      case NEXT: {
        if (handler == sideParser) {
          lane.setNextSideInfo(sideParser.build());
          state = LanesState.LANE;
        }
        break;
      }
      default: {
        break;
      }
    }
    super.endChild(handler);
  }

  /**
   * getLanes and getResult both go through here, converting the cache's contents at the moment of
   * the call.
   */
  public ImmutableList buildLanes() {
    return lanesBuilder.toList();
  }

  public ImmutableList getLanes() {
    return buildLanes();
  }

  @Override
  public Object getResult() {
    return getLanes();
  }

}
