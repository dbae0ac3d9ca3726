package nl.gallafen.train.xml;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.parser.TrackLayoutHandler;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;

import org.xml.sax.Attributes;

/**
 * Reads an element holding a tree of group nodes with the track layout parser of the train
 * configuration reader: leaves (block, lane) are made by the {@code ElementCreator}, tables
 * (turnout, relay, crossing, turntable, transfer-table, shift-table) take the nodes nested in them.
 */
public final class GroupNodeHandler extends ParserBridge<TrackLayoutHandler>
{
	/** Makes the leaves. */
	private final ElementCreator creator;

	/**
	 * Creates a new instance.
	 * @param elementName The name of the element read.
	 * @param context The {@code ConfigContext}.
	 * @param creator Makes the leaves from their attributes.
	 */
	public GroupNodeHandler(final String elementName, final ConfigContext context, final ElementCreator creator)
	{
		super(context, parserContext -> new TrackLayoutHandler(elementName, parserContext, creator::parse));
		this.creator = creator;
	}

	/**
	 * Makes a leaf from the attributes of a tag.
	 * @param tag The name of the tag.
	 * @return The new leaf.
	 */
	public GroupNode parse(final String tag, final Attributes attributes)
	{
		return this.creator.parse(tag, attributes);
	}

	/**
	 * Resets the handler and sets the tree it starts from; the caller has made this handler
	 * current.
	 * @param attributes The attributes of the element.
	 * @param start The tree before any child is read.
	 * @param side The side of turntables and transfer tables that name none.
	 */
	public void begin(final Attributes attributes, final Node start, final Direction side)
	{
		this.open().begin(attributes, start, TrackSide.valueOf(side.name()));
	}

	/**
	 * @return The tree.
	 */
	public Node getGroup()
	{
		return this.getParser().getTree();
	}
}
