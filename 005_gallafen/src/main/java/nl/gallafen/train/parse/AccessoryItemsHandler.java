/*
 * Turns a list of timed accessory actions into an ItemList. When no action is open, each start tag
 * of a supported kind looks up the named accessory through findAccessory and checks that it is the
 * matching accessory class. It then reads a state for that kind and a delay, and appends an
 * AccessoryItem. The state field records the open action, so nested tags go to startOther and the
 * next end tag closes the action. An unknown or wrong-kind accessory stops the section with an
 * exception, while an undefined state is only logged and that action is dropped.
 */
package nl.gallafen.train.parse;

import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.train.model.AccessoryItem;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.CrossingAccessory;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.ShiftTableAccessory;
import nl.gallafen.train.model.ShiftTableState;
import nl.gallafen.train.model.SignalAccessory;
import nl.gallafen.train.model.TransferTableAccessory;
import nl.gallafen.train.model.TransferTableState;
import nl.gallafen.train.model.TurnoutAccessory;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurntableAccessory;
import nl.gallafen.train.model.TurntableState;

import org.xml.sax.Attributes;

/**
 * Parses an {@code <items>} list of timed {@code (accessory, state, delay)}
 * actions. Only {@code <turnout>}, {@code <signal>}, {@code <relay>},
 * {@code <crossing>}, {@code <turntable>}, {@code <transfer-table>} and
 * {@code <shift-table>} actions are supported.
 */
public final class AccessoryItemsHandler extends SectionHandler {

    /**
     * Receives SEVERE messages for actions dropped because their state is undefined; those cases
     * are logged instead of thrown.
     */
    private static final Logger logger = Logger.getLogger(AccessoryItemsHandler.class.getName());

    /**
     * AccessoryItems in the order their tags appear; reset() clears it and getItemList wraps its
     * toList() result.
     */
    private final nl.gallafen.util.ObjectList items;
    /**
     * Set only by startItems, so getElementName returns null until the first start.
     */
    private String elementName;
    /**
     * NONE between actions; set to the action's kind on its start tag and back to NONE on the next
     * end tag, so only top-level children are read as actions.
     */
    private ItemsState state = ItemsState.NONE;

    public AccessoryItemsHandler(HandlerContext context) {
        super(context);
        items = nl.gallafen.util.ObjectList.create();
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public void reset() {
        // Only the collected items are cleared; state and elementName keep their values until the
        // next startItems.
        items.clear();
    }

    @Override
    public void start(Attributes attributes) {
        // Delegates with the default element name, so start and startItems prepare the handler the
        // same way.
        startItems("items", attributes);
    }

    /**
     * Public so a parent can parse the same content under another element name; the optional count
     * attribute, 0 when absent, is passed to resetCapacity as the initial capacity.
     */
    public void startItems(String aElementName, Attributes attributes) {
        int initialCapacity = nl.gallafen.util.xml.AttributeReader.readInt(aElementName, attributes, "count", 0);
        elementName = aElementName;
        items.resetCapacity(initialCapacity);
        // Starting in NONE makes the first child tag be read as an action even if an earlier parse
        // ended inside one.
        state = ItemsState.NONE;
    }

    @Override
    @SneakyThrows
    public void startElement(String aElementName, Attributes attributes) {
        // Only in NONE is a tag matched against the action kinds; inside an open action every tag,
        // even an action name, goes to startOther.
        switch (state) {
        case NONE:
            if ("turnout".equals(aElementName)) {
                state = ItemsState.TURNOUT;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                // A null result fails the instanceof test below, so in every branch a missing name
                // and an accessory of the wrong kind take the same error path.
                TrackElement turnout = findAccessory(name);
                if (turnout instanceof TurnoutAccessory) {
                    TurnoutState turnoutState = nl.gallafen.util.xml.AttributeReader.readEnum(aElementName, attributes, "state", TurnoutState.NONE);
                    // A state that isDefined rejects is only logged; the action is skipped,
                    // parsing goes on, and for turnouts and signals the delay is never read.
                    if (turnoutState.isDefined()) {
                        int delay = readDelay(aElementName, attributes);
                        items.add(new AccessoryItem(turnout, turnoutState, delay));
                    } else {
                        logger.severe("State '" + turnoutState + "' does not exist.");
                    }
                } else {
                    logger.severe("Accessory '" + name + "' does not exist or is not a turnout.");
                    // Throwing here ends the section; @SneakyThrows lets the exception from
                    // invalidValue be thrown even if it is a checked one.
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else if ("signal".equals(aElementName)) {
                state = ItemsState.SIGNAL;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                TrackElement signal = findAccessory(name);
                if (signal instanceof SignalAccessory) {
                    // The accepted aspects come from the named signal's own definition, so which
                    // aspect names pass depends on the signal.
                    Aspect2 signalState = readSignalAspect(((SignalAccessory) signal).getDefinition().getAspects(), aElementName, attributes);
                    if (signalState.isDefined()) {
                        int delay = readDelay(aElementName, attributes);
                        items.add(new AccessoryItem(signal, signalState, delay));
                    } else {
                        logger.severe("State '" + signalState + "' does not exist.");
                    }
                } else {
                    logger.severe("Accessory '" + name + "' does not exist or is not a signal.");
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else if ("relay".equals(aElementName)) {
                state = ItemsState.RELAY;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                TrackElement relay = findAccessory(name);
                if (relay instanceof Relay) {
                    // From relays on, the delay is read before the state check, and the value read
                    // is discarded when the state is undefined.
                    RelayState relayState = readRelayState(aElementName, attributes);
                    int delay = readDelay(aElementName, attributes);
                    if (relayState.isDefined()) {
                        items.add(new AccessoryItem(relay, relayState, delay));
                    } else {
                        logger.severe("State '" + relayState + "' does not exist.");
                    }
                } else {
                    logger.severe("Accessory '" + name + "' does not exist or is not a relay.");
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else if ("crossing".equals(aElementName)) {
                state = ItemsState.CROSSING;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                TrackElement crossing = findAccessory(name);
                if (crossing instanceof CrossingAccessory) {
                    CrossingState crossingState = readCrossingState(aElementName, attributes);
                    int delay = readDelay(aElementName, attributes);
                    if (crossingState.isDefined()) {
                        items.add(new AccessoryItem(crossing, crossingState, delay));
                    } else {
                        logger.severe("State '" + crossingState + "' does not exist.");
                    }
                } else {
                    logger.severe("Accessory '" + name + "' does not exist or is not a crossing.");
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else if ("turntable".equals(aElementName)) {
                state = ItemsState.TURNTABLE;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                TrackElement turntable = findAccessory(name);
                if (turntable instanceof TurntableAccessory) {
                    TurntableState turntableState = readTurntableState(aElementName, attributes);
                    int delay = readDelay(aElementName, attributes);
                    if (turntableState.isDefined()) {
                        items.add(new AccessoryItem(turntable, turntableState, delay));
                    } else {
                        logger.severe("State '" + turntableState + "' does not exist.");
                    }
                } else {
                    logger.severe("Accessory '" + name + "' does not exist or is not a turntable.");
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else if ("transfer-table".equals(aElementName)) {
                state = ItemsState.TRANSFER_TABLE;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                TrackElement transferTable = findAccessory(name);
                if (transferTable instanceof TransferTableAccessory) {
                    TransferTableState transferTableState = readTransferTableState(aElementName, attributes);
                    int delay = readDelay(aElementName, attributes);
                    if (transferTableState.isDefined()) {
                        items.add(new AccessoryItem(transferTable, transferTableState, delay));
                    } else {
                        logger.severe("State '" + transferTableState + "' does not exist.");
                    }
                } else {
                    logger.severe("Accessory '" + name + "' does not exist or is not a transfer table.");
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else if ("shift-table".equals(aElementName)) {
                state = ItemsState.SHIFT_TABLE;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                TrackElement shiftTable = findAccessory(name);
                if (shiftTable instanceof ShiftTableAccessory) {
                    ShiftTableState shiftTableState = readShiftTableState(aElementName, attributes);
                    int delay = readDelay(aElementName, attributes);
                    if (shiftTableState.isDefined()) {
                        items.add(new AccessoryItem(shiftTable, shiftTableState, delay));
                    } else {
                        logger.severe("State '" + shiftTableState + "' does not exist.");
                    }
                } else {
                    logger.severe("Accessory '" + name + "' does not exist or is not a shift table.");
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else {
                // Unsupported tags leave state at NONE, so their end tag is routed to endOther as
                // well.
                startOther(aElementName);
            }
            break;
        default:
            startOther(aElementName);
            break;
        }
    }

    @Override
    public void endElement(String aElementName, CharSequence value) {
        switch (state) {
        case NONE:
            endOther(aElementName);
            break;
        case TURNOUT:
        case SIGNAL:
        case RELAY:
        case CROSSING:
        case TURNTABLE:
        case TRANSFER_TABLE:
        case SHIFT_TABLE:
            // Any end tag while an action is open closes it; actions carry no text, so value is
            // ignored.
            state = ItemsState.NONE;
            break;
        default:
            break;
        }
    }

    /**
     * Reads the item's {@code delay} attribute, converted to whole milliseconds;
     * milliseconds are also the default unit.
     */
    private static int readDelay(String elementName, Attributes attributes) {
        nl.gallafen.util.DurationUnit unit = readDurationUnit(elementName, attributes, nl.gallafen.util.DurationUnit.MS);
        float delay = nl.gallafen.util.xml.AttributeReader.readFloat(elementName, attributes, "delay", 0f);
        // With the default millisecond unit, delay="2.6" gives Math.round(2.6f) = 3, and a missing
        // delay gives 0.
        return Math.round(unit.convert(nl.gallafen.util.DurationUnit.MS, delay));
    }

    public ItemList getItemList() {
        // Built from the current contents on each call; nothing is cleared here, so repeated calls
        // without reset see the same actions.
        return ItemList.of(items.toList());
    }

    public ItemList getItemListCopy() {
        // Returns exactly what getItemList returns, with no extra copy step of its own.
        return getItemList();
    }

    @Override
    public Object getResult() {
        return getItemListCopy();
    }
}
