package nl.gallafen.train.layout;

/**
 * Immutable pair of a position and a correction; the text form uses metres.
 */
public class BlockEntry {
    private final double position;
    private final double correction;

    public static BlockEntry of(double value, double correction) {
        return new BlockEntry(value, correction);
    }

    private BlockEntry(double value, double correction) {
        this.position = value;
        this.correction = correction;
    }

    /**
     * Gets the position of the block entry.
     * @return Position of the entry.
     */
    public double getPosition() {
        return position;
    }

    /**
     * Gets the position minus the correction.
     * @return Corrected position.
     */
    public double getCorrectedPosition() {
        return position - correction;
    }

    /**
     * Gets the correction.
     * @return Correction applied to the position.
     */
    public double getCorrection() {
        return correction;
    }

    @Override
    public String toString() {
        return String.format("Block entry at %.3f m, corrected with %.3f", position, correction);
    }
}
