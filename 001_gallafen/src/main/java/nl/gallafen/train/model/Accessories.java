package nl.gallafen.train.model;

/**
 * A wagon of the rolling stock: a car that runs in a train, registered when active and carrying
 * an image of its own. Its decoder is the one that drives the consist it runs in.
 */
public interface Accessories extends Accessory2, Carriage {

    /**
     * The type of the wagon. Wagons that hold one override this.
     * @return the type, {@link WagonType#UNKNOWN} when none is set.
     */
    default WagonType getKind() {
        return WagonType.UNKNOWN;
    }
}
