package nl.gallafen.train.model;

/**
 * Action that moves a light to a color over a transition time.
 */
public final class LightAction extends TrackAccessory {

    private final LightIntensity intensity;

    public LightAction(LightAccessory light, LightIntensity intensity, int index) {
        super(light, ElementType.LIGHT, index);

        this.intensity = intensity;
    }

    @Override
    public final ActionType getEventType() {
        return ActionType.LIGHT_STATE;
    }

    public final LightIntensity getIntensity() {
        return intensity;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + intensity.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        return isSameAs((LightAction)other);
    }

    public boolean isSameAs(LightAction other) {
        return sameAs(other)
                && intensity.equals(other.intensity);
    }

    @Override
    public Marker getBinding() {
        return intensity.getColor();
    }

    @Override
    public Action2 withId(int index) {
        if (getId() == index)
            return this;

        return new LightAction((LightAccessory)getHost(), intensity, index);
    }
}
