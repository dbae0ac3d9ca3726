/*
 * Parses one side of a block into a BlockInfo: feedback sensors with optional shifts, signals, the
 * stop position and platform, a speed table, and a tree of routes reached from the side. A
 * SideState field records which direct child is open, so startChild and endElement dispatch on it
 * and skip anything nested under feedback, signal, speeds or platform. openSide lets a caller
 * reuse the handler under another tag with a given direction; readAttributes does the same for the
 * default side tag. The side-block section builds its route tree using the shared BlockRegistry,
 * the BlockController and a stack of child lists. buildSide packs the collected fields at the end.
 */
package nl.gallafen.train.layout2;

import java.util.Collection;
import java.util.logging.Logger;

import nl.gallafen.common.ObjectList;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TransferTableNode;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SideHandler extends BaseElementParser
{
  private static Logger log = Logger.getLogger(BlockParser2.class.getName());
  
  private final BlockController blockFactory;
  /**
   * Passed in rather than created, so side-block names resolve through one registry and the same
   * name gives the same LayoutBlock.
   */
  private final BlockRegistry blockRegistry;

  private Sensor entryFeedback;
  private Sensor brakeFeedback;
  private Sensor stopFeedback;
  private Sensor extraFeedback;
  private boolean release;
  /**
   * Shifts are stored in the default length unit and stay zero when absent.
   */
  private float brakeShift;
  private float stopShift;

  private SpeedControl warningSignal;
  private SpeedControl shuntSignal;
  private SpeedControl signal;
  private SpeedControl sideWarningSignal;
  private boolean critical;
  private LengthUnit positions;
  /**
   * NaN until a positions element supplies a stop value converted from its unit.
   */
  private float stopPosition;

  private Platform platform;
  private Speeds speeds;
  /**
   * Current node of the route tree being built; after the side-block section it is the node that
   * buildSide hands to BlockInfo.
   */
  private Route sideBlock;
  private Direction side = Direction.NONE;
  /**
   * Tag this side was opened with; getTagName reports it instead of the default.
   */
  private String elementName;

  private SideState state = SideState.NONE;
  /**
   * One list per open turnout, relay, turntable or transfer-table, collecting that node's direct
   * children.
   */
  private final ObjectList stack;

  public SideHandler(ParserContext context, BlockRegistry blockRegistry)
  {
    super(context);
    blockFactory = getStore().getBlocks();
    this.blockRegistry = blockRegistry;
    stack = ObjectList.create();
  }

  @Override
  public String getDefaultTagName()
  {
    return "side";
  }

  public String getTagName()
  {
    return elementName;
  }

  public void reset()
  {
    entryFeedback = null;
    brakeFeedback = null;
    stopFeedback = null;
    extraFeedback = null;
    release = false;
    brakeShift = 0;
    stopShift = 0;
    warningSignal = null;
    shuntSignal = null;
    signal = null;
    sideWarningSignal = null;
    critical = false;
    positions = LengthUnit.DEFAULT;
    stopPosition = Float.NaN;
    platform = null;
    speeds = Speeds.NONE;
    sideBlock = null;
    // Restores the default tag name, so a handler reused after openSide with another tag starts
    // from side again.
    elementName = getDefaultTagName();
    stack.clear();
  }

  @Override
  public void readAttributes(Attributes attrs) throws SAXException
  {
    String tag = getDefaultTagName();
    openSide(tag, attrs, Direction.NONE);
  }

  public void openSide(String tag, Attributes attrs, Direction side) throws SAXException
  {
    // Callers that open a side by hand skip start(), so the previous side's values are cleared here.
    reset();
    super.readAttributes(attrs);
    elementName = tag;
    state = SideState.NONE;
    // The direction is only used when building transfer-table routes.
    this.side = side;
    critical = XmlAttributes.getBoolean(tag, attrs, "critical", false);
  }

  /**
   * openSide and readAttributes both reset speeds to Speeds.NONE, so a table set here must come
   * after them, and a later speeds child replaces it.
   */
  public void setSpeedTable(Speeds speeds)
  {
    this.speeds = speeds;
  }

  public void startChild(String tag, Attributes attrs) throws SAXException
  {
    switch (state)
    {
      // Elements nested inside speeds, platform, feedback or signal are ignored.
      case SPEEDS:
      case PLATFORM:
        skipElement(tag);
        return;
      case FEEDBACK:
        skipElement(tag);
        return;
      case SIGNAL:
        skipElement(tag);
        return;

      case POSITIONS:
        // platform is the only child read inside positions. Its start, length and center are
        // converted with the positions unit, and center is left as NaN when absent.
        if ("platform".equals(tag))
        {
          state = SideState.PLATFORM;
          float start = XmlAttributes.getFloat(tag, attrs, "start", 0.0f);
          start = positions.toDefaultUnit(start);
          float length = XmlAttributes.getFloat(tag, attrs, "length", 0.0f);
          length = positions.toDefaultUnit(length);
          float center = XmlAttributes.getFloat(tag, attrs, "center", Float.NaN);
          center = positions.toDefaultUnit(center);
          platform = Platform.createWithCenter(start, length, center, nl.gallafen.train.model.Side.NONE);
        }
        else
          skipElement(tag);
        break;

      case NONE:
        // Any tag ending in feedback counts: the prefix stop, brake, entry or extra picks the
        // slot, and any other prefix stores nothing. The name is optional, so a missing one sets
        // the slot to null, but a name that resolves to no sensor throws.
        if (tag.endsWith("feedback"))
        {
          state = SideState.FEEDBACK;
          
          String ref = XmlAttributes.getString(tag, attrs, "name", (String)null);
          Sensor feedback = (ref != null) ? findFeedback(ref) : null;
          if (ref != null && feedback == null)
          {
            log.severe("Feedback '"+ref+"' does not exist.");
            throw XmlErrors.invalidAttribute(tag, "name", ref);
          }
          if (tag.startsWith("stop"))
          {
            stopFeedback = feedback;
            // For example, a stop-feedback with shift="5" stores 5 converted from that element's
            // own length unit.
            stopShift = readShift(tag, attrs);
          }
          else if (tag.startsWith("brake"))
          {
            brakeFeedback = feedback;
            brakeShift = readShift(tag, attrs);          
          }
          else if (tag.startsWith("entry"))
          {
            entryFeedback = feedback;
            // release keeps its previous value when the attribute is missing.
            release = XmlAttributes.getBoolean(tag, attrs, "release", release);
          }
          else if (tag.startsWith("extra"))
          {
            extraFeedback = feedback;
          }
        }
        else if (tag.endsWith("signal"))
        {
          state = SideState.SIGNAL;
          
          // warning-signal, shunt-signal and side-warning-signal each have their own slot, and
          // every other tag ending in signal fills the main one. The named object must be a
          // SpeedControl, or the parse fails.
          String name = XmlAttributes.getRequiredString(tag, attrs, "name");
          Signal s = findSignal(name);
          if (s instanceof SpeedControl)
          {
            SpeedControl signal = (SpeedControl) s;
            if ("warning-signal".equals(tag))
              warningSignal = signal;
            else if ("shunt-signal".equals(tag))
              shuntSignal = signal;
            else if ("side-warning-signal".equals(tag))
              sideWarningSignal = signal;
            else 
              this.signal = signal;
          }
          else if (s != null)
          {
            log.severe(name+"' is not a Signal.");
            throw XmlErrors.invalidAttribute(tag, "name", name);
          }
          else
          {
            log.severe("Signal '"+name+"' does not exist.");
            throw XmlErrors.invalidAttribute(tag, "name", name);
          }
        }
        else if ("positions".equals(tag))
        {
          state = SideState.POSITIONS;

          positions = readLengthUnit(tag, attrs);
          // stop defaults to 0, so a positions element replaces the NaN even without a stop
          // attribute.
          stopPosition = positions.toDefaultUnit(XmlAttributes.getFloat(tag, attrs, "stop", 0.0f));
        }        
        else if ("speeds".equals(tag))
        {
          state = SideState.SPEEDS;
          
          // Every speed defaults to 0 and is converted from this element's speed unit before
          // Speeds.of. The result overwrites any table set through setSpeedTable.
          SpeedUnit units = readSpeedUnit(tag, attrs);
          float max = XmlAttributes.getFloat(tag, attrs, "max", 0.0f);
          float expect = XmlAttributes.getFloat(tag, attrs, "expected-stop", 0.0f);
          float restr = XmlAttributes.getFloat(tag, attrs, "restricted", 0.0f);
          float brake = XmlAttributes.getFloat(tag, attrs, "brake", 0.0f);
          float shunt = XmlAttributes.getFloat(tag, attrs, "shunt", 0.0f);
          
          max = units.toDefaultUnit(max);
          expect = units.toDefaultUnit(expect);          
          restr = units.toDefaultUnit(restr);   
          brake = units.toDefaultUnit(brake);          
          shunt = units.toDefaultUnit(shunt);

          speeds = Speeds.of(max, expect, restr, brake, shunt);
        }        
        else if ("side-block".equals(tag))
        {
          state = SideState.SIDE_BLOCK;

          // Without a name the starting node stays null, and the first child node is then created
          // with a null first argument.
          String name = attrs.getValue("name");
          if (name != null)
          {
            LayoutBlock block = blockRegistry.getBlock(name);
            Direction dir = XmlAttributes.getEnum(Direction.class, tag, attrs, "side", Direction.NONE);
            sideBlock = blockFactory.withBlock(null, block, dir);
          }
        }
        else
        {
          skipElement(tag);
        }
        break;
        
      case SIDE_BLOCK:
        // Inside side-block the state stays SIDE_BLOCK at every depth, so these tags are accepted
        // however deeply they are nested. Each new node is built with the current sideBlock as its
        // first argument.
        if ("block".equals(tag))
        {
          String name = attrs.getValue("name");          
          LayoutBlock block = blockRegistry.getBlock(name);
          Direction dir = XmlAttributes.getEnum(Direction.class, tag, attrs, "side", Direction.NONE);
          addItem(blockFactory.withBlock(sideBlock, block, dir));
        }
        else if ("turnout".equals(tag))
        {
          String name = attrs.getValue("name");
          TurnoutModel model;
          // A missing name gives a null model; a name that isn't a TurnoutModel throws.
          if (name == null)
            model = null;
          else
          {
            Signal s = findSignal(name);
            if (s instanceof TurnoutModel)
              model = (TurnoutModel) s;
            else
            {
              log.severe("Turnout '"+name+"' does not exist.");
              throw XmlErrors.invalidAttribute(tag, "name", name);
            }
          }
          addItem(blockFactory.findRoute(sideBlock, model));
          // Opens a layer so that nested nodes are collected as this turnout's connections when it
          // closes.
          pushLayer();
        }
        else if ("relay".equals(tag))
        {
          String name = attrs.getValue("name");
          TrackSection model;
          if (name == null)
            model = null;
          else
          {
            Signal s = this.findSignal(name);
            if (s instanceof TrackSection)
              model = (TrackSection) s;
            else
            {
              log.severe("Relay '"+name+"' does not exist.");
              throw XmlErrors.invalidAttribute(tag, "name", name);
            }
          }
          // The relay's signal state is read from this element's attributes.
          SignalState ss = this.readSignalState(tag, attrs);
          addItem(blockFactory.makeSwitch(sideBlock, model, ss));
          pushLayer();
        }
        else if ("turntable".equals(tag))
        {
          String name = attrs.getValue("name");
          TurntableDevice model;
          if (name == null)
            model = null;
          else
          {
            Signal s = findSignal(name);
            if (s instanceof TurntableDevice)
              model = (TurntableDevice) s;
            else
            {
              log.severe("Turntable '"+name+"' does not exist.");
              throw XmlErrors.invalidAttribute(tag, "name", name);
            }
          }
          addItem(blockFactory.addSetup(sideBlock, model));
          pushLayer();
        }
        else if ("transfer-table".equals(tag))
        {
          String name = attrs.getValue("name");
          NodeState model;
          if (name == null)
            model = null;
          else
          {
            Signal s = findSignal(name);
            if (!(s instanceof NodeState))
            {
              log.severe("Transfer table '"+name+"' does not exist.");
              throw XmlErrors.invalidAttribute(tag, "name", name);
            }
            model = (NodeState)s;
          }
          // Transfer-table nodes also receive this side's direction from openSide.
          addItem(blockFactory.applyChange(sideBlock, side, model));
          pushLayer();
        }
        else
          skipElement(tag);
        break;
    }
  }

  private void addItem(Route item)
  {
    // Outside any turnout, relay, turntable or transfer-table there is no layer, so the node is
    // only made current and not collected.
    if (!stack.isEmpty())
    {
      ObjectList last = (ObjectList) stack.peek();
      last.add(item);
    }
    sideBlock = item;
  }

  private void pushLayer()
  {
    // Popped by the matching end tag in endElement.
    stack.add(ObjectList.create(Route.class));
  }

  public void endElement(String tag, CharSequence text) throws LicenseException
  {
    switch (state)
    {
      case PLATFORM:
        state = SideState.POSITIONS;
        break;
      case NONE:
        finishSection(tag);
        return;
        
      case POSITIONS:
        state = SideState.NONE;
        break;
      case SIDE_BLOCK:
        // Each end tag inside side-block moves sideBlock back to its parent when one exists, so
        // after a child closes, the enclosing node is current again. The side-block end tag only
        // returns the state to NONE.
        if ("side-block".equals(tag))
          state = SideState.NONE;
        else if (sideBlock != null)
        {
          if ("turnout".equals(tag))
            ((TurnoutNode)sideBlock).setConnections((Collection)stack.pop());
          else if ("relay".equals(tag))
          {
            SignalWrapper relay = (SignalWrapper) sideBlock;
            ObjectList items = (ObjectList) stack.pop();
            // A relay takes only its first collected child as its controller, or null when it had
            // none.
            Route block = items.isEmpty() ? null : (Route) items.first();
            relay.setController(block);
          }
          else if ("turntable".equals(tag))
            ((TurntableNode)sideBlock).setConnections((Collection)stack.pop());            
          else if ("transfer-table".equals(tag))
            ((TransferTableNode)sideBlock).setConnections((Collection)stack.pop());            
          Route parent = sideBlock.getParent();
          if (parent != null)
            sideBlock = parent;
        }
        break;
      // feedback, signal and speeds close straight back to NONE.
      default:
        state = SideState.NONE;
        break;
    }
  }

  private float readShift(String tag, Attributes attrs) throws SAXException
  {
    float shift = XmlAttributes.getFloat(tag, attrs, "shift", 0.0f);
    // The unit is only read when the shift is non-zero; for example, shift="0" stays 0 whatever
    // unit is given.
    if (shift != 0.0f)
      shift = readLengthUnit(tag, attrs).toDefaultUnit(shift);
    return shift;
  }    

  public Sensor getExtraFeedback()
  {
    return extraFeedback;
  }

  /**
   * Takes the fields as they stand, so it must run after the closing tag and before the next
   * reset. extraFeedback is only available through getExtraFeedback.
   */
  public BlockInfo buildSide()
  {
    return new BlockInfo(
        entryFeedback, brakeFeedback, stopFeedback, release, brakeShift, stopShift,
        warningSignal, shuntSignal, signal, sideWarningSignal, critical, 
        stopPosition, platform, speeds, sideBlock);
  }

  public Object getResult()
  {
    return buildSide();
  }
}
