package nl.gallafen.train.layout2;

import nl.gallafen.common.ObjectList;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>TrackParser</code> class.
 * 
 * <p>
 * The <code>TrackParser</code> parses the track element of the memory
 * section from an XML document.
 * 
 */
public class TrackParser extends BaseElementParser {
  private final ActionSequenceManager trackFactory;

  /**
   * Collects the accessory settings of the items element; cleared for every track.
   */
  private final ObjectList items = ObjectList.create();

  private ActionSequence track;
  private TrackState state;

  // ---------------------------------------------------------------------------
  // Constructors.
  // ---------------------------------------------------------------------------

  /**
   * Constructs a <code>TrackParser</code> instance.
   * 
   */
  public TrackParser(ParserContext context) {
    super(context);
    trackFactory = getStore().getTrackRoutes();
  }

  // ---------------------------------------------------------------------------
  // Parser.
  // ---------------------------------------------------------------------------

  @Override 
  public String getTagName() {
    return "track";
  }
  
  @Override 
  public void reset() {
    track = null;
    items.clear();
  }
  
  @Override
  public void start(Attributes attrs) throws SAXException {
    String tagName = getTagName();

    reset();
    String name = XmlAttributes.getRequiredString(tagName, attrs, "name");
    boolean setAlways = XmlAttributes.getBoolean(tagName, attrs, "setAlways", false);
    boolean resetInitial = XmlAttributes.getBoolean(tagName, attrs, "reset-initial", false);
    int rhythm = XmlAttributes.getInt(tagName, attrs, "rhythm", ActionSequence.DEFAULT_DELAY);

    track = trackFactory.createSequence(name, "", setAlways, resetInitial);
    track.setRhythm(rhythm);
    state = TrackState.NONE;
  }
  
  @Override
  public void startChild(String name, Attributes attrs) throws SAXException {
    switch (state) {
      default:
        unexpected(name);
        break;
        
      case NONE:
        if ("description".equals(name)) {
          state = TrackState.DESCRIPTION;
        } else if ("activate-feedback".equals(name) || "release-feedback".equals(name)) {
          state = TrackState.FEEDBACK;
          String feedbackName = XmlAttributes.getRequiredString(name, attrs, "name");
          Sensor feedback = findFeedback(feedbackName);

          if (feedback == null)
            throw XmlErrors.unknownReference(name, "name", feedbackName);
          if ("activate-feedback".equals(name))
            track.setActivateFeedback(feedback);
          else
            track.setReleaseFeedback(feedback);
        } else if ("items".equals(name)) {
          state = TrackState.ITEMS;
        } else if ("comment".equals(name)) {
          state = TrackState.COMMENT;
        } else {
          unexpected(name);
        }
        break;

      case ITEMS:
        // Each item is named after its accessory type, so any element name is accepted here and
        // the accessory is found by its name.
        state = TrackState.ITEM;
        String accessoryName = XmlAttributes.getRequiredString(name, attrs, "name");
        Signal accessory = findSignal(accessoryName);

        if (accessory == null)
          throw XmlErrors.unknownReference(name, "name", accessoryName);
        Class stateClass = accessory.getStateClass();
        if (accessory.getSignalType().isSet())
          // a signal's state is one of its type's country
          stateClass = accessory.getSignalType().getCountry().getRulesClass();
        State position = readAccessoryState(stateClass, name, attrs);
        int delay = XmlAttributes.getInt(name, attrs, "delay", 0);

        items.add(new RouteTrack(accessory, position, delay));
        break;
    }
  }
  
  @Override
  public void endElement(String name, CharSequence txt) throws SAXException {
    switch (state) {
      case NONE:
        finishSection(name);
        break;
        
      case DESCRIPTION:
        track.setDescription(XmlAttributes.toText(name, txt));
        state = TrackState.NONE;
        break;
        
      case COMMENT:
        track.setComment(XmlAttributes.toStringValue(name, txt));
        state = TrackState.NONE;
        break;

      case ITEMS:
        // The items are set when the items element ends, including an empty list.
        track.setItems(RouteItems.of(items));
        state = TrackState.NONE;
        break;

      case ITEM:
        state = TrackState.ITEMS;
        break;

      case FEEDBACK:
        state = TrackState.NONE;
        break;
    }
  }
  
  // ---------------------------------------------------------------------------
  // ActionSequence access.
  // ---------------------------------------------------------------------------
  
  public ActionSequence getTrack() {
    return track;
  }

  @Override
  public Object getResult() {
    return getTrack();
  }
}
