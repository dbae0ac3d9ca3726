/*
 * Builds one route item from a block, blocks or station element. begin resets every field and
 * reads the root tag's attributes; startChild and endElement then walk a BlockState machine over
 * nested block, alternatives, direction-change, enter, wait and leave elements. Named blocks are
 * looked up in the store and gathered in one list. The enter, wait and leave action lists are read
 * by one shared FunctionsHandler and taken in endChild by the current state. The fields only
 * become a RouteItem2 when createBlock is called, so callers must take it before the next begin
 * resets them.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.SimpleList;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.ChangeMode;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.route.BlockSelection;
import nl.gallafen.train.route.RouteTarget;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>BlockParser</code> class.
 * 
 * <p>
 * The <code>BlockParser</code> class parses the block element from an XML
 * document.
 * 
 */
public class BlockParser extends BaseElementParser {
	
	// ---------------------------------------------------------------------------
	// Member fields.
	// ---------------------------------------------------------------------------

  private final FunctionsHandler functions;
  /**
   * Set by begin to the tag actually opened, so getTagName reports block, blocks or station rather
   * than the default.
   */
  private String tagName;
	/**
	 * Plain and alternative blocks land here in document order; for a block root tag the named
	 * block comes first.
	 */
	private final SimpleList blocks = SimpleList.create();
  /**
   * Null unless the root tag is station, and passed with blocks to RouteTarget.of.
   */
  private BlockController2 station;
  private BlockMarker marker; 
  private BlockSelection selection;
  private boolean critical;
  private float waitDuration;
  private ChangeMode pantograph;
  private ImmutableList enter;
  private ImmutableList wait;
  private ImmutableList leave;
  /**
   * NONE means directly inside the root element and ALTERNATIVES inside an alternatives section;
   * no other state accepts children.
   */
  private BlockState state = BlockState.NONE;
  
	// ---------------------------------------------------------------------------
	// Constructors.
	// ---------------------------------------------------------------------------

	/**
	 * Constructs a <code>BlockParser</code> instance.
	 * 
	 */
	public BlockParser(ParserContext context) {
	  super(context);
	  // One handler serves enter, wait and leave in turn; endChild picks the target list by state.
	  functions = new FunctionsHandler(context);
	}
	
	// ---------------------------------------------------------------------------
	// Parser.
	// ---------------------------------------------------------------------------

  @Override 
  public String getDefaultTagName() {
    return "block";
  }

  @Override
  public String getTagName() {
  	return tagName;
  }

  @Override
  public void reset() {
    tagName = getDefaultTagName();
  	blocks.clear();
    station = null;
    marker = BlockMarker.NONE;
    selection = BlockSelection.ORDER;
    critical = false;
    waitDuration = 0;
    pantograph = ChangeMode.NONE;
    enter = ImmutableList.empty();
    wait = ImmutableList.empty();
    leave = ImmutableList.empty();
  }
  
	@Override
	public void start(Attributes attrs) throws SAXException {
		begin(getDefaultTagName(), attrs);
	}
  
	public void begin(String name, Attributes attrs) throws SAXException {
		// reset also restores tagName to the default, so the real name must be assigned after it.
		reset();
		this.tagName = name;
		
		if ("block".equals(name)) {
			// A missing name fails in getRequiredString and an unknown name throws unknownObject,
			// so a block tag never yields an item without its block.
			String n = XmlAttributes.getRequiredString(name, attrs, "name");
			LayoutBlock block = (LayoutBlock) getStore().getBlocks().findByName(n);
			
			if (block != null)
				blocks.add(block);
			else 
				throw XmlErrors.unknownObject(name, n);
  	
		} else if ("blocks".equals(name)) {
	    // getEnum falls back to the current value, ORDER after reset, when the attribute is
	    // absent.
	    selection = XmlAttributes.getEnum(BlockSelection.class, name, attrs, "selection", selection);
      
		} else if ("station".equals(name)) {
      String s = XmlAttributes.getRequiredString(name, attrs, "name");
    
      station = (BlockController2) getStore().getStations().findByName(s);

      if (station == null)
        throw XmlErrors.unknownObject(name, s);
    
      selection = XmlAttributes.getEnum(BlockSelection.class, name, attrs, "selection", selection);
		} else {
  		throw XmlErrors.unknownTag(name);
		}
    
    // Read for all three root tags once the tag-specific part passed; an unknown tag has already
    // thrown.
    marker = XmlAttributes.getEnum(BlockMarker.class, name, attrs, "marker", marker);
    critical = XmlAttributes.getBoolean(name, attrs, "critical", critical);
    
    state = BlockState.NONE;
	}
  
  @Override
  public void startChild(String name, Attributes attrs) throws SAXException {
    // Inside a block, direction-change or action section any nested start goes to unexpected.
    switch (state) {
      case NONE:
        if ("block".equals(name)) {
          state = BlockState.BLOCK;
          String n = XmlAttributes.getRequiredString(name, attrs, "name");
          LayoutBlock block = (LayoutBlock) getStore().getBlocks().findByName(n);
      
          if (block != null)
            blocks.add(block);
          else 
            throw XmlErrors.unknownObject(name, n);
        } else if ("alternatives".equals(name)) {
          state = BlockState.ALTERNATIVES;
          selection = XmlAttributes.getEnum(BlockSelection.class, name, attrs, "selection", selection);
        } else if ("direction-change".equals(name)) {
          state = BlockState.DIRECTION;
          pantograph = XmlAttributes.getEnum(ChangeMode.class, name, attrs, "pantograph", pantograph);
        } else if ("enter".equals(name)) {
          // The shared handler is appended to the context and then begun with this tag; wait and
          // leave repeat the same pair of calls.
          state = BlockState.ENTER;
          ((ParserContext) context).appendChild(functions);
          functions.begin(name, attrs);
        } else if ("wait".equals(name)) {
          state = BlockState.WAIT;
          // The duration attribute, 0 when absent, goes through convert with the unit from
          // readTimeUnit (default S), before the nested functions are read.
          waitDuration = readTimeUnit(name, attrs, TimeUnit2.S).convert(TimeUnit2.S,
              XmlAttributes.getFloat(name, attrs, "duration", 0));
          ((ParserContext) context).appendChild(functions);
          functions.begin(name, attrs);
        } else if ("leave".equals(name)) {
          state = BlockState.LEAVE;
          ((ParserContext) context).appendChild(functions);
          functions.begin(name, attrs);
        } else {
          unexpected(name);
        }
        break;
      case ALTERNATIVES:
        if ("block".equals(name)) {
          // ALTERNATIVE only marks that the end tag must return to ALTERNATIVES; the block goes
          // into the same list as plain blocks.
          state = BlockState.ALTERNATIVE;
          String n = XmlAttributes.getRequiredString(name, attrs, "name");
          LayoutBlock block = (LayoutBlock) getStore().getBlocks().findByName(n);
      
          if (block != null)
            blocks.add(block);
          else 
            throw XmlErrors.unknownObject(name, n);
        } else {
          unexpected(name);
        }
        break;
      default:
        unexpected(name);
        break;
    }
  }
  
	@Override
  public void endElement(String name, CharSequence txt) throws LicenseException {
		switch (state) {
      case NONE:
        finishSection(name);
        break;
      case BLOCK:
        state = BlockState.NONE;
        break;
      case ALTERNATIVES:
        state = BlockState.NONE;
        break;
      case DIRECTION:
        state = BlockState.NONE;
        break;
      case ENTER:
        state = BlockState.NONE;
        break;
      case WAIT:
        state = BlockState.NONE;
        break;
      case LEAVE:
        state = BlockState.NONE;
        break;
      case ALTERNATIVE:
        // Returning to ALTERNATIVES rather than NONE lets the next block of the same section be
        // accepted.
        state = BlockState.ALTERNATIVES;
        break;
		}
	}
  
  @Override
  public void endChild(XmlEndElement child) throws LicenseException {
    // The state still names the section that opened the handler, which selects the list that
    // receives its functions.
    if (child == functions) {
      switch (state) {
        case ENTER:
          enter = functions.getFunctions();
          break;
        case WAIT:
          wait = functions.getFunctions();
          break;
        case LEAVE:
          leave = functions.getFunctions();
          break;
      }
      
      state = BlockState.NONE;
    }

    super.endChild(child);
  }

  // ---------------------------------------------------------------------------
  // Item access.
  // ---------------------------------------------------------------------------
  
  public RouteTarget getBlockGroup() {
    return RouteTarget.of(station, blocks);
  }
  
  public RouteItem2 createBlock() {
    // fromParts gets the current fields on each call, so the result reflects whatever was parsed
    // since the last begin.
    return RouteItem2.fromParts(
        getBlockGroup(), marker, selection, critical, waitDuration, 
        pantograph, enter, wait, leave);
  }
  
  public RouteItem2 getBlock() {
    return createBlock();
  }

	@Override
  public Object getResult() {
		return getBlock();
	}
}
