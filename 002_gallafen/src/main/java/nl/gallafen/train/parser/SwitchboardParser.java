/*
 * Builds a Board from a switchboard XML element by reacting to the start and end callbacks for its
 * children. begin reads the board's title, active flag and grid size. Each child then either opens
 * a context (grid position, a pending block, lane or turnout group, a track/road/other family, or
 * key mappings) or creates an item at the grid cursor. The state field records which item or child
 * is open, so reference children attach to the item held in current, and each end callback steps
 * the state back one level. Placed items are collected in order and the cursor advances after each
 * one, so consecutive item elements lay out a path without explicit coordinates; build or
 * getResult turns the gathered fields into the Board.
 */
package nl.gallafen.train.parser;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.io.FilePath;
import nl.gallafen.io.FileType;
import nl.gallafen.io.PathName;
import nl.gallafen.text.Alignment;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.ObjectList;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.train.item.ActionItem;
import nl.gallafen.train.item.AspectItem;
import nl.gallafen.train.item.RoadCurvedFeedbackItem;
import nl.gallafen.train.item.CurveItem;
import nl.gallafen.train.item.RoadFeedbackItem;
import nl.gallafen.train.item.BlockGroup;
import nl.gallafen.train.item.BlockItem;
import nl.gallafen.train.item.Board;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.BoosterItem;
import nl.gallafen.train.item.BufferItem;
import nl.gallafen.train.item.BuildingItem;
import nl.gallafen.train.item.ClockItem;
import nl.gallafen.train.item.CombiSignalItem;
import nl.gallafen.train.item.CrossingItem;
import nl.gallafen.train.item.TrackCurvedFeedbackItem;
import nl.gallafen.train.item.ReversedCurveItem;
import nl.gallafen.train.item.DecouplerItem;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.RoadDirectionItem;
import nl.gallafen.train.item.TrackDirectionItem;
import nl.gallafen.train.item.HasFeedback;
import nl.gallafen.train.item.TrackGroupFeedbackItem;
import nl.gallafen.train.item.ImageItem;
import nl.gallafen.train.item.IntersectionItem;
import nl.gallafen.train.item.ItemType;
import nl.gallafen.train.item.LaneGroup;
import nl.gallafen.train.item.LaneItem;
import nl.gallafen.train.item.LightItem;
import nl.gallafen.train.item.LinkItem;
import nl.gallafen.train.item.LinkTrackItem;
import nl.gallafen.train.item.Group;
import nl.gallafen.train.item.PlatformItem;
import nl.gallafen.train.item.RelayItem;
import nl.gallafen.train.item.RoadItem2;
import nl.gallafen.train.item.LaneElement;
import nl.gallafen.train.item.RoadElement;
import nl.gallafen.train.item.RouteItem;
import nl.gallafen.train.item.ShiftTableItem;
import nl.gallafen.train.item.SignalHolder;
import nl.gallafen.train.item.SignalItem;
import nl.gallafen.train.item.SoundItem;
import nl.gallafen.train.item.SpeedItem;
import nl.gallafen.train.item.StationItem;
import nl.gallafen.train.item.StraightItem;
import nl.gallafen.train.item.StraightTrackItem;
import nl.gallafen.train.item.TextItem;
import nl.gallafen.train.item.TrackItem2;
import nl.gallafen.train.item.TrackPieceItem;
import nl.gallafen.train.item.TrackGroup;
import nl.gallafen.train.item.GroupItem;
import nl.gallafen.train.item.SignalTrackItem;
import nl.gallafen.train.item.TransferTableItem;
import nl.gallafen.train.item.TurnoutGroup;
import nl.gallafen.train.item.TurnoutItem;
import nl.gallafen.train.item.TurntableItem;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.TurnoutControl;

import org.xml.sax.Attributes;

/**
 * Handles "switchboard" elements. begin calls reset, so one instance can parse successive
 * switchboard elements, but its mutable fields hold only one board at a time.
 */
public final class SwitchboardParser extends ElementParser
{
  /**
   * Used only by reportMissing, for the warning written before the unknown-reference error is
   * thrown.
   */
  private static final Logger log                  = Logger.getLogger(SwitchboardParser.class.getName());
  /**
   * Divisor for the pixel width and height attributes: a width of 420 becomes 420 / 21 = 20 cells,
   * and 430 also gives 20 because integer division drops the remainder.
   */
  private static final int    GRID_SIZE            = 21;
  
  /**
   * Nested handler for the key-mappings child. It is created once, pushed on the context each time
   * that child starts, and its result is read in endChild(XmlHandler).
   */
  private final KeyMappingsParser  keyMappingParser;
  
  private String                    title;
  private boolean                   active;
  private int                       gridWidth;
  private int                       gridHeight;
  /**
   * reset sets this to an empty list, so a board with no key-mappings element still passes a
   * non-null list to Board.
   */
  private ImmutableList             keyMappings;
  /**
   * Items in document order, including the straight copies that placeItem adds for sizes above
   * one. reset clears this list rather than replacing it.
   */
  private ObjectList                items;
  /**
   * Grid cursor giving the cell where the next item is created. A grid element sets it, and
   * placeItem moves it one step per placed part.
   */
  private int                       gridX;
  private int                       gridY;
  /**
   * Follow direction of the previous item. Curved parts without a start attribute use it as their
   * start; reset makes it NORTH.
   */
  private Direction                 startDirection;
  /**
   * Last placed item, the target of the reference children handled in startChild. It is set to
   * null when that item's element ends.
   */
  private Item                 current;
  /**
   * Item family chosen by an enclosing track, road or other element. Outside them it is null, and
   * addItem then tries track parts first and other parts second.
   */
  private ItemType                  trackType;
  /**
   * Group opened by an enclosing block, lane or turnout element. New parts join it through
   * pendingTrack or pendingRoad when its type fits, and closing the element clears it.
   */
  private Group               pending;
  /**
   * Open element: NONE at board level, an _ITEM value while an item that takes reference children
   * is open, and a child value while that child is open.
   */
  private ParseState                state;
  
  /**
   * reset is not called here, so title and keyMappings stay null until begin runs.
   */
  public SwitchboardParser(ParserContext parserContext)
  {
    super(parserContext);
    
    // Starting capacity only; begin later calls resetCapacity with the count attribute.
    items             = ObjectList.withCapacity(32);
    
    state             = ParseState.NONE;
    
    keyMappingParser  = new KeyMappingsParser(parserContext);
  }

  @Override
  public String getElementName()
  {
    return "switchboard";
  }
  
  /**
   * Returns every board and cursor field to its starting value but leaves state alone; begin sets
   * state right after calling this.
   */
  @Override
  public void reset()
  {
    title             = "";
    active            = true;
    gridWidth         = 0;
    gridHeight        = 0;
    keyMappings       = ImmutableList.empty();
    
    items.clear();
    gridX             = 0;
    gridY             = 0;
    startDirection    = Direction.NORTH;
    current           = null;
    trackType         = null;
    pending           = null;
  }

  @Override
  public void begin(Attributes attributes)
  {
    String name       = getElementName();
    // count only sizes the item list; a missing attribute gives 0.
    int itemCount     = AttributeReader.readInt(name, attributes, "count", 0);
    
    // Runs before the attributes are applied, so nothing from a previous board survives into this
    // one.
    reset();
    
    title             = AttributeReader.readString(name, attributes, "title",       "");
    active            = AttributeReader.readBoolean(name, attributes, "active",     true);
    
    // A negative result, including the -1 default for an absent attribute, selects the pixel
    // fallback below. A given value of 0 is kept as it is.
    gridWidth         = AttributeReader.readInt(name, attributes, "gridWidth", -1);
    gridHeight        = AttributeReader.readInt(name, attributes, "gridHeight",-1);
    
    // older files give the size in pixels instead of grid cells
    if(gridWidth < 0)
      gridWidth       = AttributeReader.readInt(name, attributes, "width", 0) / GRID_SIZE;
    
    if(gridHeight < 0)
      gridHeight      = AttributeReader.readInt(name, attributes, "height",0) / GRID_SIZE;
    
    items.resetCapacity(itemCount);
    
    // Child parsing always starts at board level.
    state             = ParseState.NONE;
  }
  
  /**
   * Dispatches on state. At board level it opens contexts or creates items. Inside an item it
   * accepts that item's reference children, resolving each by name and storing the result on
   * current. Every reference child moves state one level deeper, so endChild can tell the child's
   * end from the item's end.
   */
  @Override
  public void startChild(String name, Attributes attributes)
  {
    switch(state)
    {
      case NONE:
        // Any name ending in item, such as curve-feedback-item, is treated as a part. addItem
        // chooses the class by prefix and throws when none matches.
        if(name.endsWith("item"))
        {
          addItem(name, attributes);
        }
        else if("grid".equals(name))
        {
          state          = ParseState.GRID;
          
          // A missing coordinate keeps the current cursor value, so a grid element may move along
          // one axis only.
          gridX          = AttributeReader.readInt(name, attributes, "gridX", gridX);
          gridY          = AttributeReader.readInt(name, attributes, "gridY", gridY);
        }
        else if("block".equals(name))
        {
          // An empty name is allowed and gives a group with a null element. A non-empty name that
          // does not resolve fails through reportMissing, which throws.
          String ref     = AttributeReader.readNameOrEmpty(name, attributes);
          Block2 block2  = findBlock2(ref);
          
          if((block2 == null) && !ref.isEmpty())
            reportMissing(name, ref);
          
          // A group opened inside another replaces it, and the inner end clears pending, so the
          // parts after it belong to no group.
          pending        = new BlockGroup(block2);
        }
        else if("lane".equals(name))
        {
          String ref     = AttributeReader.readNameOrEmpty(name, attributes);
          // Same rules as for block: an empty name yields a group with a null element.
          Turnout lane   = findLocomotive(ref);
          
          if((lane == null) && !ref.isEmpty())
            reportMissing(name, ref);
          
          pending        = new LaneGroup(lane);
        }
        else if("turnout".equals(name))
        {
          String ref       = AttributeReader.readNameOrEmpty(name, attributes);
          TrainSettings turnout = (TrainSettings)findTrackElementOfType(ref, TrainSettings.class);
          
          if((turnout == null) && !ref.isEmpty())
            reportMissing(name, ref);
          
          // See readStates for the numbered attribute sequence read here.
          ImmutableSet states = readStates(name, attributes);
          
          pending                = new TurnoutGroup(turnout, states);
        }
        else if("track".equals(name))
          trackType       = ItemType.TRACK;
        else if("road".equals(name))
          trackType       = ItemType.ROAD;
        else if("other".equals(name))
          trackType       = ItemType.OTHER;
        else if("key-mappings".equals(name))
        {
          // state changes before the push, so endChild(XmlHandler) knows the returning handler is
          // the key-mapping parser.
          state           = ParseState.KEY_MAPPINGS;
          
          ((ParserContext)context).pushHandler(keyMappingParser);
          keyMappingParser.start(attributes);
        }
        else
          handleUnknown(name);
        
        break;
      // Feedback items take one feedback child naming a rail item. reportMissing throws, so an
      // unresolved name stops the parse instead of leaving the item without feedback.
      case FEEDBACK_ITEM:
        if("feedback".equals(name))
        {
          state = ParseState.FEEDBACK;
          
          String refer      = AttributeReader.readName(name, attributes);
          RailItem feedback = findRailItem(refer);

          if(feedback != null)
            ((HasFeedback)current).setFeedback(feedback);
          else
            reportMissing(name, refer);
        }
        else
          handleUnknown(name);
        
        break;
      case ASPECT_ITEM:
        if("aspect".equals(name))
        {
          state = ParseState.ASPECT;

          String                  refer  = AttributeReader.readName(name, attributes);
          // The lookup is by name alone. The instanceof test makes an element of another kind fail
          // the same way as a missing one.
          TrackElement trackElement = findTrackElement(refer);
          
          if(trackElement instanceof AspectElement)
            ((AspectItem)current).setAspect((AspectElement)trackElement);
          else
            reportMissing(name, refer);
        }
        break;
      case TURNOUT_ITEM:
        if("turnout".equals(name))
        {
          state = ParseState.TURNOUT;

          String                  refer  = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);

          if(trackElement instanceof TrainSettings)
            ((TurnoutItem)current).setTurnout((TrainSettings)trackElement);
          else
            reportMissing(name, refer);
        }
        
        break;
      case SIGNAL_ITEM:
        if("signal".equals(name))
        {
          state = ParseState.SIGNAL;
          
          String refer              = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);
          
          // Only a Locomotive3 element is accepted as a signal. When current is neither a
          // SignalHolder nor a CombiSignalItem, the resolved element is not stored anywhere.
          if(trackElement instanceof Locomotive3)
          {
            Locomotive3 state = (Locomotive3)trackElement;
            
            if(current instanceof SignalHolder)
              ((SignalHolder)current).setSignal(state);
            else if(current instanceof CombiSignalItem)
            {
              CombiSignalItem combiSignal = (CombiSignalItem)current;
              
              // the first signal element is the home signal, the next one the warning signal
              if(combiSignal.getHomeSignalType() == null)
                combiSignal.setHomeSignalType(state);
              else
                combiSignal.setWarningSignalType(state);
            }
          }
          else
            reportMissing(name, refer);
        }
        
        break;
      case DECOUPLER_ITEM:
        if("decoupler".equals(name))
        {
          state = ParseState.DECOUPLER;
          
          String                  refer  = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);
          
          if(trackElement instanceof DecouplerFeedbacks)
            ((DecouplerItem)current).setDecoupler((DecouplerFeedbacks)trackElement);
          else
            reportMissing(name, refer);
        }
        
        break;
      case RELAY_ITEM:
        if("relay".equals(name))
        {
          state = ParseState.RELAY;
          
          String                  refer  = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);
          
          if(trackElement instanceof Relay)
            ((RelayItem)current).setRelay((Relay)trackElement);
          else
            reportMissing(name, refer);
        }
        
        break;
      case LIGHT_ITEM:
        if("light".equals(name))
        {
          state = ParseState.LIGHT;
          
          String                  refer  = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);
          
          if(trackElement instanceof LightAccessory)
            ((LightItem)current).setLight((LightAccessory)trackElement);
          else
            reportMissing(name, refer);
        }
        
        break;
      case SOUND_ITEM:
        if("sound".equals(name))
        {
          state = ParseState.SOUND;
          
          String                  refer  = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);
          
          if(trackElement instanceof SoundConfig)
            ((SoundItem)current).setSound((SoundConfig)trackElement);
          else
            reportMissing(name, refer);
        }
        
        break;
      case CROSSING_ITEM:
        if("crossing".equals(name))
        {
          state = ParseState.CROSSING;
          
          String                  refer  = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);
          
          if(trackElement instanceof TwinSwitchable)
            ((CrossingItem)current).setState((TwinSwitchable)trackElement);
          else
            reportMissing(name, refer);
        }
        
        break;
      // Turntables accept two children, the turntable reference and a feedback rail item. Each has
      // its own state, so endChild returns to TURNTABLE_ITEM after either one.
      case TURNTABLE_ITEM:
        if("turntable".equals(name))
        {
          state = ParseState.TURNTABLE;

          String refer = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);
          
          if(trackElement instanceof TurnoutControl)
            ((TurntableItem)current).setTurntable((TurnoutControl)trackElement);
          else
            reportMissing(name, refer);
        }
        else if("feedback".equals(name))
        {
          state   = ParseState.TURNTABLE_FEEDBACK;
          String refer = AttributeReader.readName(name, attributes);
          RailItem feedback = findRailItem(refer);
          
          if(feedback != null)
            ((TurntableItem)current).setFeedback(feedback);
          else
            reportMissing(name, refer);
        }
        else
          handleUnknown(name);
        
        break;
      // Same two-child pattern as the turntable, with a TrainPorts element as the table.
      case TRANSFER_TABLE_ITEM:
        if("transfer-table".equals(name))
        {
          state         = ParseState.TRANSFER_TABLE;
          
          String refer  = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);
          
          if(trackElement instanceof TrainPorts)
            ((TransferTableItem)current).setTransferTable((TrainPorts)trackElement);
          else
            reportMissing(name, refer);
        }
        else if("feedback".equals(name))
        {
          state         = ParseState.TRANSFER_TABLE_FEEDBACK;
          
          String       refer   = AttributeReader.readName(name, attributes);
          RailItem feedback = findRailItem(refer);
          
          if(feedback != null)
            ((TransferTableItem)current).setFeedback(feedback);
          else
            reportMissing(name, refer);
        }
        else
          handleUnknown(name);
        
        break;
      case SHIFT_TABLE_ITEM:
        if("shift-table".equals(name))
        {
          state         = ParseState.SHIFT_TABLE;
          
          String refer  = AttributeReader.readName(name, attributes);
          TrackElement trackElement = findTrackElement(refer);
          
          if(trackElement instanceof ShiftTableSettings)
            ((ShiftTableItem)current).setShiftTable((ShiftTableSettings)trackElement);
          else
            reportMissing(name, refer);
        }
        else
          handleUnknown(name);
        
        break;
      // Inside a track item, a track child names a SwitchingRoute. It cannot be confused with the
      // board-level track element, because state is TRACK_ROUTE_ITEM here and not NONE.
      case TRACK_ROUTE_ITEM:
        if("track".equals(name))
        {
          state         = ParseState.TRACK_ROUTE;
          
          String refer  = AttributeReader.readName(name, attributes);
          SwitchingRoute trackRoute = findRouteItem(refer);
          
          if(trackRoute != null)
            ((TrackItem2)current).setTrack(trackRoute);
          else
            reportMissing(name, refer);
        }
        else
          handleUnknown(name);
        
        break;
      case BOOSTER_ITEM:
        if("booster".equals(name))
        {
          state         = ParseState.BOOSTER;
          
          String refer  = AttributeReader.readName(name, attributes);
          // The booster reference is resolved through findSignal and must be a non-null Accessory.
          Accessory accessory = findSignal(refer);
          
          if(accessory != null)
            ((BoosterItem)current).setBooster(accessory);
          else
            reportMissing(name, refer);
        }
        
        break;
      case ACTION_ITEM:
        if("action".equals(name))
        {
          state         = ParseState.ACTION;
          
          String refer  = AttributeReader.readName(name, attributes);
          // The action reference is resolved through findTurnout and must be a non-null
          // ActionElement.
          ActionElement action = findTurnout(refer);
          
          if(action != null)
            ((ActionItem)current).setAction(action);
          else
            reportMissing(name, refer);
        }
        
        break;
      case STATION_ITEM:
        if("station".equals(name))
        {
          state         = ParseState.STATION;
          
          String refer  = AttributeReader.readName(name, attributes);
          StationData station = findPlatform(refer);
          
          if(station != null)
            ((StationItem)current).setStation(station);
          else
            reportMissing(name, refer);
        }
        else
          handleUnknown(name);
        
        break;
      case INTERSECTION_ITEM:
        if("intersection".equals(name))
        {
          state         = ParseState.INTERSECTION;
          
          String refer  = AttributeReader.readName(name, attributes);
          InterfaceConfig interfaceConfig = findSensor(refer);
          
          if(interfaceConfig != null)
            ((IntersectionItem)current).setIntersection(interfaceConfig);
          else
            reportMissing(name, refer);
        }
        else
          handleUnknown(name);
        
        break;
      // Text items take text, color, font and align children. The text content is stored in
      // endChild, because only that callback receives the element's characters.
      case TEXT_ITEM:
        if("text".equals(name))
        {
          state = ParseState.TEXT;
          
          if(current instanceof TextItem)
            ((TextItem)current).setDirection(AttributeReader.readEnum(name, attributes, "direction", nl.gallafen.text.Direction.HORIZONTAL));
        }
        else if("color".equals(name))
        {
          state = ParseState.COLOR;
          
          if(current instanceof TextItem)
            ((TextItem)current).setColor(StyleXml.readColor(name, attributes));
        }
        else if("font".equals(name))
        {
          state = ParseState.FONT;
          
          if(current instanceof TextItem)
            ((TextItem)current).setFont(StyleXml.readFont(name, attributes));
        }
        else if("align".equals(name))
        {
          state = ParseState.ALIGN;
          
          // Both alignments default to CENTER when their attributes are absent.
          if(current instanceof TextItem)
            ((TextItem)current).setAlignment(AttributeReader.readEnum(name, attributes, "horizontal", Alignment.CENTER),
                                             AttributeReader.readEnum(name, attributes, "vertical",   Alignment.CENTER));
        }
        else
          handleUnknown(name);
        
        break;
      case IMAGE_ITEM:
        if("image".equals(name))
        {
          state = ParseState.IMAGE;
          
          if(current instanceof ImageItem)
          {
            ImageItem imageItem = (ImageItem)current;
            String file         = AttributeReader.readString(name, attributes, "file",               "");
            // keep-aspect-ratio defaults to true when the attribute is absent.
            boolean keepRatio   = AttributeReader.readBoolean(name, attributes, "keep-aspect-ratio", true);
            
            // The file name is resolved against the image file location before it is stored, as
            // the item's path name (the same folder names). An absent file attribute resolves an
            // empty name.
            imageItem.setImage(PathName.fromParent(FilePath.rooted(resolveFile(FileType.IMAGE, file).getPath())));
            imageItem.setKeepAspectRatio(keepRatio);
          }
        }
        else
          handleUnknown(name);
        
        break;
      // The ITEM, GRID and KEY_MAPPINGS states, the clock, platform and building item states, and
      // every reference-child state have no case here, so any child in them goes to handleUnknown.
      default:
        handleUnknown(name);
    }
  }
  
  /**
   * Collects turnout states from state, state1, state2 and so on, stopping at the first that is
   * absent or not set. With state and state1 both set and state2 missing, the loop adds two states
   * and then reads the NONE default and stops. A missing state attribute gives an empty set.
   */
  private static ImmutableSet readStates(String parent, Attributes attributes)
  {
    ImmutableSet states = ImmutableSet.empty();
    TurnoutState state  = AttributeReader.readEnum(parent, attributes, "state", TurnoutState.NONE);
    // Numbering starts at 1 because the first state attribute has no suffix.
    int stateNo         = 1;
    
    // further states follow as state1, state2, ... until one is not set
    while(state.isSet())
    {
      states          = states.with(state);
      
      state           = AttributeReader.readEnum(parent, attributes, "state" + stateNo, TurnoutState.NONE);
      ++stateNo;
    }
    
    return states;
  }
  
  /**
   * Logs a warning and always throws the unknown-reference error. SneakyThrows removes the need
   * for a throws clause, and no caller continues after this call.
   */
  @SneakyThrows
  private static void reportMissing(String name, String refer)
  {
    // Checking isLoggable first skips building the message when warnings are switched off.
    if(log.isLoggable(Level.WARNING))
      log.warning(name + " '" + refer + "' does not exist.");
    
    throw XmlErrors.unknownReference(name, "name", refer);
  }
  
  /**
   * Steps state back one level. The end of a reference child returns to its item state. The item's
   * own end arrives in ITEM or an _ITEM state, falls to the default case and clears current. At
   * board level it closes groups and families.
   */
  @Override
  public void endChild(String name, CharSequence text)
  {
    switch(state)
    {
      case NONE:
        // Only context elements end while state is NONE. A board-level turnout element ends here,
        // while a turnout child inside a turnout item ends in state TURNOUT.
        if("block".equals(name) || "lane".equals(name) || "turnout".equals(name))
          pending = null;
        else if("track".equals(name) || "road".equals(name) || "other".equals(name))
          trackType = null;
        else
          handleUnknownEnd(name);
          
        break;
      // A grid element takes no children of its own, so the next end is the grid's.
      case GRID:
        state = ParseState.NONE;
        break;
      case FEEDBACK:
        state = ParseState.FEEDBACK_ITEM;
        break;
      case TURNOUT:
        state = ParseState.TURNOUT_ITEM;
        break;
      case SIGNAL:
        state = ParseState.SIGNAL_ITEM;
        break;
      case DECOUPLER:
        state = ParseState.DECOUPLER_ITEM;
        break;
      case RELAY:
        state = ParseState.RELAY_ITEM;
        break;
      case ASPECT:
        state = ParseState.ASPECT_ITEM;
        break;
      case LIGHT:
        state = ParseState.LIGHT_ITEM;
        break;
      case SOUND:
        state = ParseState.SOUND_ITEM;
        break;
      case CROSSING:
        state = ParseState.CROSSING_ITEM;
        break;
      case TURNTABLE:
      // Both turntable children return to the same item state.
      case TURNTABLE_FEEDBACK:
        state = ParseState.TURNTABLE_ITEM;
        break;
      case TRANSFER_TABLE:
      case TRANSFER_TABLE_FEEDBACK:
        state = ParseState.TRANSFER_TABLE_ITEM;
        break;
      case SHIFT_TABLE:
        state = ParseState.SHIFT_TABLE_ITEM;
        break;
      case TRACK_ROUTE:
        state = ParseState.TRACK_ROUTE_ITEM;
        break;
      case BOOSTER:
        state = ParseState.BOOSTER_ITEM;
        break;
      case ACTION:
        state = ParseState.ACTION_ITEM;
        break;
      case STATION:
        state = ParseState.STATION_ITEM;
        break;
      case INTERSECTION:
        state = ParseState.INTERSECTION_ITEM;
        break;
      case TEXT:
        // The text child's characters become the item text here, at the child's end, when the
        // whole text is available.
        if(current instanceof TextItem)
          ((TextItem)current).setText(AttributeReader.toText(name, text));
        
        state = ParseState.TEXT_ITEM;
        break;
      case FONT:
      case ALIGN:
      case COLOR:
        state = ParseState.TEXT_ITEM;
        break;
      case IMAGE:
        state = ParseState.IMAGE_ITEM;
        break;
      // Reached at the end of an item element. Clearing current and returning to NONE ends the
      // link between reference children and this item.
      default:
        current = null;
        state   = ParseState.NONE;
    }
  }

  /**
   * Called when a pushed handler finishes. In KEY_MAPPINGS the collected mappings replace the
   * empty default. The superclass handling runs for every handler, whatever the state.
   */
  @Override
  public void endChild(XmlHandler element)
  {
    switch(state)
    {
      case KEY_MAPPINGS:
        keyMappings = keyMappingParser.buildMappings();
        state       = ParseState.NONE;
        break;
      default:
    }
    
    super.endChild(element);
  }
  
  /**
   * Creates the part for an item element and places it, or throws unknownObject when no factory
   * matches the name. state is set to ITEM first, so parts without reference children still end
   * through the default case of endChild; the factories overwrite it for parts that take children.
   */
  @SneakyThrows
  private void addItem(String name, Attributes attributes)
  {
    state             = ParseState.ITEM;
    
    // Direction and layer default to NORTH and 0 when absent.
    Direction direction = Direction.parse(attributes.getValue("direction"), Direction.NORTH);
    int layer         = AttributeReader.readInt(name, attributes, "layer", 0);
    Item item    = null;
    
    // Without a family element, track parts win over other parts on any shared prefix. Road-only
    // parts such as speed and lane can only be created inside a road element.
    if(trackType == null)
    {
      item            = createTrackPart(name, attributes, layer, direction);
      
      if(item == null)
        item          = createOtherPart(name, attributes, direction);
    }
    else
    {
      switch(trackType)
      {
        case TRACK: item = createTrackPart(name, attributes, layer, direction); break;
        case ROAD:  item = createRoadPart(name, attributes, layer, direction);  break;
        case OTHER: item = createOtherPart(name, attributes, direction );       break;
        default:    break;
      }
    }
    
    if(item != null)
    {
      // size defaults to 1, which adds no copies. follow defaults to the item's own direction, so
      // by default the cursor moves one cell the way the item points.
      int size = AttributeReader.readInt(name, attributes, "size",  1);
      Direction follow = Direction.parse(attributes.getValue("follow"),  direction);
      
      placeItem(item, size, follow);
    }
    else
    {
      // Also reached inside a family element when the name fits none of that family's prefixes,
      // for example a speed item inside track.
      throw XmlErrors.unknownObject(getElementName(), name);
    }
  }
  
  /**
   * Picks a track part class from the element name's prefix and passes the pending track group to
   * each new part. Parts that accept reference children also set state. Returns null when no
   * prefix matches, so addItem can fall back or fail.
   */
  private Item createTrackPart(String name, Attributes attributes, int layer, Direction direction)
  {
    // The order of the checks matters, because the tests are prefix and contains tests. "feedback"
    // is checked before "curve", so "curve-feedback-item" becomes a TrackCurvedFeedbackItem and not a
    // ReversedCurveItem.
    if(name.startsWith("straight"))
      return new StraightTrackItem(gridX, gridY, layer, direction, pendingTrack());
    else if(name.startsWith("buffer"))
      return new BufferItem(gridX, gridY, layer, direction, pendingTrack());
    else if(name.startsWith("link"))
      return new LinkTrackItem(gridX, gridY, layer, direction, pendingTrack());
    else if(name.startsWith("direction"))
      return new TrackDirectionItem(gridX, gridY, layer, direction, pendingTrack());
    else if(name.startsWith("route"))
      return new RouteItem(gridX, gridY, layer, direction, pendingTrack());
    else if(name.contains("feedback"))
    {
      state                      = ParseState.FEEDBACK_ITEM;
      
      // text, alignment and width default to HORIZONTAL, CENTER and 0 when absent.
      nl.gallafen.text.Direction text           = AttributeReader.readEnum(name, attributes,  "text",       nl.gallafen.text.Direction.HORIZONTAL);
      Alignment alignment        = AttributeReader.readEnum(name, attributes,  "alignment",   Alignment.CENTER);
      float width                = AttributeReader.readFloat(name, attributes, "width",       0);
      
      if(name.startsWith("curve"))
      {
        // With no start attribute, the curve starts in the previous item's follow direction: after
        // a part placed with follow EAST, start is EAST.
        Direction start = Direction.parse(attributes.getValue("start"), startDirection);
        
        return new TrackCurvedFeedbackItem(gridX, gridY, layer, start, direction, pendingTrack(), text, alignment, width);
      }
      else
      {
        return new TrackGroupFeedbackItem(gridX, gridY, layer, direction, pendingTrack(), text, alignment, width);
      }
    }
    else if(name.startsWith("curve"))
    {
      Direction start = Direction.parse(attributes.getValue("start"), startDirection);
      
      return new ReversedCurveItem(gridX, gridY, layer, start, direction, pendingTrack());
    }
    else if(name.startsWith("turnout"))
    {
      state                      = ParseState.TURNOUT_ITEM;
      // This local trackType shadows the field. It holds the turnout kind from the type attribute,
      // not the family.
      TurnoutType trackType      = TurnoutType.fromKey(attributes.getValue("type"));
      int step                   = AttributeReader.readInt(name, attributes,   "step",       1);
      
      TrackPieceItem trackLink    = new TrackPieceItem(gridX, gridY, layer, direction, pendingTrack(), trackType, step);
      
      // Presets the turnout from an enclosing turnout group. A turnout child of this item is
      // handled later in startChild and replaces the preset.
      linkPendingTurnout(trackLink);
      
      return trackLink;
    }
    else if(name.startsWith("signal"))
    {
      state                      = ParseState.SIGNAL_ITEM;
      SymbolKind context    = readSignalContext(name, attributes);
      
      return new SignalTrackItem(gridX, gridY, layer, direction, pendingTrack(), context);
    }
    else if(name.startsWith("combi") && (name.indexOf("signal") > 0))
    {
      // Inside a combi element, a signal child first sets the home signal type and then the
      // warning signal type.
      state                      = ParseState.SIGNAL_ITEM;
      // Absent home-type and warning-type fall back to DE_HP0_1_2 and DE_VR0_1_2.
      SymbolKind homeType   = readSignalContext(name, attributes, "home-type", SymbolKind.DE_HP0_1_2);
      SymbolKind warningType= readSignalContext(name, attributes, "warning-type", SymbolKind.DE_VR0_1_2);
      
      return new CombiSignalItem(gridX, gridY, layer, direction, pendingTrack(), homeType, warningType);
    }
    else if(name.startsWith("decoupler"))
    {
      state = ParseState.DECOUPLER_ITEM;
      
      return new DecouplerItem(gridX, gridY, layer, direction, pendingTrack());
    }
    else if(name.startsWith("track"))
    {
      // TRACK_ROUTE_ITEM lets a later track child name a switching route for this item.
      state = ParseState.TRACK_ROUTE_ITEM;
      
      return new TrackItem2(gridX, gridY, layer, direction, pendingTrack());
    }
    else if(name.startsWith("block"))
    {
      nl.gallafen.text.Direction text           = AttributeReader.readEnum(name, attributes, "text",       nl.gallafen.text.Direction.HORIZONTAL);
      Alignment alignment        = AttributeReader.readEnum(name, attributes, "alignment",  Alignment.CENTER);
      float width                = AttributeReader.readFloat(name, attributes, "width",       0);
      
      return new BlockItem(gridX, gridY, layer, direction, pendingTrack(), text, alignment, width);
    }
    else
    {
      // Read for every remaining name, even when neither table prefix matches and null is
      // returned.
      int gridWidth              = AttributeReader.readInt(name, attributes, "gridWidth",  1);
      int gridHeight             = AttributeReader.readInt(name, attributes, "gridHeight", 1);
      
      if(name.startsWith("turntable"))
      {
        state                    = ParseState.TURNTABLE_ITEM;
        // offset defaults to 0. The turntable constructor takes neither a layer nor a direction,
        // unlike the transfer table, which takes a direction.
        int offset               = AttributeReader.readInt(name, attributes, "offset",     0);
        nl.gallafen.text.Direction text         = AttributeReader.readEnum(name, attributes, "text",      nl.gallafen.text.Direction.HORIZONTAL);
        Alignment alignment      = AttributeReader.readEnum(name, attributes, "alignment", Alignment.CENTER);
        float width              = AttributeReader.readFloat(name, attributes, "width",    0);
        
        return new TurntableItem(gridX, gridY, gridWidth, gridHeight, pendingTrack(), text, alignment, width, offset);
      }
      else if(name.startsWith("transfer-table"))
      {
        state                    = ParseState.TRANSFER_TABLE_ITEM;
        nl.gallafen.text.Direction text         = AttributeReader.readEnum(name, attributes, "text",      nl.gallafen.text.Direction.HORIZONTAL);
        Alignment alignment      = AttributeReader.readEnum(name, attributes, "alignment", Alignment.CENTER);
        float width              = AttributeReader.readFloat(name, attributes, "width",    0);
        
        return new TransferTableItem(gridX, gridY, gridWidth, gridHeight, pendingTrack(), direction, text, alignment, width);
      }
    }
    
    // Null lets addItem try createOtherPart when no family is set.
    return null;
  }
  
  /**
   * Road counterpart of createTrackPart, used only inside a road element. It tests prefixes in the
   * same order, feedback before curve, and hands parts the pending lane element. It has speed and
   * lane parts but none of the buffer, route, combi signal, decoupler, track, block or table
   * parts.
   */
  private Item createRoadPart(String name, Attributes attributes, int layer, Direction direction)
  {
    if(name.startsWith("straight"))
      return new StraightItem(gridX, gridY, layer, direction, pendingRoad());
    else if(name.startsWith("link"))
      return new LinkItem(gridX, gridY, layer, direction, pendingRoad());
    else if(name.startsWith("direction"))
      return new RoadDirectionItem(gridX, gridY, layer, direction, pendingRoad());
    else if(name.startsWith("speed"))
      return new SpeedItem(gridX, gridY, layer, direction, pendingRoad());
    else if(name.contains("feedback"))
    {
      state                      = ParseState.FEEDBACK_ITEM;
      
      nl.gallafen.text.Direction text           = AttributeReader.readEnum(name, attributes,  "text",       nl.gallafen.text.Direction.HORIZONTAL);
      Alignment alignment        = AttributeReader.readEnum(name, attributes,  "alignment",   Alignment.CENTER);
      float width                = AttributeReader.readFloat(name, attributes, "width",       0);
      
      if(name.startsWith("curve"))
      {
        // Same start default as for track curves: the previous item's follow direction.
        Direction start = Direction.parse(attributes.getValue("start"), startDirection);
        
        return new RoadCurvedFeedbackItem(gridX, gridY, layer, start, direction, pendingRoad(), text, alignment, width);
      }
      else
      {
        return new RoadFeedbackItem(gridX, gridY, layer, direction, pendingRoad(), text, alignment, width);
      }
    }
    else if(name.startsWith("curve"))
    {
      Direction start = Direction.parse(attributes.getValue("start"), startDirection);
      
      return new CurveItem(gridX, gridY, layer, start, direction, pendingRoad());
    }
    else if(name.startsWith("turnout"))
    {
      state                      = ParseState.TURNOUT_ITEM;
      TurnoutType trackType      = TurnoutType.fromKey(attributes.getValue("type"));
      int step                   = AttributeReader.readInt(name, attributes,   "step",       1);
      
      RoadItem2 roadLink    = new RoadItem2(gridX, gridY, layer, direction, pendingRoad(),
                                                    trackType, step);
      
      // Same turnout preset from an enclosing turnout group as for track turnouts.
      linkPendingTurnout(roadLink);
      
      return roadLink;
    }
    else if(name.startsWith("signal"))
    {
      state                      = ParseState.SIGNAL_ITEM;
      SymbolKind context    = readSignalContext(name, attributes);
      
      return new SignalItem(gridX, gridY, layer, direction, pendingRoad(), context);
    }
    else if(name.startsWith("lane"))
    {
      nl.gallafen.text.Direction text           = AttributeReader.readEnum(name, attributes, "text",      nl.gallafen.text.Direction.HORIZONTAL);
      Alignment alignment        = AttributeReader.readEnum(name, attributes, "alignment", Alignment.CENTER);
      float width                = AttributeReader.readFloat(name, attributes, "width",    0);
      
      return new LaneItem(gridX, gridY, layer, direction, pendingRoad(), text, alignment, width);
    }
    
    // Null makes addItem throw, because the road family has no fallback factory.
    return null;
  }
  
  /**
   * Takes the turnout from the pending group only when that group is a TurnoutGroup and getTurnout
   * returns non-null. Otherwise the item's turnout is left unset.
   */
  private void linkPendingTurnout(TurnoutItem item)
  {
    if(pending instanceof TurnoutGroup)
    {
      TrainSettings turnout = ((TurnoutGroup)pending).getTurnout();
      
      if(turnout != null)
        item.setTurnout(turnout);
    }
  }
  
  /**
   * Creates non-track parts that cover a gridWidth by gridHeight area, each defaulting to 1, and
   * ignore the layer and the pending group. Most names need the full -item suffix, while booster,
   * aspect, relay, light, sound, text and shift-table match on the bare prefix.
   */
  private Item createOtherPart(String name, Attributes attributes, Direction direction)
  {
    int gridWidth              = AttributeReader.readInt(name, attributes, "gridWidth",  1);
    int gridHeight             = AttributeReader.readInt(name, attributes, "gridHeight", 1);
    
    if(name.startsWith("booster"))
    {
      state = ParseState.BOOSTER_ITEM;
      
      return new BoosterItem(gridX, gridY, gridWidth, gridHeight);
    }
    else if(name.startsWith("aspect"))
    {
      state = ParseState.ASPECT_ITEM;
      
      return new AspectItem(gridX, gridY, gridWidth, gridHeight);
    }
    else if(name.startsWith("relay"))
    {
      // The type attributes of relay, light, sound and crossing parts all default to NONE.
      RelayKind type = AttributeReader.readEnum(name, attributes, "type",  RelayKind.NONE);
      
      state          = ParseState.RELAY_ITEM;
      
      return new RelayItem(gridX, gridY, gridWidth, gridHeight, type);
    }
    else if(name.startsWith("light"))
    {
      LightType type = AttributeReader.readEnum(name, attributes, "type", LightType.NONE);
      
      state        = ParseState.LIGHT_ITEM;
      
      return new LightItem(gridX, gridY, gridWidth, gridHeight, type);
    }
    else if(name.startsWith("sound"))
    {
      SoundType type = AttributeReader.readEnum(name, attributes, "type", SoundType.NONE);
      
      state          = ParseState.SOUND_ITEM;
      
      return new SoundItem(gridX, gridY, gridWidth, gridHeight, type);
    }
    else if(name.startsWith("crossing-item"))
    {
      CrossingType type = AttributeReader.readEnum(name, attributes, "type", CrossingType.NONE);
      
      state             = ParseState.CROSSING_ITEM;
      
      return new CrossingItem(gridX, gridY, gridWidth, gridHeight, direction, type);
    }
    else if(name.startsWith("action-item"))
    {
      state = ParseState.ACTION_ITEM;
      
      return new ActionItem(gridX, gridY, gridWidth, gridHeight);
    }
    else if(name.startsWith("station-item"))
    {
      state = ParseState.STATION_ITEM;
      
      return new StationItem(gridX, gridY, gridWidth, gridHeight);
    }
    else if(name.startsWith("intersection-item"))
    {
      state = ParseState.INTERSECTION_ITEM;
      
      return new IntersectionItem(gridX, gridY, gridWidth, gridHeight);
    }
    else if(name.startsWith("clock-item"))
    {
      // CLOCK_ITEM, PLATFORM_ITEM and BUILDING_ITEM have no case in startChild, so any child of
      // these items goes to handleUnknown.
      state = ParseState.CLOCK_ITEM;
      
      return new ClockItem(gridX, gridY, gridWidth, gridHeight);
    }
    else if(name.startsWith("text"))
    {
      state = ParseState.TEXT_ITEM;
      
      return new TextItem(gridX, gridY, gridWidth, gridHeight);
    }
    else if(name.startsWith("platform-item"))
    {
      state = ParseState.PLATFORM_ITEM;
      
      return new PlatformItem(gridX, gridY, gridWidth, gridHeight);
    }
    else if(name.startsWith("building-item"))
    {
      state = ParseState.BUILDING_ITEM;
      
      return new BuildingItem(gridX, gridY, gridWidth, gridHeight);
    }
    else if(name.startsWith("image-item"))
    {
      state = ParseState.IMAGE_ITEM;
      
      // Only image, shift-table and crossing parts receive the direction argument.
      return new ImageItem(gridX, gridY, gridWidth, gridHeight, direction);
    }
    else if(name.startsWith("shift-table"))
    {
      state = ParseState.SHIFT_TABLE_ITEM;
      
      return new ShiftTableItem(gridX, gridY, gridWidth, gridHeight, direction);
    }
    
    return null;
  }
  
  /**
   * Adds the item, then for a size above one adds size - 1 straight copies, each one step further
   * along the part's sign direction and in the same group or lane element. The cursor then takes
   * one more step in the follow direction. For an item at (3,5) with sign EAST, size 3 and follow
   * EAST, copies land on (4,5) and (5,5) and the cursor ends at (6,5).
   */
  private void placeItem(Item item, int size, Direction follow)
  {
    items.add(item);
    
    // a size above one repeats the part as straight pieces in its own direction
    if(size > 1)
    {
      int layer = item.getLayer();
      
      // Parts that are neither a GroupItem nor a RoadElement ignore size and get no copies.
      if(item instanceof GroupItem)
      {
        GroupItem trackPart = (GroupItem)item;
        Direction direction = trackPart.getSign();
        TrackGroup owner    = trackPart.getGroup();
        
        for(int copy = 1; copy < size; ++copy)
        {
          // The cursor advances before each copy, so the first copy sits next to the original and
          // not on top of it.
          advance(direction);
          
          items.add(new StraightTrackItem(gridX, gridY, layer, direction, owner));
        }
      }
      else if(item instanceof RoadElement)
      {
        RoadElement roadPart = (RoadElement)item;
        Direction direction = roadPart.getSign();
        LaneElement owner     = roadPart.getLaneElement();
        
        for(int copy = 1; copy < size; ++copy)
        {
          advance(direction);
          
          items.add(new StraightItem(gridX, gridY, layer, direction, owner));
        }
      }
    }
    
    // current and the follow direction refer to the original part even after copies, so reference
    // children attach to it.
    current         = item;
    startDirection  = follow;
    
    advance(follow);
  }
  
  /**
   * Null when no group is open or when the open group is not a TrackGroup.
   */
  private TrackGroup pendingTrack()
  {
    return pending instanceof TrackGroup ? (TrackGroup)pending : null;
  }
  
  private LaneElement pendingRoad()
  {
    // Null when no group is open or when the open group is not a LaneElement.
    return pending instanceof LaneElement ? (LaneElement)pending : null;
  }
  
  /**
   * Creates a new Board from the collected fields on each call. gridWidth and gridHeight are the
   * values from begin and are not derived from the placed items.
   */
  public Board build()
  {
    return new Board(title, active, gridWidth, gridHeight, items.toList(), keyMappings);
  }
  
  public Board getSwitchboard()
  {
    // Gives the same result as build.
    return build();
  }

  /**
   * Moves the cursor one cell, with y growing southward: from (2,2), NORTH_EAST gives (3,1) and
   * SOUTH_WEST gives (1,3). Any other direction value leaves the cursor where it is.
   */
  private void advance(Direction dir)
  {
    switch(dir)
    {
      case NORTH:     gridY -= 1;                  break;
      case NORTH_WEST:gridY -= 1; gridX -= 1;      break;
      case WEST:                  gridX -= 1;      break;
      case SOUTH_WEST:gridY += 1; gridX -= 1;      break;
      case SOUTH:     gridY += 1;                  break;
      case SOUTH_EAST:gridY += 1; gridX += 1;      break;
      case EAST:                  gridX += 1;      break;
      case NORTH_EAST:gridY -= 1; gridX += 1;      break;
      default:
        break;
    }
  }

  @Override
  public Object getResult()
  {
    // The result handed to the caller is a Board built freshly from the current fields.
    return getSwitchboard();
  }
}
