package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

public enum BlockOption implements NamedElement {
    
    /** The block is electrified. */
    ELECTRIFIED(0x00, "block.electrified"),
    
    /** The block has a rack rail. */
    RACK(0x01, "track.rack"),
    
    /** The block has auto-signaling.  */
    AUTO_SIGNALS(0x02, "block.signals.auto"),
    
    /** Direction changes are forbidden in the block.  */
    NO_DIR_CHANGE(0x03, "block.direction.change.forbidden"),
    
    /** The block is short. */
    SHORT(0x04, "block.short"),
    
    /** The block is hidden. */
    HIDDEN(0x05, "block.hidden");
    
    /**
     * Codes 0..5 are used as lookup keys and must stay unique.
     */
    private static final EnumLookup LOOKUP = EnumLookup.of(values());
    
    public static final ImmutableSet getLookup() {
        return LOOKUP.all();
    }

    private final int code;
    
    private final String label;
    /**
     * Instantiates a new feature.
     *
     * @param code the code
     * @param key the message key to determine the label
     */
    BlockOption(int code, String key) {
        this.code = code;
        // The label is resolved from the message key once, when the enum is loaded.
        this.label = Messages.get(key);
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public BlockOption fromCode(int blockFeature) {
        // An unknown code returns this constant, not null.
        return (BlockOption) LOOKUP.get(blockFeature, this);
    }

    @Override
    public CodedValue byCode(int blockFeature) {
        return fromCode(blockFeature);
    }
}
