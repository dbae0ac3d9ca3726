package nl.gallafen.xml.parse;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

import org.xml.sax.Attributes;

/**
 * Base class for parsing a list of tags
 * 
 * <p>all items are added into an instance of {@link ObjectList}</p>
 */
public class ListElement extends AbstractElementHandler {

	/**
	 * handler for parsing a single element of the list
	 */
	protected final XmlElementHandler	childHandler;

	/**
	 * name of the list element 
	 */
	protected final String name;

	/**
	 * result list
	 */
	private final ObjectList	items;

	/**
	 * largest capacity reserved in advance from the <code>count</code> attribute;
	 * longer lists grow as their items are added
	 */
	private static final int	MAX_INITIAL_CAPACITY	=	1024;

	/**
	 * constructor
	 * @param registry the current registry
	 * @param elementName element that starts the list tag
	 * @param childHandler element that starts the nested tag
	 */
	public ListElement(
			ElementStack registry, String elementName, XmlElementHandler childHandler) {
		super(registry);
		name		=	elementName;
		this.childHandler	=	childHandler;
		// One list is reused across occurrences; begin() clears it, so results are built by
		// buildList() before the next occurrence.
		items	=	ObjectList.empty();
	}

	@Override
	public String elementName() { return name;}

	@Override
	public void begin() { items.clear();}
	/**
	 * called when the tag wraps around the array body
	 * 
	 * <p>parses the <code>count</code> attribute that indicates the
	 * size of the list</p>
	 */
	@Override
	public  void onStart(Attributes attributes){
		super.onStart(attributes);
		int	size	=	AttributeReader.getInt(elementName(), attributes, 
			"count", 0);
		// Clamped to 0..1024 so that a negative or huge count cannot make the reserved capacity
		// invalid or oversized; e.g. count="5000" reserves 1024.
		size	=	Math.max(0, Math.min(size, MAX_INITIAL_CAPACITY));
		
		//	reset the capacity of the list
		items.resetCapacity(size);
	}

	/**
	 * start the iteration over the items in the list tag 
	 */
	@Override
	public void onChildStart(String elementName, Attributes attributes) {
		if (childHandler.elementName().equals(elementName)){
			registry.pushHandler(childHandler);
			childHandler.onStart(attributes);
		} else
			rejectSubtag(elementName);
	}

	@Override
	public void onChildText(String elementName, CharSequence contents) {
		// Text-only children end this handler when their name matches; that is decided by
		// endIfMatches.
		endIfMatches(elementName);
	}

	/**
	 * add the result of the child element to the list
	 */
	@Override
	public void onChildEnd(XmlElementHandler child) {
		if (child == childHandler) {
			Object result = childHandler.getResult();
			// A null child result is dropped, so the list can be shorter than the count attribute.
			if (result != null)
				items.add(result);
		}
		super.onChildEnd(child);
	}	

	/**
	 * fetch the parsed list
	 * @return immutable list
	 */
	public final ImmutableList getList(){ return buildList();}

	/**
	 * create an instance of the parsed list
	 * @return immutable list
	 */
	public final ImmutableList buildList(){ 
		//	transform the list to an immutable list 
		return items.toImmutable();
	}

	/**
	 * returns the parsed list
	 */
	@Override
	public Object getResult(){ return getList();}
}
