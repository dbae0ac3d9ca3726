/*
 * Turns the blocks section of a layout file into LayoutBlock objects kept in a BlockRegistry. A
 * state machine in the state field moves from NONE to BLOCK when a block element opens, then to
 * one sub-state for each recognised child, and back again. Attributes of the block and of most
 * children are applied as the elements open, and text bodies are applied as they close. Feedbacks
 * and the prev and next sides are read by child parsers. Their results are merged and written to
 * the block in commitBlock, when the block element closes.
 */
package nl.gallafen.train.layout2;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.ReservationState;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TrackSection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the block definition for a layout.
 */
public class BlockParser2 extends BaseElementParser {
  private static Logger log = Logger.getLogger(BlockParser2.class.getName());

  private final BlockController layoutSettings;
  /**
   * Holds every block obtained by name while reading; reset clears it, and getBlocks returns what
   * it collects.
   */
  private final BlockRegistry blockManager;
  private final FeedbacksHandler feedbackParser;
  /**
   * One instance serves both the prev and the next side of every block; each side is built in
   * endChild when it closes, before the shared handler is opened again.
   */
  private final SideHandler neighbourLink;
  private LayoutBlock block;
  private LengthUnit lengthUnit;
  private Speeds speeds;
  private Feedbacks feedbacks;
  private BlockInfo prevLink;
  private BlockInfo nextLink;
  /**
   * Sensors gathered from the sides of the current block; the LinkedHashSet drops duplicates and
   * keeps insertion order, which becomes the order of the feedback entries appended in
   * commitBlock.
   */
  private Set feedbackSet;
  /**
   * Default for a block's gauge attribute; start replaces it with the value from
   * getBus().getSounds().
   */
  private Gauge2 defaultGauge = Gauge2.DEFAULT;

  /**
   * NONE between block elements, BLOCK inside one, and a sub-state naming the child element
   * currently being read.
   */
  private BlockState2 state = BlockState2.NONE;

  public BlockParser2(ParserContext context) {
    super(context);
    this.layoutSettings = getStore().getBlocks();
    blockManager = new BlockRegistry(layoutSettings);
    feedbackParser = new FeedbacksHandler((ParserContext) this.context);
    neighbourLink = new SideHandler(context, blockManager);
    feedbackSet = new LinkedHashSet<>();
  }

  @Override
  public String getTagName() {
    return "blocks";
  }

  @Override
  public void reset() {
    // Drops every block from earlier reads before clearing the per-block fields.
    blockManager.clear();
    resetBlock();
  }

  /**
   * Restores the per-block fields to their empty defaults so the next block inherits no speeds,
   * feedbacks, sides or sensors from the previous one; called after each commit and from reset.
   */
  private void resetBlock() {
    block = null;
    lengthUnit = LengthUnit.DEFAULT;
    speeds = Speeds.NONE;
    feedbacks = Feedbacks.EMPTY;
    prevLink = BlockInfo.EMPTY;
    nextLink = BlockInfo.EMPTY;
    feedbackSet.clear();
  }

  @Override
  public void start(Attributes attributes) throws SAXException {
    super.start(attributes);
    // The default gauge is read again on each start, and state restarts at NONE so a new section
    // never begins inside a sub-state.
    defaultGauge = getBus().getSounds();
    state = BlockState2.NONE;
  }

  @Override
  public void startChild(String qName, Attributes attributes) throws SAXException {
    switch (state) {
      case NONE: {
        // Only block elements are read at this level; any other element is skipped whole.
        if ("block".equals(qName)) {
          state = BlockState2.BLOCK;
          String name = XmlAttributes.getRequiredString(qName, attributes, "name");
          int address = XmlAttributes.getInt(qName, attributes, "address", 0);
          BlockType type = XmlAttributes.getEnum(BlockType.class, qName, attributes, "type", BlockType.NONE);
          // auto-signals defaults to true only for block types where isFreeOrNone holds.
          boolean autoSignals = XmlAttributes.getBoolean(qName, attributes, "auto-signals", type.isFreeOrNone());
          boolean active = XmlAttributes.getBoolean(qName, attributes, "active", true);
          boolean electrified = XmlAttributes.getBoolean(qName, attributes, "electrified", false);
          boolean rack = XmlAttributes.getBoolean(qName, attributes, "rack", false);
          Gauge2 gauge = XmlAttributes.getEnum(Gauge2.class, qName, attributes, "gauge", defaultGauge);
          OutputPolarity polarity = XmlAttributes.getEnum(OutputPolarity.class, qName, attributes, "polarity", OutputPolarity.NORMAL);
          // An explicit direction attribute wins; without it the bidirectional flag decides and
          // defaults to true, so a block with neither attribute gets BOTH, while
          // bidirectional="false" gives SINGLE.
          BlockDirection direction = XmlAttributes.getEnum(BlockDirection.class, qName, attributes, "direction", null);
          if (direction == null) {
            direction = XmlAttributes.getBoolean(qName, attributes, "bidirectional", true) ? BlockDirection.BOTH :
                BlockDirection.SINGLE;
          }
          // The block comes from the registry by name, so the setters below fill the same object
          // that getBlocks later returns.
          block = blockManager.referenceBlock(name);
          block.of(address);
          block.setPolarity(polarity);
          block.setReady(active);
          block.setGauge(gauge);
          block.setElectrified(electrified);
          block.setRack(rack);
          block.setType(type);
          block.setDirection(direction);
          block.setAutoSignals(autoSignals);
          // A length of zero or less, including an absent attribute, leaves the block's length
          // untouched; a length child element can still set it later.
          float length = XmlAttributes.getFloat(qName, attributes, "length", 0f);
          if (length > 0f)
            block.setLength(length);
          // A description child element is applied when it ends, so it overrides this attribute
          // value.
          String description = attributes.getValue("description");
          if (description != null) {
            block.setDescription(description);
          }
          break;
        }
        skipElement(qName);
        break;
      }
      case BLOCK: {
        if ("description".equals(qName)) {
          state = BlockState2.DESCRIPTION;
          break;
        }
        if ("length".equals(qName)) {
          state = BlockState2.LENGTH;
          // The unit is read once here and serves both the margin attribute and, in endElement,
          // the element's text, after which it is reset to the default.
          lengthUnit = readLengthUnit(qName, attributes);
          // NaN marks an absent margin, so an explicit margin of 0 is still applied.
          float margin = XmlAttributes.getFloat(qName, attributes, "margin", Float.NaN);
          if (!Float.isNaN(margin)) {
            block.setMargin(lengthUnit.toDefaultUnit(margin));
          }
          break;
        }
        if ("slope".equals(qName)) {
          state = BlockState2.SLOPE;
          break;
        }
        if ("comment".equals(qName)) {
          state = BlockState2.COMMENT;
          break;
        }
        if ("image".equals(qName)) {
          state = BlockState2.IMAGE;
          String fileName = attributes.getValue("file");
          if (fileName != null) {
            block.setImage(ImageFile.load(LocomotiveHandler.resolveImagePath(fileName)));
          }
          break;
        }
        // Both spellings are accepted, and each missing attribute counts as 0 before conversion.
        // The value is only stored here and handed to the side handler when next or prev opens. A
        // speeds element placed after a side is therefore not seen by that side, which gets
        // Speeds.NONE if nothing was read yet.
        if ("speeds".equals(qName) || "speed".equals(qName)) {
          state = BlockState2.SPEEDS;
          SpeedUnit speedUnit = readSpeedUnit(qName, attributes);
          float max = XmlAttributes.getFloat(qName, attributes, "max", 0f);
          float expectedStop = XmlAttributes.getFloat(qName, attributes, "expected-stop", 0f);
          float restricted = XmlAttributes.getFloat(qName, attributes, "restricted", 0f);
          float brake = XmlAttributes.getFloat(qName, attributes, "brake", 0f);
          float shunt = XmlAttributes.getFloat(qName, attributes, "shunt", 0f);
          speeds = Speeds.of(
              speedUnit.toDefaultUnit(max), 
              speedUnit.toDefaultUnit(expectedStop),
              speedUnit.toDefaultUnit(restricted),
	      speedUnit.toDefaultUnit(brake),
              speedUnit.toDefaultUnit(shunt));
          break;
        }
        // Any tag ending in relay matches. The name must resolve to a TrackSection; a missing
        // signal, or one of another kind, is logged and fails the parse.
        if (qName.endsWith("relay")) {
          state = BlockState2.RELAY;
          String name = XmlAttributes.getRequiredString(qName, attributes, "name");
          Signal element = findSignal(name);
          if (element instanceof TrackSection) {
            TrackSection trackSection = (TrackSection) element;
            block.setRelay(trackSection);
            break;
          }
          log.severe("Relay '" + name + "' does not exist.");
          throw XmlErrors.invalidValue(qName, "name", name);
        }
        if ("feedbacks".equals(qName)) {
          state = BlockState2.FEEDBACKS;
          // The feedbacks subtree goes to feedbackParser; its result is collected in endChild.
          startChild(feedbackParser, attributes);
          break;
        }
        // The shared side handler becomes the active child and is opened for this side with the
        // speeds read so far; the prev branch below does the same for the other side.
        if ("next".equals(qName)) {
          state = BlockState2.NEXT;
          ((ParserContext) context).appendChild(neighbourLink);
          neighbourLink.openSide(qName, attributes, Direction.NEXT);
          neighbourLink.setSpeedTable(speeds);
          break;
        }
        if ("prev".equals(qName)) {
          state = BlockState2.PREVIOUS;
          ((ParserContext) context).appendChild(neighbourLink);
          neighbourLink.openSide(qName, attributes, Direction.PREV);
          neighbourLink.setSpeedTable(speeds);
          break;
        }
        if ("locomotive".equals(qName)) {
          state = BlockState2.LOCOMOTIVE;
          String name = XmlAttributes.getRequiredString(qName, attributes, "name");
          Locomotive2 locomotive = findLocomotive(name);

          // An unknown locomotive only logs a warning and leaves the block without side info,
          // whereas an unknown relay aborts the parse.
          if (locomotive != null) {
            Direction side = XmlAttributes.getEnum(Direction.class, qName, attributes, "side", Direction.NONE);
            ReservationState reservationState = XmlAttributes.getEnum(ReservationState.class, qName, attributes, "state", ReservationState.USED);
            block.setSideInfo(LocationReservation.of(reservationState, locomotive, side));
          } else {
            log.warning("Locomotive '" + name + "' does not exist.");
          }
          break;
        }
        skipElement(qName);
        break;
      }
      default:
        skipElement(qName);
        break;
    }
  }

  @Override
  public void endElement(String qName, CharSequence text) throws SAXException {
    switch (state) {
      case NONE: {
        // An end tag that arrives while no block is open ends the blocks section.
        finishSection(qName);
        break;
      }
      case BLOCK: {
        // The block is completed only here, after all its children have ended, because commitBlock
        // needs the feedbacks and both sides; resetBlock then clears them for the next block.
        commitBlock();
        resetBlock();
        state = BlockState2.NONE;
        break;
      }
      case DESCRIPTION: {
        block.setDescription(XmlAttributes.toText(qName, text));
        state = BlockState2.BLOCK;
        break;
      }
      case LENGTH: {
        // The text value is converted with the unit read when the length element started.
        block.setLength(parseValue(qName, text, lengthUnit));
        lengthUnit = LengthUnit.DEFAULT;
        state = BlockState2.BLOCK;
        break;
      }
      case SLOPE: {
        block.setSlope(XmlAttributes.parseFloat(qName, text));
        state = BlockState2.BLOCK;
        break;
      }
      case RELAY: {
        state = BlockState2.BLOCK;
        break;
      }
      case COMMENT: {
        block.setComment(XmlAttributes.toStringValue(qName, text));
        state = BlockState2.BLOCK;
        break;
      }
      // Covers speeds, feedbacks, sides, locomotive and image; their content was handled at start
      // or by a child parser.
      default: {
        state = BlockState2.BLOCK;
        break;
      }
    }
  }

  @Override
  public void endChild(XmlEndElement element) throws LicenseException {
    // Each case acts only when the ending child is the parser it started, so an unrelated child
    // ending leaves the state unchanged; the base class is told about every ending.
    switch (state) {
      case FEEDBACKS: {
        if (element == feedbackParser) {
          feedbacks = feedbackParser.getFeedbackResult();
          state = BlockState2.BLOCK;
        }
        break;
      }
      case PREVIOUS: {
        if (element == neighbourLink) {
          collectFeedback(neighbourLink);
          prevLink = neighbourLink.buildSide();
          state = BlockState2.BLOCK;
        }
        break;
      }
      case NEXT: {
        if (element == neighbourLink) {
          collectFeedback(neighbourLink);
          nextLink = neighbourLink.buildSide();
          state = BlockState2.BLOCK;
        }
        break;
      }
      default:
        break;
    }
    super.endChild(element);
  }

  /**
   * A side's extra feedback sensor, if it has one, goes into feedbackSet for merging in
   * commitBlock.
   */
  private void collectFeedback(SideHandler side) {
    Sensor sensor = side.getExtraFeedback();
    if (sensor != null) {
      feedbackSet.add(sensor);
    }
  }

  /**
   * Merges the sensors gathered from the sides into the explicit feedbacks, then stores the
   * feedbacks and both sides on the block. For example, if feedbacks holds S1 and feedbackSet
   * holds S1 and S2, S1 is removed from the set and S2 becomes a FeedbackEntry, so the block gets
   * S1 then S2.
   */
  private void commitBlock() {
    // Both sides receive feedbackSet through collectBlocks before the duplicate removal below.
    nextLink.collectBlocks(feedbackSet);
    prevLink.collectBlocks(feedbackSet);

    // Remove feedbacks that are already known in the block.
    if (feedbacks.isEmpty() == false && feedbackSet.isEmpty() == false) {
      Iterator iterator;
      iterator = feedbackSet.iterator();
      while (iterator.hasNext()) {
        if (feedbacks.contains((Sensor) iterator.next())) {
          iterator.remove();
        }
      }
    }

    // Feedbacks are rebuilt only when sensors remain; otherwise the explicit list is kept as it
    // is.
    if (feedbackSet.isEmpty() == false) {
      final ImmutableList entries = FeedbackEntry.fromBlocks(feedbackSet);
      feedbacks = Feedbacks.of(feedbacks.getList().appendAll((Collection) entries));
    }

    block.setFeedbacks(feedbacks);
    block.setNextSide(prevLink);
    block.setPrevSide(nextLink);
  }

  public Collection getBlocks() {
    return blockManager.collectBlocks();
  }

  @Override
  public Object getResult() {
    return getBlocks();
  }
}
