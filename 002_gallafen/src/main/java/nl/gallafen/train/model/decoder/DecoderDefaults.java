package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.util.ImmutableList;

/**
 * The configuration a vehicle gets with its decoder: the standard configuration variables of a
 * decoder with their factory values (28 speed steps). The address variable is left out: a vehicle's
 * address is its own, and a written default would give every vehicle the same one.
 */
public final class DecoderDefaults {

    /** The standard configuration variables, by number */
    public static final ParameterList DEFAULT = ParameterList.from(ImmutableList.of(
        new Parameter(2, DecoderType.DEFAULT, "Start voltage", 0),
        new Parameter(3, DecoderType.DEFAULT, "Acceleration", 0),
        new Parameter(4, DecoderType.DEFAULT, "Deceleration", 0),
        new Parameter(29, DecoderType.DEFAULT, "Configuration", 6)));

    private DecoderDefaults() {
    }
}
