package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * The type of a lane, as interlocking asks it before routing a train through the lane.
 */
public enum Tunnel implements InterlockCheck {
    NONE;

    private static final String KEY_PREFIX = "lane.type.";
    private final String label;

    Tunnel() {
        // Looked up once when the class loads, for example "lane.type.none".
        this.label = Messages.get(KEY_PREFIX + name().toLowerCase(Locale.ROOT));
    }

    /**
     * The known types, in declaration order; NONE is left out, as an editor's reset value.
     */
    public static ImmutableList validValues() {
        return ImmutableList.copyOf(values()).filter(type -> ((Tunnel) type).isKnown());
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name();
    }

    /**
     * The speed limit through a lane of this type; 0 when the type sets no limit, as none does.
     */
    public int getSpeed() {
        return 0;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public boolean isKnown() {
        return this != NONE;
    }

    /**
     * A lane never moves, unlike a turntable.
     */
    @Override
    public boolean isLocked() {
        return false;
    }
}
