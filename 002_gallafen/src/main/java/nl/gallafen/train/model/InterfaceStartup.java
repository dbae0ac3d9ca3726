package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.Ordinal;

/**
 * Option flags of an interface: what it does when it starts and when its
 * connection drops.
 */
public enum InterfaceStartup implements CodedValue, NamedOrdinal, NamedElement {

    /**
     * Codes double as flag positions, so they must stay unique and stable.
     */
    INIT_ACCESSORIES    (0, "interface.startup.accessories"),
    INIT_VEHICLES       (1, "interface.startup.vehicles"),
    STOP_ON_DISCONNECT  (2, "interface.startup.stop");


    private static final CodeLookup lookup =
        CodeLookup.of(values());

    private final int code;
    private final String label;


    /**
     * All options, in code order.
     */
    public static final ImmutableSet defaultSet() {
        return lookup.all();
    }


    InterfaceStartup(int code, String key) {
        this.code = code;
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


    /**
     * Unknown codes fall back to INIT_ACCESSORIES, not null.
     */
    public InterfaceStartup fromCode(int code) {
        return (InterfaceStartup) lookup.get(code, INIT_ACCESSORIES);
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
