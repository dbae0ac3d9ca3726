package nl.gallafen.train.xml;

import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.tables.TurnoutTable;
import nl.gallafen.train.track.model.Crossing;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.LinkedNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeSequence;
import nl.gallafen.train.track.model.RelayLink;
import nl.gallafen.train.track.model.ShiftTable;
import nl.gallafen.train.track.model.TransferTable;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Reads an element holding a tree of group nodes: leaves (block, lane) are made by the
 * {@code ElementCreator}, tables (turnout, relay, crossing, turntable, transfer-table,
 * shift-table) take the nodes nested in them.
 */
public final class GroupNodeHandler extends ElementHandler
{
	/** The name of the element read. */
	private final String name;
	/** Makes the leaves. */
	private final ElementCreator creator;
	/** One entry per open child element: true for a leaf, false for a table. */
	private final ObjectList leaves = ObjectList.create();
	/** One frame per open table: the table node first, then the nodes read inside it. */
	private final ObjectList frames = ObjectList.create();
	/** The side of turntables and transfer tables that name none. */
	private Direction defaultSide;
	/** The tree read. */
	private Node root;

	/**
	 * Creates a new instance.
	 * @param elementName The name of the element read.
	 * @param context The {@code ConfigContext}.
	 * @param creator Makes the leaves from their attributes.
	 */
	public GroupNodeHandler(final String elementName, final ConfigContext context, final ElementCreator creator)
	{
		super(context);
		this.name = elementName;
		this.creator = creator;
	}

	@Override
	public String elementName()
	{
		return this.name;
	}

	/**
	 * Makes a leaf from the attributes of a tag.
	 * @param tag The name of the tag.
	 * @param attributes The attributes.
	 * @return The new leaf.
	 */
	public GroupNode parse(final String tag, final Attributes attributes)
	{
		return this.creator.parse(tag, attributes);
	}

	@Override
	public void reset()
	{
		this.root = null;
		this.leaves.clear();
		this.frames.clear();
		this.defaultSide = Direction.NONE;
	}

	/**
	 * Resets the handler and sets the tree it starts from.
	 * @param attributes The attributes of the element.
	 * @param start The tree before any child is read.
	 * @param side The side of turntables and transfer tables that name none.
	 */
	public void begin(final Attributes attributes, final Node start, final Direction side)
	{
		// reset clears root and side, so it runs before they are set
		this.reset();
		this.root = start;
		this.defaultSide = side;
	}

	@Override
	public void onChildStart(final String tag, final Attributes attributes)
	{
		if ("block".equals(tag) || "lane".equals(tag))
		{
			this.leaves.add(Boolean.TRUE);
			this.attach(this.parse(tag, attributes));
		}
		else if ("turnout".equals(tag))
		{
			this.leaves.add(Boolean.FALSE);
			this.pushFrame(new TurnoutTable((TurnoutControl) this.childOf(TurnoutControl.class, tag, attributes),
				offsetOf(tag, attributes)));
		}
		else if ("relay".equals(tag))
		{
			this.leaves.add(Boolean.FALSE);
			this.pushFrame(new RelayLink((Relay) this.childOf(Relay.class, tag, attributes),
				AttributeReader.getEnum(tag, attributes, "state", RelayState.NONE)));
		}
		else if ("crossing".equals(tag))
		{
			this.leaves.add(Boolean.FALSE);
			this.pushFrame(new Crossing((TwinSwitchable) this.childOf(TwinSwitchable.class, tag, attributes),
				AttributeReader.getEnum(tag, attributes, "state", CrossingState.NONE)));
		}
		else if ("turntable".equals(tag))
		{
			this.leaves.add(Boolean.FALSE);
			this.pushFrame(new TurnoutTable(this.childOf(TurnoutControl.class, tag, attributes),
				TrackSide.valueOf(this.sideOf(tag, attributes).name()), offsetOf(tag, attributes), ImmutableList.empty()));
		}
		else if ("transfer-table".equals(tag))
		{
			this.leaves.add(Boolean.FALSE);
			this.pushFrame(new TransferTable((TrainPorts) this.childOf(TrainPorts.class, tag, attributes),
				this.sideOf(tag, attributes), offsetOf(tag, attributes)));
		}
		else if ("shift-table".equals(tag))
		{
			this.leaves.add(Boolean.FALSE);
			this.pushFrame(new ShiftTable((Decoder) this.childOf(Decoder.class, tag, attributes),
				offsetOf(tag, attributes)));
		}
		else
		{
			this.rejectSubtag(tag);
		}
	}

	@Override
	public void onChildText(final String tag, final CharSequence text)
	{
		if (this.leaves.isEmpty())
		{
			// no child open: this is the end of the element itself
			this.unexpectedText(tag);
		}
		else
		{
			// the frame goes before the entry, which keeps the two stacks in step
			if (!((Boolean) this.leaves.last()).booleanValue())
			{
				this.popFrame();
			}
			this.leaves.pop();
		}
	}

	/**
	 * A leaf or a finished table goes into the open table, else it becomes the tree.
	 * @param node The node.
	 */
	private void attach(final Node node)
	{
		if (this.frames.isEmpty())
		{
			this.root = node;
		}
		else
		{
			((ObjectList) this.frames.last()).add(node);
		}
	}

	private void pushFrame(final Node node)
	{
		final ObjectList frame = ObjectList.withCapacity(5);
		frame.add(node);
		this.frames.add(frame);
	}

	private void popFrame()
	{
		final ObjectList frame = (ObjectList) this.frames.pop();
		// the first entry is the table itself, the rest are its nodes
		Node node = (Node) frame.first();
		frame.removeAt(0);
		if (!frame.isEmpty())
		{
			// a sequence takes all its nodes, a linked node only the first
			if (node instanceof NodeSequence)
			{
				node = ((NodeSequence) node).withNodes(frame.toImmutable());
			}
			else if (node instanceof LinkedNode)
			{
				node = ((LinkedNode) node).reparent((Node) frame.first());
			}
		}
		this.attach(node);
	}

	private Direction sideOf(final String tag, final Attributes attributes)
	{
		return AttributeReader.getEnum(tag, attributes, "side", this.defaultSide);
	}

	private static int offsetOf(final String tag, final Attributes attributes)
	{
		return AttributeReader.getInt(tag, attributes, "offset", 0);
	}

	/**
	 * Finds the accessory the "name" attribute names.
	 * @return The accessory, null when there is none of that name or it is not of the given type.
	 */
	private TrackElement childOf(final Class type, final String tag, final Attributes attributes)
	{
		final TrackElement accessory = this.findAccessory(AttributeReader.readName(tag, attributes));
		return type.isInstance(accessory) ? accessory : null;
	}

	/**
	 * Returns the tree read; null when the element was empty and began with none.
	 * @return The tree.
	 */
	public Node getGroup()
	{
		return this.root;
	}

	@Override
	public Object getResult()
	{
		return this.getGroup();
	}
}
