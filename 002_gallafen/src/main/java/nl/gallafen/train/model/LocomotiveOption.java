/*
 * Lists the locomotive option flags, each with a numeric code and a label resolved from a message
 * key when the enum loads. A CodeLookup built from all constants maps codes back to constants.
 * Both byCode and withOrdinal go through fromCode, because the code doubles as the ordinal.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.Ordinal;

/**
 * Option flags of a locomotive.
 */
public enum LocomotiveOption implements CodedValue, NamedOrdinal, NamedElement {

    DETECTED        (0, "vehicle.detected"),
    RACK            (1, "track.rack"),
    SYMMETRICAL     (2, "vehicle.symmetrical");


    /**
     * Built after the constants exist, since static initialisers run in declaration order.
     */
    private static final CodeLookup lookup =
        CodeLookup.of(values());

    private final int code;
    private final String label;


    public static final ImmutableSet all() {
        return lookup.all();
    }



    LocomotiveOption(int code, String key) {
        this.code = code;
        // The label is stored in a final field at class load, so a later change of locale does not
        // alter it.
        this.label = Messages.get(key);
    }


    @Override
    public int getCode() {
        return code;
    }


    /**
     * Localized label, which can be used for display
     */
    @Override
    public String getLabel() {
        return label;
    }


    @Override
    public String toString() {
        return label;
    }


    public LocomotiveOption fromCode(int code) {
        // Codes without a matching constant fall back to DETECTED instead of null.
        return (LocomotiveOption) lookup.get(code, DETECTED);
    }


    @Override
    public CodedValue byCode(int code) {
        return fromCode(code);
    }


    @Override
    public int getOrdinal() {
        return code;
    }


    @Override
    public Ordinal withOrdinal(int value) {
        return fromCode(value);
    }
}
