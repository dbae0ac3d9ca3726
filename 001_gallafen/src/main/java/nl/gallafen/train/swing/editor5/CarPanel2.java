package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.*;
import nl.gallafen.train.listener2.*;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listeners.SignalBoxListener;
import nl.gallafen.train.swing.listener.model.CarListModel;
import nl.gallafen.train.swing.widgets.combo.CarCombo;

public final class CarPanel2 extends LayoutPanelBase {

  private final CarCombo carCombo;

  /** The car selection model. */
  private final CarListModel model;

  /** Keeps the car model in sync with the car factory. */
  private final SignalBoxListener modelListener;

  /** Listener for speed information of a car. */
  private final LocationListener trainListener;

  /**
   * Create a new car panel.
   *
   * @param frame the main frame
   */
  public CarPanel2(MainFrame frame) {
    super(frame, false, PanelLayout.DUO, PanelLayout.DEVICE);
    CarFactory carFactory = frame.getTrainState().getCarFactory();
    carCombo = CarCombo.create("car");
    model = new CarListModel();
    modelListener = new SignalBoxListener(model);
    trainListener = new CarPanelListener(this);
    // The listener is registered before the items are loaded so that factory changes keep the list
    // model in sync; close removes it again.
    carFactory.addListener(modelListener);
    model.setItems(carFactory.getItems());
    carCombo.setModel(model);
    buildLayout();
    initialize();
    // A current car is preselected only when the frame has one; otherwise the combo starts
    // without a selection.
    Accessory2 car = frame.getCar();

    if (car != null) {
      carCombo.setSelected(car);
      refreshState();
    }
    // A copy of the stored car layout is stored back, so later edits to the state read here do not
    // change the saved one.
    setState(getState().copy());
  }

  @Override
  public void close() {
    super.close();
    // Unregister from the factory before disposing the model so no further factory events reach
    // it.
    context.getTrainState().getCarFactory().removeListener(modelListener);
    model.dispose();
    carCombo.clearSelection();
  }

  @Override
  protected LayoutState getState() {
    return layouts.getLayout(VehicleKind.CAR);
  }

  @Override
  protected void setState(LayoutState state) {
    layouts.setLayout(VehicleKind.CAR, state);
  }

  @Override
  protected ChoiceField getComponent() {
    return carCombo;
  }

  /**
   * Reloads the speed tables when the shown car reports new speed info.
   */
  void refreshTrain(Accessory2 car) {
    if (carCombo.getSelected() == car) {
      refreshState();
    }
  }

  protected void showTrain(Accessory2 car) {
    context.registerItem(car);
  }

  protected void runAfterStop(Accessory2 car, Runnable task) {
    // The direction is captured before start, and the move listener waits until the car
    // reports that direction again.
    Direction direction = car.getDirection();
    car.addListener(
            new CarMoveListener(this, direction, car, task));
    car.start(car.getControlMode());
  }

  protected void applyCommand(Accessory2 car,
          SpeedTablePanel vehiclePanel) {
    // Only the forward value of the panel is sent to the car, after which the panel is
    // reset to defaults.
    car.setControl(vehiclePanel.getValue(Direction.NEXT));
    vehiclePanel.fillDefaults();
  }

  protected void applyReverseCommand(Accessory2 car,
          SpeedTablePanel groupPanel) {
    groupPanel.setValues(car.getValues(), null);
  }

  protected void attachListener(Accessory2 car) {
    car.addListener(trainListener);
  }

  protected void detachListener(Accessory2 car) {
    car.removeListener(trainListener);
  }

  /**
   * The Locomotive2 overrides cast to Accessory2, so every train passed here must be an Accessory2
   * or a ClassCastException follows.
   */
  @Override
  protected void runAfterStop(Locomotive2 vehicle, Runnable task) {
    runAfterStop((Accessory2) vehicle, task);
  }

  @Override
  protected void applyCommand(Locomotive2 vehicle, SpeedTablePanel context) {
    applyCommand((Accessory2) vehicle, context);
  }

  @Override
  protected void applyReverseCommand(Locomotive2 vehicle, SpeedTablePanel context) {
    applyReverseCommand((Accessory2) vehicle, context);
  }

  @Override
  protected void detachListener(Locomotive2 vehicle) {
    detachListener((Accessory2) vehicle);
  }

  @Override
  protected void attachListener(Locomotive2 vehicle) {
    attachListener((Accessory2) vehicle);
  }

  @Override
  protected void showTrain(Locomotive2 vehicle) {
    showTrain((Accessory2) vehicle);
  }
}
