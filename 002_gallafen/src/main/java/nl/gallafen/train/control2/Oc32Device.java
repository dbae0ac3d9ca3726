/*
 * Describes the OC32 decoder family. It returns fixed product and family lists, the OC32 category
 * and 128-wide power grouping, while command providers come from Om32Filter. Its runtime state is
 * a ModuleDevice built around this decoder, and that device reads the decoder's options and flags.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class Oc32Device extends DecoderBase {
    private static final ImmutableList OC32_PRODUCTS = ImmutableList.of(FeedbackMode.OC32X, FeedbackMode.OC32,
            FeedbackMode.OM32, FeedbackMode.OM32_PULSE, FeedbackMode.DECODER63);

    private static final ImmutableList OC32_FAMILY = ImmutableList.singleton(FeedbackDevice.OC32);

    public Oc32Device(CommandStationContext context) {
        super(context);
    }

    @Override
    public ImmutableList getAspects(ElementType type) {
        // Returns the same five modes whatever element type is asked for.
        return OC32_PRODUCTS;
    }

    @Override
    public ImmutableList getFlags() {
        return OC32_FAMILY;
    }

    @Override
    public DecoderMode getCategory() {
        return DecoderMode.OC32;
    }

    @Override
    public DecoderProvider getProvider(ControlType type) {
        return Om32Filter.create(type, this);
    }

    @Override
    public boolean isSupported(ControlType type) {
        // Reports no control type as supported, even though getProvider still returns a provider.
        return false;
    }

    @Override
    public Grouping getPowerMode() {
        return Grouping.BY_128;
    }

    @Override
    public ControllerListener createState(Connection connection) {
        return new ModuleDevice(connection, this);
    }
}
