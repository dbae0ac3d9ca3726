/*
 * Builds one switchboard board from SAX callbacks: start creates a DefaultBoard and sizes it,
 * startChild and endElement then walk a state machine over its child tags, and endChild collects
 * delegated key mappings. A grid cursor (gridX, gridY) is shared across items. Each item tag
 * places its item at the cursor, and the item's end tag adds it to the board, pads it with
 * straight pieces when its size exceeds one and steps the cursor by its follow direction. Grid
 * tags reposition the cursor and block tags set a marker for later routable items. Nested tags
 * bind named model objects to the open item, and an unknown name fails the parse.
 */
package nl.gallafen.train.swing.switchboard;

import java.util.logging.Logger;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.textstyle.TextAlignment;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.layout2.BaseElementParser;
import nl.gallafen.train.layout2.KeyMappingsParser;
import nl.gallafen.train.layout2.LicenseException;
import nl.gallafen.train.layout2.ParserContext;
import nl.gallafen.train.layout2.XmlFormatUtil;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.render.BlockItem;
import nl.gallafen.train.swing.render.BlockMarker;
import nl.gallafen.train.swing.render.DecouplerItem;
import nl.gallafen.train.swing.render.FeedbackItem;
import nl.gallafen.train.swing.render.DirectionItem;
import nl.gallafen.train.swing.render.SensorHost;
import nl.gallafen.train.swing.render.Direction;
import nl.gallafen.train.swing.render.Refreshable;
import nl.gallafen.train.swing.render.LinkItem;
import nl.gallafen.train.swing.render.RelayComponent;
import nl.gallafen.train.swing.render.RoutableItem;
import nl.gallafen.train.swing.render.Placeable;
import nl.gallafen.train.swing.render.TurnoutItem;
import nl.gallafen.train.swing.render.SignalItem;
import nl.gallafen.train.swing.render.StraightItem;
import nl.gallafen.train.swing.render.TrackLayout;
import nl.gallafen.train.swing.render.TrackItem2;
import nl.gallafen.train.swing.render.TransferTableItem;
import nl.gallafen.train.swing.board.BuildingItem;
import nl.gallafen.train.swing.board.DefaultBoard;
import nl.gallafen.train.swing.board.ImageItem;
import nl.gallafen.train.swing.board.PlatformItem;
import nl.gallafen.train.swing.board.StationItem;
import nl.gallafen.train.swing.board.TextItem;
import nl.gallafen.train.swing.render.TrackPart;
import nl.gallafen.train.swing.render.signal.DetectorSwitch;
import nl.gallafen.train.swing.render.signal.DoubleSwitch;
import nl.gallafen.train.swing.render.TurnoutComponent;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.BufferItem;
import nl.gallafen.train.swing.render.CurveItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Event-driven parser for one switchboard element: startChild and endElement move through
 * ElementState, so each child tag is read only in the state of its enclosing item.
 */
public class SwitchboardReader
    extends BaseElementParser {

    /**
     * Logs a warning for an unknown block name, and a severe message before each invalid-attribute
     * error is raised for an unresolved name.
     */
    private static Logger logger = Logger.getLogger(SwitchboardReader.class.getName());

    /**
     * Delegate for a nested key-mappings element. It is appended to the parser context when that
     * tag starts, and its mappings are read back in endChild.
     */
    private final KeyMappingsParser keyMappingsReader;

    /**
     * Fetched from the layout once, then passed to the turnout, signal, combi-signal, decoupler,
     * relay, turntable and transfer-table items as they are created.
     */
    private final TrainFormatter symbols;
    /**
     * Passed to the feedback, turntable and transfer-table items.
     */
    private final ItemFormatter icons;
    /**
     * Passed to the label-aligned turnout, turntable, transfer-table and block items.
     */
    private final InfoFormatter blockIcons;

    /**
     * Board being filled. It is null until start runs, so startChild and endElement rely on start
     * having been called first.
     */
    private TrackLayout switchboard;
    /**
     * Item open between its start and end tags. Nested tags cast it to the type their state
     * implies (SensorHost, TrackPart, TextItem and so on), and it is cleared once added to the
     * board.
     */
    private LayoutElement item;
    /**
     * Grid cursor. Each new item is moved by (gridX, gridY), and the values carry over from item
     * to item, so consecutive items line up without explicit positions.
     */
    private int gridX;
    private int gridY;
    /**
     * Direction the cursor steps after an item ends. It is also the default start direction of the
     * next curve item.
     */
    private Direction follow = Direction.NONE;
    /**
     * Number of cells the current item spans along its direction. A value above one adds size - 1
     * straight pieces after the item when it ends.
     */
    private int size = 1;
    /**
     * Marker given to each routable item created while a block tag is open, and null outside one.
     */
    private BlockMarker block;

    /**
     * Parse position. A child state such as TURNOUT returns to its item state TURNOUT_ITEM on its
     * end tag, and an item state returns to NONE when the item's own end tag arrives.
     */
    private ElementState state = ElementState.NONE;

    public SwitchboardReader(ParserContext parser) {
        super(parser);

        keyMappingsReader = new KeyMappingsParser(parser);
        symbols = getLayout().getLayout();
        icons = getLayout().getDrawing();
        blockIcons = getLayout().getPalette();
    }

    public String getTagName() {
        return "switchboard";
    }

    /**
     * Leaves state untouched; start sets it to NONE itself after calling reset.
     */
    public void reset() {
        switchboard = null;
        item = null;
        size = 1;
        block = null;
        gridX = 0;
        gridY = 0;
        follow = Direction.NONE;
    }

    @Override
    public void start(Attributes attributes) throws SAXException {
        String element = getTagName();

        // Clears the item, size, block marker, grid cursor and follow direction from the previous
        // switchboard.
        this.reset();

        // <switchboard>
        String name = XmlAttributes.getRequiredString(element, attributes, "title");
        // A new board is created for each switchboard element, so getSwitchboard returns only the
        // most recently started one.
        switchboard = new DefaultBoard(name);

        // -1 marks a missing attribute. Both grid sizes must be present and non-negative for the
        // grid form; for example, gridWidth="20" without gridHeight falls through to the
        // width/height form.
        int gridWidth = XmlAttributes.getInt(element, attributes, "gridWidth", -1);
        int gridHeight = XmlAttributes.getInt(element, attributes, "gridHeight", -1);

        if ((gridWidth >= 0) && (gridHeight >= 0)) {
            switchboard.setGrid(gridWidth, gridHeight);
        }
        else {
            int width = XmlAttributes.getInt(element, attributes, "width", switchboard.getRotation());
            int height = XmlAttributes.getInt(element, attributes, "height", switchboard.getDirection());
            switchboard.setPosition(width, height);
        }

        // Starting in NONE means the first child tag is read as an item, grid, block or
        // key-mappings tag.
        state = ElementState.NONE;
    }

    /**
     * In NONE, a tag ending in "item" creates an item chosen by prefix; "grid", "block" and
     * "key-mappings" adjust the cursor, the marker or the delegate; and anything else is skipped.
     * In an item state only the child tags that item accepts are handled.
     */
    public void startChild(String element, Attributes attributes) throws SAXException {

        switch (state) {
        case NONE:
            // The suffix decides that the tag is an item, and the first matching prefix in the
            // chain below decides its type. Straight, curve, buffer, link, direction and block
            // items accept no nested tags and stay in the plain ITEM state.
            if (element.endsWith("item")) {
                this.state = ElementState.ITEM;

                if (element.startsWith("straight")) {
                    // tag:<straight-item>
                    item = new StraightItem();

                }
                else if (element.startsWith("curve")) {
                    // tag:<curve-item>
                    Direction dir = Direction.parse(attributes.getValue("start"), follow);
                    // Without a start attribute the curve begins in the direction the cursor last
                    // moved, which is the previous item's follow direction.
                    item = new CurveItem(dir);

                }
                else if (element.startsWith("buffer")) {
                    // tag:<buffer-item>
                    item = new BufferItem();

                }
                else if (element.startsWith("link")) {
                    // tag:<link-item>
                    item = new LinkItem();

                }
                else if (element.startsWith("direction")) {
                    // tag:<direction-item>
                    item = new DirectionItem();

                }
                else if (element.startsWith("feedback")) {
                    // Switching to FEEDBACK_ITEM lets a nested <feedback> tag bind a sensor to
                    // this item.
                    this.state = ElementState.FEEDBACK_ITEM;
                    // tag:<feedback-item>
                    TextDirection align = XmlAttributes.getEnum(TextDirection.class, element, attributes, "text",
                        TextDirection.HORIZONTAL);

                    item = new FeedbackItem(icons, align);

                }
                else if (element.startsWith("turnout")) {
                    this.state = ElementState.TURNOUT_ITEM;
                    // tag:<turnout-item>
                    TurnoutShape type = TurnoutShape.fromCode(attributes.getValue("type"));
                    // The step value defaults to 1 and is passed to both turnout classes.
                    int signal = XmlAttributes.getInt(element, attributes, "step", 1);

                    TextDirection align = XmlAttributes.getEnum(TextDirection.class, element, attributes, "text", null);

                    // A text attribute selects the component form, which also takes the label
                    // alignment and block icons; without it a plain TurnoutItem is built.
                    if (align != null) {
                        item = new TurnoutComponent(type, symbols, signal, blockIcons, align);

                    }
                    else {
                        item = new TurnoutItem(type, symbols, signal);
                    }

                }
                else if (element.startsWith("signal")) {
                    this.state = ElementState.SIGNAL_ITEM;
                    // tag:<signal-item>
                    SymbolKind type = this.readSignalType(element, attributes);
                    item = DetectorSwitch.create(type, symbols);

                }
                else if (element.startsWith("combi") && (0 < element.indexOf("signal"))) {
                    this.state = ElementState.SIGNAL_ITEM;
                    // tag:<combi-signal-item>
                    SymbolKind homeType = this.readSignalType(element, attributes, "home-type", SymbolKind.DE_HP0_1_2);
                    SymbolKind preType = this.readSignalType(element, attributes, "warning-type", SymbolKind.DE_VR0_1_2);
                    item = DoubleSwitch.create(homeType, preType, symbols);

                }
                else if (element.startsWith("decoupler")) {
                    this.state = ElementState.DECOUPLER_ITEM;
                    // tag:<decoupler-item>
                    item = new DecouplerItem(symbols);

                }
                else if (element.startsWith("relay")) {
                    // tag:<relay-item>
                    RelayType type = XmlAttributes.getEnum(RelayType.class, element, attributes, "type", RelayType.NONE);
                    // A missing type attribute yields RelayType.NONE.
                    this.state = ElementState.RELAY_ITEM;
                    item = new RelayComponent(type, symbols);

                }
                else if (element.startsWith("turntable")) {
                    this.state = ElementState.TURNTABLE_ITEM;
                    // tag:<turntable-item>
                    int pos = XmlAttributes.getInt(element, attributes, "offset", 0);
                    TextDirection align = XmlAttributes.getEnum(TextDirection.class, element, attributes, "text",
                        TextDirection.HORIZONTAL);
                    boolean showType = XmlAttributes.getBoolean(element, attributes, "show-type", true);
                    item = new SignalItem(symbols, icons, blockIcons, align, showType, pos);

                }
                else if (element.startsWith("transfer-table")) {
                    this.state = ElementState.TRANSFER_TABLE_ITEM;
                    // tag:<transfer-table-item>
                    TextDirection align = XmlAttributes.getEnum(TextDirection.class, element, attributes, "text",
                        TextDirection.HORIZONTAL);
                    item = new TransferTableItem(symbols, icons, blockIcons, align);

                }
                else if (element.startsWith("track")) {
                    this.state = ElementState.TRACK_ROUTE_ITEM;
                    // tag:<track-item>

                    item = new TrackItem2();

                }
                else if (element.startsWith("block")) {
                    // tag:<block-item>
                    TextDirection align = XmlAttributes.getEnum(TextDirection.class, element, attributes, "text",
                        TextDirection.HORIZONTAL);
                    item = new BlockItem(blockIcons, align);

                }
                else if (element.startsWith("station-item")) {
                    this.state = ElementState.STATION_ITEM;
                    // tag:<station-item>
                    item = new StationItem();

                }
                else if (element.startsWith("text")) {
                    this.state = ElementState.TEXT_ITEM;
                    // tag:<text-item>
                    item = new TextItem();

                }
                else if (element.startsWith("platform-item")) {
                    this.state = ElementState.PLATFORM_ITEM;
                    // tag:<platform-item>
                    item = new PlatformItem();

                }
                else if (element.startsWith("building-item")) {
                    this.state = ElementState.BUILDING_ITEM;
                    // tag:<building-item>
                    item = new BuildingItem();

                }
                else if (element.startsWith("image-item")) {
                    this.state = ElementState.IMAGE_ITEM;
                    // tag:<image-item>
                    item = new ImageItem();

                }
                else {
                    // Unknown item element.
                    throw XmlErrors.unknownElement(getTagName(), element);
                }

                // The attributes below apply to every item type. Direction defaults to NONE, and
                // only a defined direction is applied to the item.
                Direction dir = Direction.parse(attributes.getValue("direction"), Direction.NONE);
                // The layer defaults to 0, so by default the rotation is set to 0 whenever the
                // item's column is non-negative.
                int layer = XmlAttributes.getInt(element, attributes, "layer", 0);

                // This runs before positioning. Outside any block tag it passes null.
                if (item instanceof RoutableItem) {
                    ((RoutableItem) item).setBlockMarker(block);
                }

                // Move item to current grid position, and change direction.
                item.moveBy(gridX, gridY);

                if (dir.isDefined()) {
                    item.setLocation2(dir);
                }

                // For a visible item set the rotation.
                if ((layer >= 0) && (item.getColumn() >= 0)) {
                    item.setRotation(layer);
                }

                // Read now but used only when the item ends, to pad it with straight pieces.
                size = XmlAttributes.getInt(element, attributes, "size", 1);

                // Placeable items span gridWidth × gridHeight cells, each defaulting to 1.
                if (item instanceof Placeable) {
                    int w = XmlAttributes.getInt(element, attributes, "gridWidth", 1);
                    int h = XmlAttributes.getInt(element, attributes, "gridHeight", 1);

                    ((Placeable) item).setGridSize(w, h);
                }

                // Defaults to the item's own direction. For example, direction="east" with no
                // follow moves the cursor one cell east after the item, while an item with neither
                // attribute leaves the cursor where it is.
                follow = Direction.parse(attributes.getValue("follow"), dir);

            }
            else {

                // Absolute coordinates default to the current cursor and the shifts are added
                // afterwards. From (4,2), <grid shiftX="1"/> gives (5,2) and <grid gridX="0"
                // shiftY="-1"/> gives (0,1).
                if ("grid".equals(element)) {
                    this.state = ElementState.GRID;

                    // tag:<grid>
                    gridX = XmlAttributes.getInt(element, attributes, "gridX", gridX);
                    gridY = XmlAttributes.getInt(element, attributes, "gridY", gridY);

                    gridX += XmlAttributes.getInt(element, attributes, "shiftX", 0);
                    gridY += XmlAttributes.getInt(element, attributes, "shiftY", 0);

                }
                else if ("block".equals(element)) {
                    // Sets the block marker for the following items.

                    // tag:<block>
                    String id = XmlAttributes.getString(element, attributes, "name", "");
                    // An empty or missing name skips the lookup and produces a marker around null.
                    boolean known = id.length() > 0;
                    LayoutBlock blok = known ? this.findSegment(id) : null;

                    // An unknown name only logs a warning and keeps whatever marker was already
                    // set.
                    if ((blok == null) && known) {
                        logger.warning("Block '" + id + "' does not exist.");
                    }
                    else {
                        block = new BlockMarker(blok);
                    }

                }
                else if ("key-mappings".equals(element)) {
                    // <key-mappings>
                    this.state = ElementState.KEY_MAPPINGS;

                    ((ParserContext) context).appendChild(keyMappingsReader);

                    // Let the key mappings parser handle this start tag.
                    keyMappingsReader.start(attributes);

                }
                else {
                    this.skipElement(element);
                }
            }
            break;

        // Item tags ------------------------------------------------------------------
        case FEEDBACK_ITEM:
            // Inside a feedback item only <feedback> is handled, and its name must resolve to an
            // existing sensor.
            if ("feedback".equals(element)) {
                this.state = ElementState.FEEDBACK;
                // <feedback>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                Sensor feedback = this.findFeedback(id);

                if (feedback != null) {
                    ((SensorHost) item).setSensor(feedback);
                }
                else {
                    // A missing sensor is logged and then raised as an invalid name attribute,
                    // which stops the parse.
                    logger.severe("Feedback '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else {
                this.skipElement(element);
            }
            break;

        case TURNOUT_ITEM:
            if ("turnout".equals(element)) {
                this.state = ElementState.TURNOUT;
                // <turnout>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                Signal acc = this.findSignal(id);

                // The name must resolve to a TurnoutModel. Another signal type and a missing name
                // each raise with their own log message.
                if (acc instanceof TurnoutModel) {
                    ((TrackPart) item).attachTarget(acc);

                }
                else if (acc != null) {
                    logger.severe(id + "' is not a Turnout.");
                    throw XmlErrors.invalidAttribute(element, "name", id);

                }
                else {
                    logger.severe("Turnout '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            // As in other item states, unknown child tags of a turnout, signal, decoupler or
            // relay are skipped.
            else {
                this.skipElement(element);
            }
            break;

        case SIGNAL_ITEM:
            if ("signal".equals(element)) {
                this.state = ElementState.SIGNAL;
                // <signal>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                Signal acc = this.findSignal(id);

                // A signal item binds only to a SpeedControl, and does so through attachTarget, as
                // turnouts do.
                if (acc instanceof SpeedControl) {
                    ((TrackPart) item).attachTarget(acc);

                }
                else if (acc != null) {
                    logger.severe(id + "' is not a Signal.");
                    throw XmlErrors.invalidAttribute(element, "name", id);

                }
                else {
                    logger.severe("Signal '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else {
                this.skipElement(element);
            }
            break;

        case DECOUPLER_ITEM:
            if ("decoupler".equals(element)) {
                this.state = ElementState.DECOUPLER;
                // <decoupler>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                Signal acc = this.findSignal(id);

                // Decoupler, relay, turntable and transfer-table items bind through setTarget
                // instead of attachTarget. Each checks for its own model type.
                if (acc instanceof LayoutItem) {
                    ((TrackPart) item).setTarget(acc);

                }
                else if (acc != null) {
                    logger.severe(id + "' is not a Decoupler.");
                    throw XmlErrors.invalidAttribute(element, "name", id);

                }
                else {
                    logger.severe("Decoupler '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else {
                this.skipElement(element);
            }
            break;

        case RELAY_ITEM:
            if ("relay".equals(element)) {
                this.state = ElementState.RELAY;
                // <relay>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                Signal acc = this.findSignal(id);

                if (acc instanceof TrackSection) {
                    ((TrackPart) item).setTarget(acc);

                }
                else if (acc != null) {
                    logger.severe(id + "' is not a Relay.");
                    throw XmlErrors.invalidAttribute(element, "name", id);

                }
                else {
                    logger.severe("Relay '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else {
                this.skipElement(element);
            }
            break;

        case TURNTABLE_ITEM:
            if ("turntable".equals(element)) {
                this.state = ElementState.TURNTABLE;
                // <turntable>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                Signal acc = this.findSignal(id);

                if (acc instanceof TurntableDevice) {
                    ((TrackPart) item).setTarget(acc);

                }
                else if (acc != null) {
                    logger.severe(id + "' is not a Turntable.");
                    throw XmlErrors.invalidAttribute(element, "name", id);

                }
                else {
                    logger.severe("Turntable '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else if ("feedback".equals(element)) {
                this.state = ElementState.TURNTABLE_FEEDBACK;
                // <feedback>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                Sensor feedback = this.findFeedback(id);

                if (feedback != null) {
                    ((SensorHost) item).setSensor(feedback);
                }
                else {
                    logger.severe("Feedback '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else {
                this.skipElement(element);
            }
            break;

        case TRANSFER_TABLE_ITEM:
            if ("transfer-table".equals(element)) {
                this.state = ElementState.TRANSFER_TABLE;
                // <transfer-table>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                Signal acc = this.findSignal(id);

                if (acc instanceof NodeState) {
                    ((TrackPart) item).setTarget(acc);

                }
                else if (acc != null) {
                    logger.severe(id + "' is not a Transfer Table.");
                    throw XmlErrors.invalidAttribute(element, "name", id);

                }
                else {
                    logger.severe("Transfer Table '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else if ("feedback".equals(element)) {
                this.state = ElementState.TRANSFER_TABLE_FEEDBACK;
                // <feedback>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                Sensor feedback = this.findFeedback(id);

                if (feedback != null) {
                    ((SensorHost) item).setSensor(feedback);
                }
                else {
                    logger.severe("Feedback '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else {
                this.skipElement(element);
            }
            break;

        case TRACK_ROUTE_ITEM:
            if ("track".equals(element)) {
                this.state = ElementState.TRACK_ROUTE;
                // <track>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                // The track item binds an ActionSequence looked up by route name, and a missing
                // route fails the parse.
                ActionSequence track = this.findRoute(id);

                if (track != null) {
                    ((TrackItem2) item).setTrack(track);

                }
                else {
                    logger.severe("Track Route '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else {
                this.skipElement(element);
            }
            break;

        case STATION_ITEM:
            if ("station".equals(element)) {
                this.state = ElementState.STATION;
                // <station>
                String id = XmlAttributes.getRequiredString(element, attributes, "name");

                // Station names resolve to a BlockController2 through findStation.
                BlockController2 station = this.findStation(id);

                if (station != null) {
                    ((StationItem) item).setStation(station);
                }
                else {
                    logger.severe("Station '" + id + "' does not exist.");
                    throw XmlErrors.invalidAttribute(element, "name", id);
                }
            }
            else {
                this.skipElement(element);
            }
            break;

        case TEXT_ITEM:
            // Text item
            if ("text".equals(element)) {
                // Only the direction is set here (horizontal by default). The text content is
                // stored when </text> closes, in endElement.
                this.state = ElementState.TEXT;
                // <text>
                if (item instanceof TextItem) {
                    ((TextItem) item).setDirection(XmlAttributes.getEnum(TextDirection.class, element, attributes,
                        "direction", TextDirection.HORIZONTAL));
                }
            }
            else if ("color".equals(element)) {
                this.state = ElementState.COLOR;
                // <color>
                if (item instanceof TextItem) {
                    ((TextItem) item).setColor(XmlFormatUtil.readColor(element, attributes));
                }

            }
            else if ("font".equals(element)) {
                this.state = ElementState.FONT;
                // <font>
                if (item instanceof TextItem) {
                    ((TextItem) item).setFont(XmlFormatUtil.readFont(element, attributes));
                }

            }
            else if ("align".equals(element)) {
                // Both axes default to CENTER when their attribute is absent.
                this.state = ElementState.ALIGN;
                // <align>
                if (item instanceof TextItem) {
                    ((TextItem) item).setAlignment(XmlAttributes.getEnum(TextAlignment.class, element, attributes,
                        "horizontal", TextAlignment.CENTER), XmlAttributes.getEnum(TextAlignment.class, element,
                        attributes, "vertical", TextAlignment.CENTER));
                }

            }
            else {
                this.skipElement(element);
            }
            break;

        case IMAGE_ITEM:
            if ("image".equals(element)) {
                this.state = ElementState.IMAGE;

                if (item instanceof ImageItem) {
                    ImageItem imageItem = (ImageItem) item;

                    // The file defaults to an empty path, and the aspect ratio is kept unless the
                    // attribute says false.
                    String file = XmlAttributes.getString(element, attributes, "file", "");
                    boolean keep = XmlAttributes.getBoolean(element, attributes, "keep-aspect-ratio", true);

                    imageItem.setFilePath(file);
                    imageItem.setKeepAspectRatio(keep);
                }
            }
            else {
                this.skipElement(element);
            }
            break;

        // Covers ITEM and every child state such as TURNOUT, so tags nested deeper than one level
        // inside an item are skipped.
        default:
            this.skipElement(element);
        }
    }

    /**
     * Child states return to the state of the item that contains them. In the item states, the
     * default branch finishes the item when a tag ending in "item" closes.
     */
    public void endElement(String element, CharSequence text) throws LicenseException {

        switch (state) {
        case NONE:

            // Clearing the marker on </block> means items after it get a null marker.
            if ("block".equals(element)) {
                block = null;

            }
            else if (this.getTagName().equals(element)) {
                // The board is reset and the section completed only on the switchboard's own end
                // tag.
                switchboard.reset();
                this.completeSection();
            }
            break;

        case GRID:
            state = ElementState.NONE;
            break;

        case FEEDBACK:
            state = ElementState.FEEDBACK_ITEM;
            break;

        case TURNOUT:
            state = ElementState.TURNOUT_ITEM;
            break;

        case SIGNAL:
            state = ElementState.SIGNAL_ITEM;
            break;

        case DECOUPLER:
            state = ElementState.DECOUPLER_ITEM;
            break;

        case RELAY:
            state = ElementState.RELAY_ITEM;
            break;

        case TURNTABLE:
        case TURNTABLE_FEEDBACK:
            state = ElementState.TURNTABLE_ITEM;
            break;

        case TRANSFER_TABLE:
        case TRANSFER_TABLE_FEEDBACK:
            state = ElementState.TRANSFER_TABLE_ITEM;
            break;

        case TRACK_ROUTE:
            state = ElementState.TRACK_ROUTE_ITEM;
            break;

        case STATION:
            state = ElementState.STATION_ITEM;
            break;

        case TEXT:
            // The accumulated character data becomes the label text.
            if (item instanceof TextItem) {
                ((TextItem) item).setText(XmlAttributes.toText(element, text));
            }
            state = ElementState.TEXT_ITEM;
            break;

        case FONT:
        case ALIGN:
        case COLOR:
            state = ElementState.TEXT_ITEM;
            break;

        case IMAGE:
            state = ElementState.IMAGE_ITEM;
            break;

        default:
            // Only the item's own end tag ends it; the end tag of a skipped child leaves it open.
            if (!element.endsWith("item")) {
                break;
            }

            // Add item at track location
            switchboard.addItem(item);

            // Padding applies only to Refreshable items. Example: size 3, direction EAST, cursor
            // at (2,5) → straight pieces at (3,5) and (4,5), and a follow of EAST then leaves the
            // cursor at (5,5).
            if ((size > 1) && (item instanceof Refreshable)) {
                Refreshable container = (Refreshable) item;

                // Add straight track pieces to fill up grid
                Direction dir = item.getPosition();

                // Each pass first steps the cursor, then places a piece there, so the pieces
                // continue from the item's own cell.
                for (int i = 1; i < size; i++) {
                    this.shiftGridPosition(dir);

                    // Each piece copies the item's position and rotation, so it matches the item
                    // it extends.
                    StraightItem seg = new StraightItem();
                    seg.setLocation2(dir);
                    seg.setLocation2(container.getPosition());
                    seg.setRotation(container.getRotation());

                    // Move right to the end of the line
                    seg.moveBy(gridX, gridY);
                    // Add line at track location
                    switchboard.addItem(seg);
                }
            }

            // Steps past the item, or past its last padding piece; a NONE follow leaves the cursor
            // unchanged.
            this.shiftGridPosition(follow);

            // Prepare for next item
            item = null;

            // Returning to NONE lets the next sibling be read as a new item, grid, block or
            // key-mappings tag.
            state = ElementState.NONE;
        }
    }

    @Override
    public void endChild(XmlEndElement endPosition) throws LicenseException {
        // Only KEY_MAPPINGS needs work here: the delegate's mappings are copied into the board's
        // model and the state returns to NONE. In every other state the call passes straight to
        // super.
        switch (state) {
        case KEY_MAPPINGS:
            switchboard.getModel().setKeyMappings(keyMappingsReader.getMappings());
            state = ElementState.NONE;
            break;
        }

        super.endChild(endPosition);
    }

    /**
     * Gets the switchboard that was loaded.
     */
    public TrackLayout getSwitchboard() {
        return switchboard;
    }

    /**
     * Returns the board from the last start, or null if start has not run yet.
     */
    public Object getResult() {
        return this.getSwitchboard();
    }

    /**
     * Moves the current grid position one step in the given direction.
     */
    private void shiftGridPosition(Direction dir) {
        // Y grows southward, since NORTH decrements gridY, and a diagonal changes both axes; for
        // example, NORTH_EAST from (3,3) gives (4,2).
        switch (dir.getIndex()) {
        case Direction.NORTH_INDEX:
            gridY--;
            break;

        case Direction.NORTH_WEST_INDEX:
            gridX--;
            gridY--;
            break;

        case Direction.WEST_INDEX:
            gridX--;
            break;

        case Direction.SOUTH_WEST_INDEX:
            gridX--;
            gridY++;
            break;

        case Direction.SOUTH_INDEX:
            gridY++;
            break;

        case Direction.SOUTH_EAST_INDEX:
            gridX++;
            gridY++;
            break;

        case Direction.EAST_INDEX:
            gridX++;
            break;

        case Direction.NORTH_EAST_INDEX:
            gridX++;
            gridY--;
            break;

        default:
            // No direction, position unchanged.
            break;

        }
    }

}
