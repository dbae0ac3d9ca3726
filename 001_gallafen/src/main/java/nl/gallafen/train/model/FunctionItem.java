package nl.gallafen.train.model;

import java.util.Objects;

/**
 * One function of a vehicle, e.g. "light.main", as it sits at a function index.
 *
 * <p>{@code FunctionItem} values are immutable; equality compares every field.
 */
public final class FunctionItem implements Function2 {

    /** placeholder for an index whose function has an empty name */
    public static final FunctionItem EMPTY = new FunctionItem("", "", "", false, 0, false, 0);

    /** the "no function" entry of a selection; its name is {@code null} */
    public static final FunctionItem NONE = new FunctionItem(null, "", "", false, 0, false, 0);

    /**  the function's name, e.g. "light.main"; {@code null} for {@link #NONE} */
    private final String name;
    /**  the text shown for the function */
    private final String label;
    /**  the name of the image that shows the function; empty when it has none */
    private final String imageName;
    /**  {@code true} when the function is only on while pressed or for {@link #delay} ms */
    private final boolean momentary;
    /**  how long a momentary function stays on, in ms; 0 means until released */
    private final int delay;
    /**  {@code true} when the function's off state is shown as on */
    private final boolean inverted;
    /**  the function index used when no other one is given */
    private final int defaultIndex;

    public FunctionItem(String name, String label, String imageName, boolean momentary, int delay,
                        boolean inverted, int defaultIndex) {
        this.name = name;
        this.label = label;
        this.imageName = imageName;
        this.momentary = momentary;
        this.delay = delay;
        this.inverted = inverted;
        this.defaultIndex = defaultIndex;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getImageName() {
        return imageName;
    }

    public boolean isMomentary() {
        return momentary;
    }

    public int getDelay() {
        return delay;
    }

    public boolean isInverted() {
        return inverted;
    }

    public int defaultIndex() {
        return defaultIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, label, imageName, momentary, delay, inverted, defaultIndex);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final FunctionItem other = (FunctionItem) obj;
        return Objects.equals(name, other.name) && Objects.equals(label, other.label)
               && Objects.equals(imageName, other.imageName)
               && momentary == other.momentary && delay == other.delay
               && inverted == other.inverted && defaultIndex == other.defaultIndex;
    }

    @Override
    public String toString() {
        return name + " / " + label;
    }
}
