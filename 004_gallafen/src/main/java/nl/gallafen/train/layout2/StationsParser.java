package nl.gallafen.train.layout2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.StationBlockRef;
import nl.gallafen.train.model.StationBlockRefs;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.model.StationType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the stations element: each station with its name, type, description, comment and the
 * names of its blocks. The blocks section comes before the stations, so a station block refers to
 * a block read already.
 */
public class StationsParser extends BaseElementParser {
  private final StationManager stationFactory;
  private final List stations = new ArrayList();
  /** Blocks of the current station, in document order. */
  private final List blocks = new ArrayList();

  private BlockController2 station;
  private StationState state = StationState.NONE;

  public StationsParser(ParserContext context) {
    super(context);
    stationFactory = getStore().getStations();
  }

  @Override
  public String getTagName() {
    return "stations";
  }

  @Override
  public void reset() {
    stations.clear();
    blocks.clear();
    station = null;
    state = StationState.NONE;
  }

  @Override
  public void startChild(String qName, Attributes attributes) throws SAXException {
    switch (state) {
      case NONE: {
        if ("station".equals(qName)) {
          state = StationState.STATION;
          String name = XmlAttributes.getRequiredString(qName, attributes, "name");
          StationType type = XmlAttributes.getRequiredEnum(StationType.class, qName, attributes, "type");
          station = stationFactory.createStation(name, "", type);
          blocks.clear();
          break;
        }
        skipElement(qName);
        break;
      }
      case STATION: {
        if ("description".equals(qName)) {
          state = StationState.DESCRIPTION;
          break;
        }
        if ("blocks".equals(qName)) {
          state = StationState.BLOCKS;
          break;
        }
        if ("comment".equals(qName)) {
          state = StationState.COMMENT;
          break;
        }
        unexpected(qName);
        break;
      }
      case BLOCKS: {
        if ("block".equals(qName)) {
          state = StationState.BLOCK;
          String name = XmlAttributes.getRequiredString(qName, attributes, "name");
          LayoutBlock block = findSegment(name);
          // An unknown block stops parsing instead of leaving a station entry without a block.
          if (block == null) {
            throw XmlErrors.invalidValue(qName, "name", name);
          }
          blocks.add(StationBlockRef.of(block));
          break;
        }
        unexpected(qName);
        break;
      }
      default:
        unexpected(qName);
        break;
    }
  }

  @Override
  public void endElement(String qName, CharSequence text) throws SAXException {
    switch (state) {
      case NONE: {
        finishSection(qName);
        break;
      }
      // The end of the station element itself: store the blocks and wait for the next station.
      case STATION: {
        station.setStationBlocks(StationBlockRefs.ofCollection(blocks));
        stations.add(station);
        station = null;
        blocks.clear();
        state = StationState.NONE;
        break;
      }
      case DESCRIPTION: {
        station.setDescription(XmlAttributes.toText(qName, text));
        state = StationState.STATION;
        break;
      }
      case COMMENT: {
        station.setComment(XmlAttributes.toStringValue(qName, text));
        state = StationState.STATION;
        break;
      }
      case BLOCK: {
        state = StationState.BLOCKS;
        break;
      }
      // The end of the blocks list.
      default: {
        state = StationState.STATION;
        break;
      }
    }
  }

  /**
   * Returns the stations read, in document order.
   */
  public Collection getStations() {
    return new ArrayList(stations);
  }

  @Override
  public Object getResult() {
    return getStations();
  }
}
