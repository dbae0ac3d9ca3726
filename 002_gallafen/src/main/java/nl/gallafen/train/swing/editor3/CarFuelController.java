package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.CarFuelCondition;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.input.choice.CarSelector;
import nl.gallafen.train.swing.table.source.CarSource;

/** Controls panel for a car fuel condition */
@SuppressWarnings("serial")
final class CarFuelController extends AbstractController {

    /** Initializes a new instance of the {@link CarFuelController} class */
    public CarFuelController(EditorContext owner, CarSource source) {
        super(owner);
        carModel.setSource(source);
        carModel.addListener(this);
        // Fuel is chosen from 0 to 100 in steps of 1.
        fuelModel = new FuelSpinner("vehicle.fuel", 0, 100, 1, 10);
        fuelModel.addListener(this);
    }

    /** Gets the control kind */
    public ComponentType getKind() {
        return ComponentType.CAR_FUEL;
    }

    @Override
    public void layout() {
        final var f = newBuilder();
        f.add(carModel.getLabel());
        f.addWide(carModel.getControl());
        f.add(fuelModel.getComponent());
        f.add(fuelModel.getDisplay());
    }

    @Override
    public void setEditable(boolean value) {
        // Both controls are switched together, so the car and fuel level cannot be edited
        // separately.
        carModel.setEnabled(value);
        fuelModel.setEnabled(value);
    }

    /** Gets the car fuel condition */
    public CarFuelCondition getCarFuel() {
        final var car = (ControlledVehicle) carModel.getSelection();

        // The spinner value is wrapped as a Percentage; for example, 40 gives a 40 percent fuel
        // condition.
        final var value = fuelModel.getValue();
        final var fuel = new Percentage(value);

        return new CarFuelCondition(car, fuel);
    }

    /** Applies parameters from the specified control value */
    @Override
    public void applyCondition(Condition2 r) {
        // Only car fuel conditions are applied; other types leave the controls unchanged.
        if (r instanceof CarFuelCondition) {
            final var condition = (CarFuelCondition) r;
            carModel.select(condition.getCar());
            fuelModel.setValue(condition.getLimit().getValue());
        }
    }

    @Override
    public Condition2 currentItem() {
        return getCarFuel();
    }

    @Override
    public Object kind() {
        return getKind();
    }

    /**
     * A field initializer runs before the constructor body, so carModel already exists when the
     * constructor sets its source.
     */
    private final CarSelector carModel = CarSelector.create("car");
    private final FuelSpinner fuelModel;
}
