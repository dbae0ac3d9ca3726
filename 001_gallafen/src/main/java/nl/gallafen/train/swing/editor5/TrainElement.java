package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarItem;
import nl.gallafen.train.model.Element2;

/**
 * A car or train of the item list as a row of the item table: its name, its active state and
 * whether it is listed are those of the car.
 */
final class TrainElement implements Element2 {

    /**
     * The car or train of the row.
     */
    private final Accessory2 train;

    TrainElement(Accessory2 train) {
        this.train = train;
    }

    /**
     * @return the car or train of the row.
     */
    Accessory2 getTrain() {
        return this.train;
    }

    @Override
    public String getName() {
        return this.train.getName();
    }

    @Override
    public boolean isActive() {
        return this.train.isActive();
    }

    /**
     * Switches the car on or off, where the car keeps an active state of its own.
     * @throws UnsupportedOperationException when the car can't be switched.
     */
    @Override
    public void setActive(boolean active) {
        if (this.train instanceof CarItem) {
            ((CarItem) this.train).setActive(active);
        } else {
            throw new UnsupportedOperationException("The active state of " + getName() + " can't be set");
        }
    }

    @Override
    public boolean isVisible() {
        return this.train.isVisible();
    }
}
