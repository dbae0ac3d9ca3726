/*
 * Collects the train types allowed at a station from a "train-types" element into a TrainTypes
 * value. Each "train-type" child names a loco decoder, or none when the name is empty, and may
 * hold "wait" and "direction-change" children. Those fill the fields for the current entry, which
 * is appended as a TrainType when the "train-type" closes; the fields are then reset. begin must
 * run before any children are parsed. When "count" is 0, begin records whether the given blocks
 * have a pass, which getTrainTypes later uses to decide whether to append a default entry.
 */
package nl.gallafen.train.parser;

import java.util.function.Predicate;

import lombok.SneakyThrows;

import nl.gallafen.train.model.ChangeDirection;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

public final class TrainTypesHandler
    extends ElementParser {

  private final ObjectList trainTypes = ObjectList.create();

  /**
   * Decoder for the entry being read, or null when its name was empty.
   */
  private TrainType2 trainType;
  private WaitingChance waitTime;
  private ChangeDirection directionChange;
  /**
   * Set in begin only when "count" is 0 or absent and the blocks report a pass; otherwise it stays
   * false after reset.
   */
  private boolean addDefaultType;

  private TrainTypeState state = TrainTypeState.NONE;

  public TrainTypesHandler(ParserContext context) {
    super(context);
  }

  @Override
  public String getElementName() {
    return "train-types";
  }

  @Override
  public void reset() {
    this.trainTypes.clear();
    this.addDefaultType = false;
    resetCurrent();
  }

  private void resetCurrent() {
    this.trainType = null;
    this.waitTime = WaitingChance.EMPTY;
    this.directionChange = ChangeDirection.NONE;
  }

  @Override
  public void begin(Attributes attributes) {
    // Without station blocks, StationBlocks.EMPTY decides the default-type flag.
    begin(attributes, StationBlocks.EMPTY);
  }

  public void begin(Attributes attributes, StationBlocks blocks) {
    final var elementName = getElementName();
    reset();

    final var count = AttributeReader.readInt(elementName, attributes, "count", 0);
    if (count == 0) {
      this.addDefaultType = blocks.hasPass();
    }
    this.trainTypes.resetCapacity(count);

    this.state = TrainTypeState.NONE;
  }

  @Override
  @SneakyThrows
  public void startChild(String qName, Attributes attributes) {
    switch (this.state) {
      case NONE:
        if ("train-type".equals(qName)) {
          this.state = TrainTypeState.TRAIN_TYPE;

          final var name = AttributeReader.readNameOrEmpty(qName, attributes);
          final var trainType = findLocoDecoder(name);
          // An empty name is accepted and leaves the entry without a decoder; a non-empty name
          // that is not found fails the parse.
          if (trainType == null && ! name.isEmpty()) {
            throw XmlErrors.unknownObject(qName, name);
          }
          this.trainType = trainType;
        } else {
          passThrough(qName);
        }
        break;

      case TRAIN_TYPE:
        if ("wait".equals(qName)) {
          this.state = TrainTypeState.WAIT;
          // The wait element's attributes are read at its start, so its closing tag only steps
          // back to TRAIN_TYPE.
          this.waitTime = parseRandomTiming(qName, attributes);

        } else if ("direction-change".equals(qName)) {
          this.state = TrainTypeState.DIRECTION;

          // A "direction-change" without "chance" counts as 100 percent before
          // ChangeDirection.fromPercent converts it.
          final var chance = AttributeReader.readInt(qName, attributes, "chance", 100);
          this.directionChange =
              ChangeDirection.fromPercent(chance);
        } else {
          passThrough(qName);
        }
        break;

      default:
        passThrough(qName);
        break;
    }
  }

  @Override
  public void endChild(String qName, CharSequence value) {
    switch (this.state) {
      case NONE:
        passEnd(qName);
        break;

      case TRAIN_TYPE:
        // Children that were absent keep their defaults: a "train-type" with only a "wait" child
        // gets ChangeDirection.NONE.
        this.trainTypes.add(
            TrainType.of(this.trainType, this.waitTime,
                this.directionChange));

        this.state = TrainTypeState.NONE;
        // Resetting here stops the next entry from inheriting this entry's wait or direction.
        resetCurrent();
        break;

      case WAIT:
        this.state = TrainTypeState.TRAIN_TYPE;
        break;

      case DIRECTION:
        this.state = TrainTypeState.TRAIN_TYPE;
        break;

      default:
        break;
    }
  }

  public TrainTypes getTrainTypes() {
    if (addDefaultType) {
      final var size = this.trainTypes.size();
      // The default entry is appended only when the list is non-empty, has no "none" entry yet and
      // is shorter than the layout's train types. getTrainTypes mutates the list, but the isNone
      // check keeps repeated calls from appending twice.
      if (size > 0
          && !this.trainTypes.anyMatch((Predicate<TrainType>) TrainType::isNone)
          && size < getContext().getTrainTypeFactory().size()) {
        this.trainTypes.add(TrainType.of(null, WaitingChance.EMPTY, ChangeDirection.NONE));
      }
    }
    return TrainTypes.of(this.trainTypes.toList());
  }

  public TrainTypes getTrainTypesResult() {
    return getTrainTypes();
  }

  @Override
  public Object getResult() {
    return getTrainTypesResult();
  }

}
