/*
 * Holds the shared state of an interface controller: a name, a decoder spec, and a concurrent map
 * of properties keyed by InterfaceChange. Values are read with getProperty, written silently with
 * setProperty, or passed to the control handler through publishProperty. trySetProperty stores a
 * type-checked value and, only when it differs from the previous one, tells the registered
 * listeners and then the handler. Function and speed-step counts are derived from decoder specs.
 */
package nl.gallafen.train.control;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import nl.gallafen.common.Equality;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListenerList;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.events.StateChangeListener;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * This class serves as a basis to implement Connection2 objects.
 */
public abstract class AbstractController2 implements Connection2 {

    /**
     * Volatile, so getDecoder sees a setDecoder write from another thread without the lock that
     * guards name; it starts as DccDecoder.STANDARD.
     */
    private volatile DecoderSpec decoder = DccDecoder.STANDARD;
    private static Logger log = Logger.getLogger(AbstractController2.class.getName());

    protected final ControlHandler connection;
    private final ListenerList listeners = ListenerList.create();
    private String name;

    /**
     * Keyed by InterfaceChange. A ConcurrentHashMap refuses null values, so setProperty with null
     * throws NullPointerException, while trySetProperty removes the entry instead.
     */
    private final Map values = new ConcurrentHashMap();

    /**
     * Constructor
     *
     * @param connection The control handler of the interface.
     */
    protected AbstractController2(ControlHandler connection) {
        this.connection = connection;
        // getInterfaceType() is called from the constructor, so a subclass implementation must not rely on
        // its own fields being initialised yet.
        name = getInterfaceType().name();
        // These puts go straight into the map, so no listener or handler hears of the initial
        // values.
        setProperty(InterfaceChange.DESCRIPTION, "");
        setProperty(InterfaceChange.CONTROL_TYPES, getInterfaceType().getControlTypes());
        setProperty(InterfaceChange.DEVICES, DeviceCategory.EMPTY);
        setProperty(InterfaceChange.MEASUREMENTS, DeviceInfo.EMPTY);
    }

    public Layout getLayout() {
        return connection.getListener();
    }

    /**
     * Retrieves the control handler of this interface
     *
     * @return This interface's control handler.
     */
    protected ControlHandler getConnection() {
        return connection;
    }

    /**
     * Retrieves the user-assigned name of this interface.
     *
     * @return The name of this interface.
     */
    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public EnumSet getControlTypes() {
        // Returns a copy, so changes made by the caller never reach the stored set.
        return EnumSet.copyOf(getControlTypesField());
    }

    private EnumSet getControlTypesField() {
        return (EnumSet) getProperty(InterfaceChange.CONTROL_TYPES);
    }

    public void setControlTypes(EnumSet types) {
        // Types the interface type does not support are dropped, so the stored set is always a
        // subset of what getInterfaceType() supports.
        EnumSet cachedTypes = filterSupported(types);
        publishProperty(InterfaceChange.CONTROL_TYPES, cachedTypes);
    }

    /**
     * Builds a new set with only the types the interface type supports and leaves the argument
     * unchanged: for {A, B} where only A is supported, the result is {A}.
     */
    private EnumSet filterSupported(EnumSet types) {
        EnumSet supported = EnumSet.noneOf(ControlType.class);
        InterfaceType type = getInterfaceType();
        for (ControlType ct : (Iterable<ControlType>) types) {
            if (type.supportsControlType(ct)) {
                supported.add(ct);
            }
        }
        return supported;
    }

    public boolean isSupported(ControlType type) {
        return getControlTypesField().contains(type);
    }

    public boolean hasControlType(ControlType type) {
        // The same question as isSupported, so a subclass that narrows isSupported narrows this too.
        return isSupported(type);
    }

    public final String getDescription() {
        return (String) getProperty(InterfaceChange.DESCRIPTION);
    }

    public final void setDescription(String text) {
        publishProperty(InterfaceChange.DESCRIPTION, text);
    }

    public Object getProperty(InterfaceChange category) {
        return values.get(category);
    }

    public void setProperty(InterfaceChange category, Object value) {
        values.put(category, value);
    }

    protected void publishProperty(InterfaceChange category, Object value) {
        // Hands the value and this controller to the control handler; the property map is not
        // written here.
        connection.bindWith(this, category, value);
    }

    protected final int getIntProperty(InterfaceChange category) {
        final Object value = getProperty(category);
        // Null or non-numeric values read as 0, and a Long or Double is cut down by intValue.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    protected final void setIntProperty(InterfaceChange category, int value) {
        publishProperty(category, value);
    }

    public boolean trySetProperty(InterfaceChange type, Object value) {
        final Object oldvalue;
        // A null value removes the entry rather than storing it, because the map refuses nulls.
        if (value == null) {
            oldvalue = values.remove(type);
        } else if (type.getValueType().isAssignableFrom(value.getClass())) {
            oldvalue = values.put(type, value);
        } else {
            log.severe("Cannot put object of type " + value.getClass() + " into " + type);
            return false;
        }
        // Compares the new value with the one it replaced; putting an equal value returns false
        // and notifies nobody.
        final boolean changed = !Equality.equalObjects(value, oldvalue);
        if (changed) {
            notifyChanged(type);
        }
        return changed;
    }

    protected void logError(String text) {
        log.severe(text);
    }

    public int functionCount(DecoderSpec decoderType) {
        return decoderType.getFunctionCount();
    }

    public int maxFunctionIndex(DecoderSpec decoderType) {
        // Highest function index, never below 0: 29 functions give 28, and 0 functions give 0
        // rather than -1.
        return Math.max(functionCount(decoderType) - 1, 0);
    }

    public boolean isMultiUnit(Locomotive2 loc) {
        // A locomotive with a second address above 0 counts as multi-unit.
        return loc.getSecondAddress() > 0;
    }

    /**
     * A multi-unit locomotive gets maxFunctionIndex extra functions: with 29 functions, a single
     * unit gives 29 and a multi-unit 29 + 28 = 57.
     */
    public int totalFunctions(Locomotive2 loc) {
        final DecoderSpec decoderType = loc.getDecoder();
        int count = functionCount(decoderType);
        if (isMultiUnit(loc)) {
            count += maxFunctionIndex(decoderType);
        }
        return count;
    }

    public int speedSteps(DecoderSpec decoderType) {
        return decoderType.getSpeedSteps();
    }

    public void addListener(StateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateChangeListener listener) {
        listeners.remove(listener);
    }

    protected ImmutableSet getListeners() {
        return listeners.snapshot();
    }

    protected void notifyChanged(InterfaceChange type) {
        // Listeners are told first, then the control handler; an exception thrown by a listener
        // ends the loop before the handler is reached.
        for (StateChangeListener listener : (Iterable<StateChangeListener>)getListeners()) {
            listener.onStateChange(this, type);
        }
        connection.bind(this, type);
    }

    /**
     * All three scales return Scale.NONE unless a subclass overrides them.
     */
    public Scale getScale() {
        return Scale.NONE;
    }

    public Scale getMeasureScale() {
        return Scale.NONE;
    }

    public Scale getDisplayScale() {
        return Scale.NONE;
    }

    public DecoderSpec getDecoder() {
        return decoder;
    }

    public void setDecoder(DecoderSpec decoder) {
        this.decoder = decoder;
    }
}
