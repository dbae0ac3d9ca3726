package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.train.model.AccessoryState3;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Builds a route from a "track" element, including its feedbacks, options and items.
 */
public final class MemoryParser
    extends ElementHandler {

  private static final java.util.logging.Logger logger =
      java.util.logging.Logger.getLogger(MemoryParser.class.getName());

  private final RouteFactory trackFactory;
  private final OptionsHandler optionsHandler;
  private final TrackItemsHandler itemsHandler;

  private SwitchingRoute track;
  private TrackRouteState feedbackState;

  private TrackState state = TrackState.NONE;

  public MemoryParser(ConfigContext context) {
    super(context);
    this.trackFactory = getLayout().getRouteFactory();
    this.optionsHandler = new OptionsHandler(context, AccessoryState3.class);
    this.itemsHandler = new TrackItemsHandler(context);
  }

  @Override
  public String elementName() {
    return "track";
  }

  @Override
  public void reset() {
    this.track = null;
    this.feedbackState = TrackRouteState.OFF;
  }

  @Override
  public void onStart(Attributes attributes) {
    final var elementName = elementName();
    reset();

    final var name = AttributeReader.readName(elementName, attributes);
    final var description = AttributeReader.readDescription(elementName, attributes);
    // If the rhythm attribute is missing, it defaults to 250.
    final var rhythm = AttributeReader.readInt(elementName, attributes, "rhythm", 250);
    final var reservation = AttributeReader.readBoolean(elementName, attributes, "selected", false);

    this.track = this.trackFactory.createRoute(name, description);
    this.track.setRhythm(rhythm);

    // The "selected" attribute decides whether the track ends up RESERVED or OFF; it is applied
    // only at the end tag.
    this.feedbackState = reservation ? TrackRouteState.RESERVED : TrackRouteState.OFF;

    this.state = TrackState.NONE;
  }

  @Override
  @SneakyThrows
  public void onChildStart(String qName, Attributes attributes) {
    switch (this.state) {
      case NONE:
        if ("description".equals(qName)) {
          this.state = TrackState.DESCRIPTION;
        } else if (qName.endsWith("feedback")) {
          this.state = TrackState.FEEDBACK;

          final var name = AttributeReader.readName(qName, attributes);
          final var feedback = findFeedback(name);
          // A missing feedback is logged and then aborts parsing.
          if (feedback == null) {
            logger.severe("Feedback '" + name + "' does not exist.");
            throw XmlErrors.invalidAttribute(qName, "name", name);
          }

          if (qName.startsWith("release")) {
            this.track.setReleaseFeedback(feedback);
          } else if (qName.startsWith("activate")) {
            this.track.setActivateFeedback(feedback);
          }
        } else if ("id".equals(qName)) {
          this.state = TrackState.ID;
        } else if ("options".equals(qName)) {
          this.state = TrackState.OPTIONS;
          enterChild(this.optionsHandler, attributes);
        } else if ("items".equals(qName)) {
          this.state = TrackState.ITEMS;
          enterChild(this.itemsHandler, attributes);
        } else if ("comment".equals(qName)) {
          this.state = TrackState.COMMENT;
        } else {
          rejectSubtag(qName);
        }
        break;

      default:
        rejectSubtag(qName);
        break;
    }
  }

  @Override
  public void onChildText(String qName, CharSequence text) {
    switch (this.state) {
      case NONE:
        // Runs at the track's end tag so that items from the items child are present by then.
        this.track.containsItem(feedbackState);
        unexpectedText(qName);
        break;

      case DESCRIPTION:
        this.track.setDescription(AttributeReader.toText(qName, text));
        this.state = TrackState.NONE;
        break;

      case COMMENT:
        this.track.setNote(AttributeReader.asText(qName, text));
        this.state = TrackState.NONE;
        break;

      case ID:
        this.track.setIdentifier(AttributeReader.parseId(qName, text));
        this.state = TrackState.NONE;
        break;

      case FEEDBACK:
        this.state = TrackState.NONE;
        break;

      default:
        this.state = TrackState.NONE;
        break;
    }
  }

  @Override
  public void onChildEnd(XmlElementHandler child) {
    switch (this.state) {
      case OPTIONS:
        if (child == this.optionsHandler) {
          this.track.setChecks(this.optionsHandler.getFlags());
        }
        this.state = TrackState.NONE;
        break;

      case ITEMS:
        if (child == this.itemsHandler) {
          this.track.setItems(this.itemsHandler.buildItems());
        }
        this.state = TrackState.NONE;
        break;

      default:
        break;
    }
    super.onChildEnd(child);
  }

  public SwitchingRoute getTrack() {
    return track;
  }

  @Override
  public Object getResult() {
    return getTrack();
  }

}
