package nl.gallafen.train.parser;

import java.util.logging.Logger;

import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.tables.ShiftTable;
import nl.gallafen.train.tables.TransferTable;
import nl.gallafen.train.model.tables.TurnoutTable;
import nl.gallafen.train.track.model.Crossing;
import nl.gallafen.train.track.model.LinkedNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeSequence;
import nl.gallafen.train.track.model.RelayLink;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Handles a track layout element and its children (blocks, lanes, turnouts,
 * relays, crossings, turntables, transfer tables and shift tables) from the
 * parsed XML document.
 */
public final class TrackLayoutHandler extends ElementParser {

    private static final Logger LOGGER = Logger.getLogger(TrackLayoutHandler.class.getName());

    private final String elementName;
    private final ParserFactory parserFactory;

    /** Stack of the kinds of the currently open child elements. */
    private final ConnectionSet kinds = ConnectionSet.create(4);

    /**
     * Stack of frames, one per open table element. Each frame holds the table node first, then the
     * children attached so far.
     */
    private final ConnectionSet frames = ConnectionSet.create();

    private TrackSide defaultSide;
    private Node root;

    /**
     * Creates a new instance for handling a track layout.
     *
     * @param elementName the name of this root element
     * @param context the parser context
     * @param parserFactory the parser factory to parse track elements
     */
    public TrackLayoutHandler(
            String elementName,
            ParserContext context,
            ParserFactory parserFactory) {
        super(context);
        this.elementName = elementName;
        this.parserFactory = parserFactory;
    }

    public Node parseItem(String child, Attributes attributes) {
        return parserFactory.parse(child, attributes);
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    private TrackKind currentKind() {
        return kinds.isEmpty() ? TrackKind.NONE : (TrackKind) kinds.getLast();
    }

    private void attach(Node node) {
        // With no open frame, a node becomes the root and replaces any earlier one.
        if (frames.isEmpty()) {
            root = node;
        } else {
            ((ConnectionSet)frames.getLast()).add(node);
        }
    }

    private void pushFrame(Node node) {
        ConnectionSet frame = ConnectionSet.create(5);
        frame.add(node);
        frames.add(frame);
    }

    private void popFrame() {
        if (frames.isEmpty()) {
            return;
        }

        ConnectionSet frame = (ConnectionSet)frames.removeLast();
        // The first entry is the table itself and the rest are its children.
        Node node = (Node) frame.removeFirst();
        if (!frame.isEmpty()) {
            // A NodeSequence takes all its children. A LinkedNode only combines with the first child,
            // and any others are dropped.
            if (node instanceof NodeSequence) {
                node = ((NodeSequence)node).withNodes(ImmutableList.copyOfList(frame));
            } else if (node instanceof LinkedNode) {
                node = ((LinkedNode)node).reparent((Node)frame.getFirst());
            }
        }

        // The finished node goes up into the enclosing frame, or becomes the root at the top
        // level.
        if (frames.isEmpty()) {
            root = node;
        } else {
            ((ConnectionSet)frames.getLast()).add(node);
        }
    }

    @Override
    public final void reset() {
        root = null;
        // The kinds stack is not cleared here. It stays balanced only when every start has a
        // matching end.
        frames.clear();
        defaultSide = TrackSide.NONE;
    }

    /**
     * Resets the handler and sets the properties of the root element for the
     * track layout.
     *
     * @param root the root of the track layout
     * @param defaultSide the default side for turntables and transfer tables
     */
    public void begin(Attributes attributes, Node root, TrackSide defaultSide) {
        // Must run before the fields are set, because reset clears root and defaultSide.
        reset();
        this.root = root;
        this.defaultSide = defaultSide;
    }

    @Override
    public final void startChild(String child, Attributes attributes) {
        if ("block".equals(child) || "lane".equals(child)) {
            // Leaves get no frame and are attached right away to the enclosing table or the root.
            kinds.add(TrackKind.LEAF);
            attach(parseItem(child, attributes));
        } else if ("turnout".equals(child)) {
            kinds.add(TrackKind.TURNOUT);
            // Each table element pushes a kind and a frame together, and endChild pops both.
            TrainSettings tag = (TrainSettings) childOf(TrainSettings.class, child, attributes);
            int port = offsetOf(child, attributes);
            pushFrame(new TurnoutTable(tag, port, ImmutableList.empty()));
        } else if ("relay".equals(child)) {
            kinds.add(TrackKind.RELAY);
            Relay tag = (Relay)childOf(Relay.class, child, attributes);
            RelayState state = parseRelayState(child, attributes);
            pushFrame(new RelayLink(tag, state));
        } else if ("crossing".equals(child)) {
            kinds.add(TrackKind.CROSSING);
            TwinSwitchable tag = (TwinSwitchable)childOf(TwinSwitchable.class, child, attributes);
            CrossingState state = parseCrossingState(child, attributes);
            pushFrame(new Crossing(tag, state));
        } else if ("turntable".equals(child)){
            kinds.add(TrackKind.TURNTABLE);
            TurnoutControl tag = (TurnoutControl)childOf(TurnoutControl.class, child, attributes);
            TrackSide side = sideOf(child, attributes);
            int port = offsetOf(child, attributes);
            pushFrame(new TurnoutTable(tag, side, port, ImmutableList.empty()));
        } else if ("transfer-table".equals(child)) {
            kinds.add(TrackKind.TRANSFER_TABLE);
            TrainPorts tag = (TrainPorts)childOf(TrainPorts.class, child, attributes);
            TrackSide side = sideOf(child, attributes);
            int port = offsetOf(child, attributes);
            pushFrame(new TransferTable(tag, side, port));
        } else if ("shift-table".equals(child)) {
            kinds.add(TrackKind.SHIFT_TABLE);
            ShiftTableSettings tag = (ShiftTableSettings) childOf(ShiftTableSettings.class, child, attributes);
            int port = offsetOf(child, attributes);
            pushFrame(new ShiftTable(tag, port));
        } else {
            skipChild(child);
        }
    }

    private TrackSide sideOf(String child, Attributes attributes) {
        // When the side attribute is missing, this falls back to the default side given to begin.
        return AttributeReader.readEnum(child, attributes, "side", defaultSide);
    }

    private static int offsetOf(String child, Attributes attributes) {
        return AttributeReader.readInt(child, attributes, "offset", 0);
    }

    private TrackElement childOf(Class type, String child, Attributes attributes) {
        // A missing name is read as empty rather than rejected.
        return findTrackElementOfType(AttributeReader.readNameOrEmpty(child, attributes), type);
    }

    @Override
    public void endChild(String child, CharSequence chardata) {
        switch (currentKind()) {
            // With no open element, text is skipped. Skipped children push no kind, so their end
            // tags are also seen here only when no layout element is open.
            case NONE:
                skipText(child);
                break;
            case LEAF:
                kinds.removeLast();
                break;
            default:
                // The frame is popped before the kind, which keeps the two stacks in step.
                popFrame();
                kinds.removeLast();
        }
    }

    /***
     * Returns the root of the track layout. If the track layout is empty, this is {@code null}.
     */
    public final Node getRoot() {
        return root;
    }

    /***
     * Returns the root of the track layout. If the track layout is empty, this is {@code null}.
     */
    public final Node getTree() {
        return getRoot();
    }

    @Override
    public Object getResult() {
        return getTree();
    }
}
