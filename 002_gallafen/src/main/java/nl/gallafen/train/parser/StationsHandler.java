/*
 * Parses a "stations" element into station records kept in an ItemCache, with each station's
 * nested blocks handed to child parsers. begin sizes the cache from "count". Each "station" start
 * either creates a station through the StationFactory or reuses one already in the cache, then
 * sets its type, selection and threshold. Inside a station, the text children description, comment
 * and id are read when they close. Options, blocks, train-types and permissions go to their own
 * handlers, and endChild(XmlHandler) stores each result on the current station. The state field
 * records the nesting level, so each closing tag moves control one level back up.
 */
package nl.gallafen.train.parser;

import java.util.function.Function;

import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationKind;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.model.StationUtil;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

public final class StationsHandler
    extends ElementParser {

  private final StationFactory stationRepository;
  /**
   * Stations keyed by name; an unknown name looked up through getOrCreate yields a station of type
   * OTHER with an empty second field. The same cache is given to the permissions parser.
   */
  private final ItemCache stationMap;
  private final ClassHandler optionsHandler;
  private final BlocksParser blocksHandler;
  private final TrainTypesHandler trainTypesHandler;
  private final StationPermissionsParser permissionsHandler;

  private StationsState state;

  public StationsHandler(ParserContext context) {
    super(context);
    final var factory = getContext().getStationFactory();
    this.stationRepository = factory;
    this.stationMap = new ItemCache(
        (Function<String, StationData>) name -> factory.createStation(name, "", StationType.OTHER));

    this.optionsHandler = new ClassHandler(context, StationKind.class);
    this.blocksHandler = new BlocksParser(context);
    this.trainTypesHandler = new TrainTypesHandler(context);
    this.permissionsHandler = new StationPermissionsParser(context, this.stationMap);
  }

  @Override
  public String getElementName() {
    return "stations";
  }

  @Override
  public void reset() {
    this.stationMap.clear();
  }

  /**
   * Nested children update the station read as the cache's first entry.
   */
  private StationData currentStation() {
    return (StationData) this.stationMap.first();
  }

  @Override
  public void begin(Attributes attributes) {
    final var elementName = getElementName();
    final var count = AttributeReader.readInt(elementName, attributes, "count", 0);
    // A missing "count" reserves nothing extra.
    this.stationMap.reserve(count);

    this.state = StationsState.NONE;
  }

  @Override
  public void startChild(String qName, Attributes attributes) {
    switch (this.state) {
      case NONE:
        if ("station".equals(qName)) {
          this.state = StationsState.STATION;

          final var name = AttributeReader.readName(qName, attributes);
          final var type = AttributeReader.readRequiredEnum(StationType.class,
              qName, attributes, "type");
          // The default selection is derived from the station type, so the type has to be read
          // first.
          final var selection = AttributeReader.readEnum(qName, attributes, "selection",
              StationUtil.selectionForType(type));
          final var threshold = AttributeReader.readInt(qName, attributes, "threshold", 0);

          final StationData station;
          // A name already in the cache is reused with its type overwritten, rather than a second
          // station being added under that name.
          if (this.stationMap.isMissing(name)) {
            station = this.stationRepository.createStation(name, "", type);
            this.stationMap.add(station);
          } else {
            station = (StationData) this.stationMap.getOrCreate(name);
            station.setType(type);
          }
          station.setSelection(selection);
          station.setThreshold(threshold);
        } else {
          passThrough(qName);
        }
        break;

      case STATION:
        if ("description".equals(qName)) {
          this.state = StationsState.DESCRIPTION;

        } else if ("comment".equals(qName)) {
          this.state = StationsState.COMMENT;

        } else if ("id".equals(qName)) {
          this.state = StationsState.ID;

        } else if ("options".equals(qName)) {
          this.state = StationsState.OPTIONS;
          beginChild(this.optionsHandler, attributes);

        } else if ("blocks".equals(qName)) {
          this.state = StationsState.BLOCKS;
          beginChild(this.blocksHandler, attributes);

        } else if ("train-types".equals(qName)) {
          // Unlike the other nested handlers, the train-types handler is pushed directly and begun
          // with the current station's blocks. When "count" is 0, those blocks decide whether a
          // default type may be added, so only a "blocks" element read before this one takes part.
          this.state = StationsState.TRAIN_TYPES;
          ((ParserContext) context).pushHandler(this.trainTypesHandler);
          this.trainTypesHandler.begin(attributes, this.currentStation().getBlocks());

        } else if ("permissions".equals(qName)) {
          this.state = StationsState.PERMISSIONS;
          beginChild(this.permissionsHandler, attributes);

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

      // The station's own closing tag returns to NONE, ready for the next "station" element.
      case STATION:
        this.state = StationsState.NONE;
        break;

      case DESCRIPTION:
        currentStation().setDescription(AttributeReader.toText(qName, value));
        this.state = StationsState.STATION;
        break;

      case COMMENT:
        // The comment is read with asText, while the description above uses toText.
        currentStation().setNote(AttributeReader.asText(qName, value));
        this.state = StationsState.STATION;
        break;

      case ID:
        currentStation().setIdentifier(AttributeReader.parseId(qName, value));
        this.state = StationsState.STATION;
        break;

      default:
        this.state = StationsState.STATION;
        break;
    }
  }

  @Override
  public void endChild(XmlHandler child) {
    switch (this.state) {
      case OPTIONS:
        // A result is taken only from the handler this state expects; the state returns to STATION
        // in either case.
        if (child == this.optionsHandler) {
          currentStation().setChecks(this.optionsHandler.getFlags());
        }
        this.state = StationsState.STATION;
        break;

      case BLOCKS:
        if (child == this.blocksHandler) {
          currentStation().setBlocks(this.blocksHandler.createBlocks());
        }
        this.state = StationsState.STATION;
        break;

      case TRAIN_TYPES:
        if (child == this.trainTypesHandler) {
          currentStation().setTrainTypes(this.trainTypesHandler.getTrainTypes());
        }
        this.state = StationsState.STATION;
        break;

      case PERMISSIONS:
        if (child == this.permissionsHandler) {
          currentStation().setPermissions(this.permissionsHandler.createPermissions());
        }
        this.state = StationsState.STATION;
        break;

      default:
        break;
    }

    // Runs after the child's result has been copied onto the station.
    super.endChild(child);
  }

  public ImmutableList getStations() {
    return this.stationMap.toList();
  }

  public ImmutableList getStationsResult() {
    return getStations();
  }

  @Override
  public Object getResult() {
    return getStationsResult();
  }

}
