/*
 * Turns a route element into a Signal2 created by the store's train-route registry, then fills it
 * through a RouteState machine. Attribute-only children such as repeat, reservation and accessory
 * set values at their start tag. Text children such as description, direction-change and comment
 * set them at their end tag. items or blocks go to an ItemsParser whose TrainRoute is stored in
 * endChild, and each named locomotive is linked to the route as it is read.
 */
package nl.gallafen.train.layout2;

import java.util.logging.Logger;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteAllowance;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>RouteParser</code> class.
 * 
 * <p>
 * The <code>RouteParser</code> parses the route element from an XML
 * document.
 * 
 */
public class RouteParser extends BaseElementParser {
  private static Logger logger = Logger.getLogger(RouteParser.class.getName());

  private final ItemsParser items;
  /**
   * Taken from the store once, when the parser is constructed.
   */
  private final TurntableRegistry routeFactory;

  private Signal2 route;
  private RouteState state;

  // ---------------------------------------------------------------------------
  // Constructors.
  // ---------------------------------------------------------------------------

	/**
	 * Constructs a <code>RouteParser</code> instance.
	 * 
	 */
	public RouteParser(ParserContext context) {
	  super(context);
	  items = new ItemsParser(context);
	  routeFactory = getStore().getTrainRoutes();
	}

  
  // ---------------------------------------------------------------------------
  // Parser.
  // ---------------------------------------------------------------------------

  @Override 
  public String getTagName() {
    return "route";
  }
  
  @Override 
  public void reset() {
    route = null;
  }
  
  @Override
  public void start(Attributes attrs) throws SAXException {
    String tagName = getTagName();

    reset();
    String name = XmlAttributes.getRequiredString(tagName, attrs, "name");
    String description = XmlAttributes.getString(tagName, attrs, "description", "");
    boolean active = XmlAttributes.getBoolean(tagName, attrs, "active", true);
    
    // The route exists from the start tag on, so each child handler can set values on it directly.
    route = routeFactory.createTurntable(name, description, active);
    state = RouteState.NONE;
  }
  
  @Override
  public void startChild(String name, Attributes attrs) throws SAXException {
    // Children are accepted only in NONE and LOCOMOTIVES; any other state, such as inside a
    // description, rejects nested elements.
    switch (state) {
      default:
        unexpected(name);
        break;
        
      case NONE:
        if ("description".equals(name)) {
          state = RouteState.DESCRIPTION;
        } else if ("repeat".equals(name)) {
          state = RouteState.REPEAT;
          int count = XmlAttributes.getRequiredInt(name, attrs, "count");
          
          route.setOffset(count);
         } else if ("reservation".equals(name)) {
           state = RouteState.RESERVATION;
           int count = XmlAttributes.getRequiredInt(name, attrs, "count");
           // start defaults to 2, so reservation count="3" with no start gives setCount(3) and
           // setIndex(2).
           int start = XmlAttributes.getInt(name, attrs, "start", 2);
           
           route.setCount(count);
           route.setIndex(start);
         } else if ("direction-change".equals(name)) {
           state = RouteState.DIRECTION_CHANGE;
         } else if ("accessory".equals(name)) {
           state = RouteState.ACCESSORY;
           boolean setAlways = XmlAttributes.getBoolean(name, attrs, "setAlways", false);
           
           route.setEnabled(setAlways);
         } else if ("comment".equals(name)) {
           state = RouteState.COMMENT;
         } else if ("items".equals(name) || "blocks".equals(name)) {
           // Both items and blocks open the shared ItemsParser with the actual tag name; its
           // result is collected in endChild.
           state = RouteState.ITEMS;
           ((ParserContext) context).appendChild(items);
           items.begin(name, attrs);
         } else if ("locomotives".equals(name)) {
           state = RouteState.LOCOMOTIVES;
         } else {
           unexpected(name);
         }
        break;
        
      case LOCOMOTIVES:
        if ("locomotive".equals(name)) {
          state = RouteState.LOCOMOTIVE;
          // From here on name holds the locomotive's name attribute, not the tag, so the log
          // message reports that value.
          name = XmlAttributes.getRequiredString(name, attrs, "name");
          
          // An unknown locomotive is logged and skipped instead of failing the parse, unlike
          // unknown blocks in BlockParser.
          Locomotive2 l = (Locomotive2) getStore().getLocomotives().findByName(name);
          
          if (l != null)
            l.setSignal(route);
          else 
            logger.severe("Locomotive '" + name + "' does not exist.");
        } else {
          unexpected(name);
        }
        break;
    }
  }
  
  @Override
  public void endElement(String name, CharSequence txt) throws SAXException {
    switch (state) {
      default:
        // Any state without its own case, ITEMS among them, returns to NONE at its end tag.
        state = RouteState.NONE;
        break;
        
      case NONE:
        finishSection(name);
        break;
        
      case DESCRIPTION:
        route.setDescription(XmlAttributes.toText(name, txt));
        state = RouteState.NONE;
        break;
        
      case DIRECTION_CHANGE:
        // The element text must parse as a RouteAllowance constant.
        route.setAspect((RouteAllowance) XmlAttributes.parseEnum(RouteAllowance.class, name, txt));
        state = RouteState.NONE;
        break;
        
      case COMMENT:
        route.setComment(XmlAttributes.toStringValue(name, txt));
        state = RouteState.NONE;
        break;

      case LOCOMOTIVE:
        // Returning to LOCOMOTIVES allows several locomotive elements in one list.
        state = RouteState.LOCOMOTIVES;
        break;
        
      case REPEAT:
      case RESERVATION:
      case ACCESSORY:
      case LOCOMOTIVES:
        state = RouteState.NONE;
        break;
    }
  }

  @Override
  public void endChild(XmlEndElement child) throws LicenseException {
    switch (state) {
      default:
        break;
        
      case ITEMS:
        // The ItemsParser has finished, so its collected items are stored on the route as a
        // TrainRoute.
        route.setType(items.getItems());
        state = RouteState.NONE;
        break;
    }

    // The base class is told of every finished child, after the route was updated.
    super.endChild(child);
  }
  
  // ---------------------------------------------------------------------------
  // Signal2 access.
  // ---------------------------------------------------------------------------
  
  public Signal2 getRoute() {
    return route;
  }

  @Override
  public Object getResult() {
    return getRoute();
  }
}
