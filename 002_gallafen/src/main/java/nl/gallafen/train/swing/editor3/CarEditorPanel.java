/*
 * Edits speed measurements for cars. It mirrors the car factory's items into a list through an
 * adapter, shows them in a selector, and bridges the base panel's SpeedDevice hooks to
 * ControlledVehicle calls by casting. Loading a car attaches a shared status listener and
 * unloading detaches it, while storing writes the table's forward value as the car's load.
 * Measurement settings are kept under the CAR vehicle type in the train info. A measurement run
 * starts the car and defers its follow-up task until an ArrivalListener sees the direction turn.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.swing.field.InputView;
import nl.gallafen.train.events.StatusListener;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.input.combo.Selector;
import nl.gallafen.train.swing.models.adapter.VehicleAdapter;
import nl.gallafen.train.swing.models.list.VehicleList;

public final class CarEditorPanel extends AbstractSpeedPanel {

    private final Selector carSelector;

    /**
     * The container model.
     */
    private final VehicleList vehicles;
    private final VehicleAdapter vehicleAdapter;
    private final StatusListener vehicleListener;

    public CarEditorPanel(final MainFrame controller) {
        super(controller, false, MeasurementType.DUO, MeasurementType.DEVICE);

        final VehicleFactory carFactory = controller.getContext().getCarFactory();

        this.carSelector = Selector.create("car");

        this.vehicles = new VehicleList();
        this.vehicleAdapter = new VehicleAdapter(vehicles);

        this.vehicleListener = new CarStatusListener(this);

        // Registers the adapter before the list is filled, so factory changes from here on reach
        // the list; close removes it again.
        carFactory.addListener(vehicleAdapter);

        // The raw Collection cast bypasses generic checking between the factory's items and the
        // list's element type.
        vehicles.setItems((Collection) carFactory.getItems());
        carSelector.setSource(vehicles);

        setButtonLabels();

        addListeners();

        // Preselects the car the main frame remembers; with none, the selector keeps its default
        // and nothing is loaded.
        final ControlledVehicle calibrated = controller.getSelectedCar();
        if (calibrated != null) {
            carSelector.setVehicle(calibrated);

            loadSelectedItem();
        }

        // Shows the section type stored for cars only after any remembered car has been loaded.
        setSectionType(getMode().getMeasurementType());
    }

    /**
     * Selects the car and loads its measurements; null leaves the selection as it is.
     *
     * @param car the car to show.
     */
    public void selectCar(final ControlledVehicle car) {
        if (car != null) {
            carSelector.setVehicle(car);

            loadSelectedItem();
        }
    }

    @Override
    public void close() {
        super.close();

        // Undoes the registration made in the constructor, so the factory no longer holds this
        // panel's adapter.
        controller.getContext().getCarFactory().removeListener(vehicleAdapter);
        vehicles.clear();
        carSelector.dispose();
    }

    @Override
    protected Measurement getMode() {
        return trainInfo.getMeasurement(VehicleType2.CAR);
    }

    @Override
    protected void applyMode(final Measurement part) {
        trainInfo.setMeasurement(VehicleType2.CAR, part);
    }

    @Override
    protected InputView getSpeedView() {
        return this.carSelector;
    }

    protected void applyTrain(final ControlledVehicle train) {
        this.controller.setSelectedCar(train);
    }

    /**
     * Starts the vehicle and runs the task once its direction has changed.
     *
     * @param vehicle current vehicle.
     * @param task task to run on the event thread.
     */
    protected void runWhenStopped(final ControlledVehicle vehicle, final Runnable task) {
        // The direction is captured before start and the listener is added before start, so the
        // direction change that start causes is compared against the old value and cannot be
        // missed.
        final Direction2 direction = vehicle.getDirection();

        vehicle.addListener(new ArrivalListener(this, direction, vehicle, task));

        vehicle.start();
    }

    /**
     * Stores the forward feedback of the speed table in the vehicle and
     * applies the table.
     *
     * @param vehicle current vehicle.
     * @param panel panel containing the speed 'step' slider.
     */
    protected void attachFeedback(
            final ControlledVehicle vehicle,
            final SpeedTablePanel2 panel) {

        vehicle.setLoad(panel.valueForDirection(Direction2.FORWARD));
        // Applies the table only after its forward value has been stored as the load.
        panel.apply();
    }

    protected void restoreFeedback(
            final ControlledVehicle vehicle,
            final SpeedTablePanel2 panel) {
        panel.setValues(vehicle.getKind(), null);
    }

    protected void addListener(final ControlledVehicle bridge) {
        bridge.addListener(this.vehicleListener);
    }

    protected void removeListener(final ControlledVehicle vehicle) {
        vehicle.removeListener(this.vehicleListener);
    }

    @Override
    protected void runAfterSpeed(SpeedDevice train, Runnable action) {
        runWhenStopped((ControlledVehicle) train, action);
    }

    @Override
    protected void storeMeasurements(SpeedDevice vehicle, SpeedTablePanel2 panel) {
        attachFeedback((ControlledVehicle) vehicle, panel);
    }

    @Override
    protected void loadMeasurements(SpeedDevice train, SpeedTablePanel2 panel) {
        restoreFeedback((ControlledVehicle) train, panel);
    }

    @Override
    protected void onItemLoaded(SpeedDevice train) {
        addListener((ControlledVehicle) train);
    }

    @Override
    protected void onItemUnloaded(SpeedDevice train) {
        removeListener((ControlledVehicle) train);
    }

    @Override
    protected void onSelectedItemChanged(SpeedDevice train) {
        applyTrain((ControlledVehicle) train);
    }
}
