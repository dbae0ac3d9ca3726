package nl.gallafen.train.xml;


import lombok.SneakyThrows;

import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.protocol.AnalogProtocol;
import nl.gallafen.train.control.protocol.BaseProtocol;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.FmzProtocol;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.control.protocol.MccProtocol;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.control.protocol.MultiProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Uid;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;
import nl.gallafen.xml.parse.AbstractElementHandler;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Base of the handlers that read one element of a layout configuration file; it gives them the
 * configuration context and the layout being filled.
 */
public abstract class ElementHandler extends AbstractElementHandler {

    /** The context of the file being read. */
    protected final ConfigContext context;

    /**
     * Creates a handler reading into the given context.
     * @param context The configuration context; also the handler stack.
     */
    protected ElementHandler(ConfigContext context) {
        super(context);
        this.context = context;
    }

    /**
     * Gets the layout being read.
     */
    public final TrainContext getLayout() {
        return context.getLayout();
    }

    /**
     * Finds a feedback of the layout by name.
     * @param name The name of the feedback.
     * @return The feedback, null when the layout holds none of that name.
     */
    protected final RailItem findFeedback(String name) {
        return (RailItem) getLayout().getFeedbackManager().get(name);
    }

    /**
     * Finds a booster of the layout by name.
     * @param name The name of the booster.
     * @return The booster, null when the layout holds none of that name.
     */
    protected final Accessory findBooster(String name) {
        return (Accessory) getLayout().getAccessoryFactory().get(name);
    }

    /**
     * Finds an accessory (turnout, signal, relay, crossing and the like) of the layout by name.
     * @param name The name of the accessory.
     * @return The accessory, null when the layout holds none of that name.
     */
    protected final TrackElement findAccessory(String name) {
        return (TrackElement) getLayout().getAccessoryFactory2().get(name);
    }

    /**
     * Reads the "name" attribute of a reference element and looks the item up.
     * @param tag The element name.
     * @param attrs The attributes.
     * @param items The items the name refers to.
     * @return The item named, null when the name is missing or unknown.
     */
    protected static ResourceItem findReference(String tag, Attributes attrs, NamedList items) {
        String name = AttributeReader.readName(tag, attrs);
        return name.isEmpty() ? null : items.get(name);
    }

    /**
     * Reads the required "name" attribute of an element and gives the item of that name.
     * @param tag The element name.
     * @param attrs The attributes.
     * @param items The items the name refers to.
     * @return The item named, typed as the caller holds it.
     */
    @SneakyThrows
    @SuppressWarnings("unchecked")
    protected static <T> T createFrom(String tag, Attributes attrs, NamedList items) {
        String name = AttributeReader.readName(tag, attrs);
        ResourceItem item = items.get(name);
        if (item == null)
            throw XmlExceptions.wrongAttributeValue(tag, "name", name);
        return (T) item;
    }

    /**
     * Reads an "interface" element: links the item to the interface its "name" attribute names,
     * else to the one its "slot" attribute counts among the interfaces that can control it, else,
     * when asked to, to the first interface that can control it.
     * @param tag The element name.
     * @param attrs The attributes.
     * @param holder The item to link.
     * @param useFirst Whether to fall back on the first interface that can control the item.
     * @return The interface linked, null when none was found; the item then keeps its interface.
     */
    protected final Controller readInterface(String tag, Attributes attrs, TrainHolder holder, boolean useFirst) {
        final DeviceRegistry interfaces = getLayout().getDeviceRegistry();
        final ControlType type = holder.getControl();

        final String name = AttributeReader.readName(tag, attrs);
        if (!name.isEmpty()) {
            final Controller named = (Controller) interfaces.get(name);
            if (named != null && named.supports(type)) {
                holder.setTrain(named);
                return named;
            }
        }

        final int slot = AttributeReader.getInt(tag, attrs, "slot", 0);
        if (slot > 0) {
            int index = 1;
            for (final Controller candidate : (Iterable<Controller>) interfaces) {
                if (candidate.supports(type)) {
                    if (index == slot) {
                        holder.setTrain(candidate);
                        return candidate;
                    }
                    ++index;
                }
            }
        }

        if (useFirst) {
            for (final Controller candidate : (Iterable<Controller>) interfaces) {
                if (candidate.supports(type)) {
                    holder.setTrain(candidate);
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Links an item that has no interface yet to the first interface that can control it; an item
     * already linked keeps its interface.
     * @param holder The item to link.
     */
    protected final void assignInterface(TrainHolder holder) {
        if (holder.getTrain() == null) {
            final ControlType type = holder.getControl();
            for (final Controller candidate : (Iterable<Controller>) getLayout().getDeviceRegistry()) {
                if (candidate.supports(type)) {
                    holder.setTrain(candidate);
                    break;
                }
            }
        }
    }

    /**
     * Clears the state left from the previous element; called by {@link #begin()}.
     */
    public void reset() {
        // nothing to clear by default
    }

    @Override
    public void begin() {
        reset();
    }

    @Override
    public void onChildStart(String subElementName, Attributes attrs) {
        rejectSubtag(subElementName);
    }

    @Override
    public void onChildText(String subElementName, CharSequence content) {
        unexpectedText(subElementName);
    }

    /**
     * Text ended outside a known child: the handler's own end tag ends it, any other is refused.
     * @param subElementName The name of the ending element.
     */
    @SneakyThrows
    protected void unexpectedText(String subElementName) {
        if (!elementName().equals(subElementName))
            throw XmlExceptions.noSubtagAllowed(elementName(), subElementName);
        end();
    }

    /**
     * Reads the "unit" attribute of a length.
     * @param tag The element name.
     * @param attrs The attributes.
     * @return The unit named, the default unit when none is named.
     */
    protected final LengthUnit readLengthUnit(String tag, Attributes attrs) {
        return readLengthUnitOrDefault(tag, attrs, LengthUnit.defaultUnit);
    }

    /**
     * Reads the "unit" attribute of a length.
     * @param tag The element name.
     * @param attrs The attributes.
     * @param defaultUnit The unit to use when the attribute is missing.
     * @return The unit named, else the given default.
     */
    protected final LengthUnit readLengthUnitOrDefault(String tag, Attributes attrs, LengthUnit defaultUnit) {
        String unit = AttributeReader.getString(tag, attrs, "unit", "");
        return unit.isEmpty() ? defaultUnit : LengthUnit.parse(unit);
    }

    /**
     * Reads a length from element text.
     * @param tag The element name.
     * @param text The element text.
     * @param unit The unit the text is in.
     * @return The length in the default unit.
     */
    protected final float readLength(String tag, CharSequence text, LengthUnit unit) {
        return unit.scale(AttributeReader.parseFloat(tag, text));
    }

    /**
     * Reads a duration from element text.
     * @param tag The element name.
     * @param text The element text.
     * @param unit The unit the text is in.
     * @return The duration in seconds.
     */
    protected final double readDuration(String tag, CharSequence text, TimeScale unit) {
        return unit.toSeconds((double) AttributeReader.parseFloat(tag, text));
    }

    /**
     * Reads the "unit" attribute of a speed.
     * @param tag The element name.
     * @param attrs The attributes.
     * @return The unit named, the default unit when none is named.
     */
    protected static SpeedUnit readSpeedUnit(String tag, Attributes attrs) {
        return SpeedUnit.parse(AttributeReader.getString(tag, attrs, "unit", ""));
    }

    /**
     * Reads a "speed-limit" element: a positive "value" gives the same limit both ways, else
     * "forward" and "backward" are read on their own (each 0 when missing); all are converted by
     * the speed unit.
     * @param tag The element name.
     * @param attrs The attributes.
     */
    protected static SpeedLimit readSpeedLimit(String tag, Attributes attrs) {
        SpeedUnit unit = readSpeedUnit(tag, attrs);
        float limit = AttributeReader.getFloat(tag, attrs, "value", 0f);
        if (limit > 0f)
            return SpeedLimit.symmetric(unit.scale(limit));
        float forward = AttributeReader.getFloat(tag, attrs, "forward", 0f);
        float backward = AttributeReader.getFloat(tag, attrs, "backward", 0f);
        return SpeedLimit.of(unit.scale(forward), unit.scale(backward));
    }

    /**
     * Reads the "unit" attribute of a time.
     * @param tag The element name.
     * @param attrs The attributes.
     * @param defaultUnit The unit to use when the attribute is missing.
     * @return The unit named, else the given default.
     */
    protected final TimeScale readUnit(String tag, Attributes attrs, TimeScale defaultUnit) {
        String unit = AttributeReader.getString(tag, attrs, "unit", "");
        return unit.isEmpty() ? defaultUnit : TimeScale.fromName(unit);
    }

    /**
     * Reads the "unit" attribute of a length.
     * @param tag The element name.
     * @param attrs The attributes.
     * @param defaultUnit The unit to use when the attribute is missing.
     * @return The unit named, else the given default.
     */
    protected final LengthUnit readUnit(String tag, Attributes attrs, LengthUnit defaultUnit) {
        return readLengthUnitOrDefault(tag, attrs, defaultUnit);
    }


    /**
     * Reads the waiting of a "wait" element: a chance (default 100) of waiting between "min" and
     * "max", both defaulting to "duration" (default 0), in the "unit" attribute's unit (default
     * seconds) and converted to seconds, with a position and a reservation.
     * @param tag The element name.
     * @param attrs The attributes.
     */
    protected final WaitingChance readWait(String tag, Attributes attrs) {
        final TimeScale unit = readUnit(tag, attrs, TimeScale.S);
        final float duration = AttributeReader.getFloat(tag, attrs, "duration", 0f);
        final float min = unit.convert(TimeScale.S, AttributeReader.getFloat(tag, attrs, "min", duration));
        final float max = unit.convert(TimeScale.S, AttributeReader.getFloat(tag, attrs, "max", duration));
        final int chance = AttributeReader.getInt(tag, attrs, "chance", 100);
        final WaitPosition position = AttributeReader.getEnum(tag, attrs, "position", WaitPosition.DEFAULT);
        final WaitReservation reservation = AttributeReader.getEnum(tag, attrs, "reservation", WaitReservation.NONE);
        return WaitingChance.of(chance, min, max, position, reservation);
    }

    /**
     * Reads the "file" attribute of an image element and loads that image.
     * @param attrs The attributes.
     * @return The image, null when no file is named.
     */
    protected static ImageResource readImage(Attributes attrs) {
        String file = attrs.getValue("file");
        return file == null ? null : ImageResource.of(ResourceKey.of(FileLocation.of(file)));
    }

    /**
     * Reads the "uid" attribute of a decoder: its unique id as an unsigned number, hexadecimal
     * after a "0x" prefix, else decimal.
     * @param tag The element name.
     * @param attrs The attributes.
     * @return The id, none when the attribute is missing.
     */
    @SneakyThrows
    protected static Uid readUid(String tag, Attributes attrs) {
        String value = attrs.getValue("uid");
        if (value == null)
            return Uid.NONE;
        try {
            return value.startsWith("0x")
                    ? Uid.of(Integer.parseUnsignedInt(value.substring(2), 16))
                    : Uid.of(Integer.parseUnsignedInt(value));
        } catch (NumberFormatException ex) {
            throw XmlExceptions.wrongAttributeValue(tag, "uid", value);
        }
    }

    /**
     * Reads the "protocol" attribute of a decoder with the attributes that protocol needs:
     * "steps" (DCC and MULTI require it), "extended", "functions", "type" (Motorola, required),
     * "susi" and "dynamic". A missing protocol or "default" gives the default protocol.
     * @param tag The element name.
     * @param attrs The attributes.
     */
    @SneakyThrows
    protected static BaseProtocol readProtocol(String tag, Attributes attrs) {
        String value = attrs.getValue("protocol");
        if (value == null || "default".equals(value))
            return GenericProtocol.DEFAULT_INSTANCE;
        ProtocolType type = (ProtocolType) AttributeReader.parseEnumValue(ProtocolType.class, tag, "protocol", value);
        switch (type) {
        case ANALOG:
            return AnalogProtocol.INSTANCE;
        case DCC:
            return DccProtocol.forAddress(AttributeReader.getRequiredInt(tag, attrs, "steps"),
                    AttributeReader.getBoolean(tag, attrs, "extended", false));
        case FMZ:
            return FmzProtocol.INSTANCE;
        case MCC:
            return MccProtocol.forAddress(AttributeReader.getInt(tag, attrs, "steps", MccProtocol.ADDRESS_30.getAddress()));
        case MFX:
            return MfxProtocol.forBitWidth(AttributeReader.getInt(tag, attrs, "functions", MfxProtocol.DEFAULT.getBitWidth()));
        case MOTOROLA:
            return MotorolaProtocol.forVariant(
                    (MotorolaVariant) AttributeReader.getRequiredEnum(MotorolaVariant.class, tag, attrs, "type"));
        case MULTI:
            return MultiProtocol.forAddress(AttributeReader.getRequiredInt(tag, attrs, "steps"));
        case NONE:
            return GenericProtocol.DEFAULT_INSTANCE;
        case SELECTRIX:
            return SelectrixProtocol.forFlags(AttributeReader.getBoolean(tag, attrs, "susi", false),
                    AttributeReader.getBoolean(tag, attrs, "dynamic", false));
        case SELECTRIX2:
            return Selectrix2Protocol.forAddress(AttributeReader.getInt(tag, attrs, "steps", Selectrix2Protocol.DEFAULT.getAddress()));
        default:
            throw XmlExceptions.wrongAttributeValue(tag, "protocol", value);
        }
    }

    /**
     * Reads the required "state" attribute of a mapping element as a constant of the given enum.
     * @param type The enum class of the states.
     * @param tag The element name.
     * @param attrs The attributes.
     * @return The constant, typed as the caller holds it.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T readDevice(Class type, String tag, Attributes attrs) {
        return (T) AttributeReader.getRequiredEnum(type, tag, attrs, "state");
    }

    /**
     * Hands a child element to its handler after checking that the handler reads that element.
     * @param child The child handler.
     * @param tag The name of the child element.
     * @param attrs The attributes of the child element.
     */
    protected final void startChild(XmlElementHandler child, String tag, Attributes attrs) {
        if (!child.elementName().equals(tag))
            rejectSubtag(tag);
        enterChild(child, attrs);
    }
    // Lookups of the items an element refers to; an empty name refers to none.

    protected final Controller findBlock(String id) {
        return id.isEmpty() ? null : (Controller) getLayout().getDeviceRegistry().get(id);
    }

    protected final CarRoute findCarRoute(String id) {
        return id.isEmpty() ? null : (CarRoute) getLayout().getCarRouteFactory().get(id);
    }
}
