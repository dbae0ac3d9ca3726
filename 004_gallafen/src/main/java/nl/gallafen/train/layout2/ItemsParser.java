/*
 * Collects the route items of an items or blocks element into a TrainRoute. Each block, blocks or
 * station child goes to one reused BlockParser. When that child ends, its current state becomes a
 * RouteItem2 appended to the list, and getItems copies the list into a TrainRoute.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.SimpleList;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.train.model.TrainRoute;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>ItemsParser</code> class.
 * 
 * <p>
 * The <code>ItemsParser</code> class parses the items element from an XML
 * document.
 * 
 */
public class ItemsParser extends BaseElementParser {
	
	// ---------------------------------------------------------------------------
	// Member fields.
	// ---------------------------------------------------------------------------

  private final BlockParser blockParser;
	
	/**
	 * Null after reset and a new empty list after begin, so begin must run before children are
	 * added or getItems is called.
	 */
	private SimpleList items;
  private String tagName;
	
	// ---------------------------------------------------------------------------
	// Constructors.
	// ---------------------------------------------------------------------------

	/**
	 * Constructs a <code>ItemsParser</code> instance.
	 * 
	 */
	public ItemsParser(ParserContext context) {
	  super(context);
	  // One BlockParser serves all children, which is why endChild takes its result before the
	  // next begin resets it.
	  blockParser = new BlockParser(context);
	}
	
	// ---------------------------------------------------------------------------
	// Parser.
	// ---------------------------------------------------------------------------

  @Override 
  public String getDefaultTagName() {
    return "items";
  }
  
  @Override
  public String getTagName() {
  	return tagName;
  }

  @Override
  public void reset() {
  	items = null;
  	tagName = getDefaultTagName();
  }
  
	@Override
	public void start(Attributes attrs) throws SAXException {
		begin(getDefaultTagName(), attrs);
	}
  
	public void begin(String name, Attributes attrs) throws SAXException {
    super.start(attrs);
    tagName = name;
		items = SimpleList.create();
	}
		
  @Override
  public void startChild(String name, Attributes attrs) throws SAXException {
   if ("block".equals(name) || "blocks".equals(name) || "station".equals(name)) {
   	 ((ParserContext) context).appendChild(blockParser);
   	 // The actual tag name is passed on so BlockParser knows which of its three root forms it is
   	 // reading.
   	 blockParser.begin(name, attrs);
   } else {
      unexpected(name);
   }
  }
  
	@Override
  public void endElement(String name, CharSequence txt) throws LicenseException {
		finishSection(name);
	}
		
  @Override
  public void endChild(XmlEndElement child) throws LicenseException {
    if (child == blockParser) {
    	// createBlock must run now, since the next begin on the shared parser clears the fields it
    	// reads.
    	items.add(blockParser.createBlock());
    }
    
    super.endChild(child);
  }

  // ---------------------------------------------------------------------------
  // Item access.
  // ---------------------------------------------------------------------------
  
  
  public TrainRoute getItems() {
    return TrainRoute.fromCollection(ImmutableList.copyOf(items));
  }
  
  public TrainRoute getItemGroup() {
  	return getItems();
  }

	@Override
  public Object getResult() {
		return getItemGroup();
	}
}
