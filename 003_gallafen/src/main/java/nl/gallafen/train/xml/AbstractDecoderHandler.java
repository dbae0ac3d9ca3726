package nl.gallafen.train.xml;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.Uid;
import nl.gallafen.train.model.VehicleDecoder;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Parser for elements which can also have decoder or module addresses.
 */
public abstract class AbstractDecoderHandler extends ConfigItemHandler {

    private Identifier decoderAddress;
    private DecoderType decoderType;
    private LengthUnit lengthUnit;

    @Override
    public void begin() {
        super.begin();
        // Resets the unit, address and type for each element, so no values carry over from the
        // previous one.
        lengthUnit = LengthUnit.defaultUnit;
        decoderAddress = Identifier.NONE;
        decoderType = DecoderType.NONE;
    }

    public AbstractDecoderHandler(ConfigContext context, int status) {
        super(context, status);
    }

    /**
     * Reads and sets the specified length unit.
     */
    protected final void readRange(String tag, Attributes atts) {
        lengthUnit = readLengthUnit(tag, atts);
    }

    /**
     * Reads and returns length.
     */
    protected final float readValue(String tag, CharSequence text) {
        // The length is read in the unit set by readRange, or in the default unit if none was
        // read.
        return readLength(tag, text, lengthUnit);
    }

    /**
     * Reads the specified type type and remembers it as the current type.
     */
    protected final void readType(String tag, Attributes atts) {
        decoderType = AttributeReader.getEnum(tag, atts, "type", DecoderType.NONE);
    }

    /**
     * Reads the specified id and remembers it as decoder/module address.
     */
    protected final void readDecoderId(String tag, CharSequence text) {
        // The address is not taken over for the decoder type.
        if (decoderType != DecoderType.DECODER) {
            // With type DECODER the text is not stored, so applyDecoder later sees no defined
            // address and changes nothing.
            decoderAddress = nl.gallafen.util.xml.AttributeReader.parseId(tag, text);
        }
    }

    /**
     * Modify the given decoder accordingly the attributes set.
     */
    protected final void applyDecoder(VehicleDecoder decoder) {
        final Identifier address = this.decoderAddress;
        // With no defined address the decoder is left untouched.
        if (!address.isValid()) {
            return;
        }
        switch (decoderType) {
            case MODULE:
                // Set module address.
                decoder.setAddress(address);
                break;
            case NONE:
                // A short address becomes the uid when the decoder has none yet and supports one.
                if (!address.hasSubIndex() && address.hexDigitCount() <= 4
                        && !decoder.getUid().isSet()
                        && decoder.getDecoderType().getProtocol().supportsUid()) {
                    decoder.setUid(Uid.of(address.getShiftedInt(0)));
                } else {
                    decoder.setAddress(address);
                }
                break;
        }
    }

    /**
     * Reads an acceleration or deceleration: the "delay" in the "unit" attribute's unit (default
     * /60 s), as whole milliseconds, taken "step" speed steps at a time (default 1); a delay of 0
     * or none gives no simulation.
     */
    protected final MassSimulation readAcceleration(String tag, Attributes atts) {
        final int delay = (int) readUnit(tag, atts, TimeScale.S60)
                .convert(TimeScale.MS, AttributeReader.getFloat(tag, atts, "delay", 0f));
        if (delay == 0) {
            return MassSimulation.NONE;
        }
        return MassSimulation.of(delay, AttributeReader.getInt(tag, atts, "step", 1));
    }
}
