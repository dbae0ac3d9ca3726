package nl.gallafen.train.model;

/**
 * How the speed tables of a vehicle are laid out: one table for both directions, or a table for
 * each direction.
 */
public enum SpeedLayout {
    SINGLE(SpeedField.FORWARD),
    SPLIT(SpeedField.FORWARD, SpeedField.BACKWARD);

    private final SpeedField[] fields;

    SpeedLayout(final SpeedField... fields) {
        this.fields = fields;
    }

    /**
     * @return the speed tables shown in this layout
     */
    public SpeedField[] getFields() {
        return fields.clone();
    }
}
