package nl.gallafen.train.model;

import nl.gallafen.train.accessory.Controller;

/**
 * Speed information measured by an interface device: the address of the measuring unit and the
 * controller it is connected to.
 */
public final class DeviceSpeedInfo extends Measurement {

  private final int address;
  private final Controller controller;

  public DeviceSpeedInfo(int address, Controller controller) {
    this.address = address;
    this.controller = controller;
  }

  @Override
  public MeasurementType getMeasurementType() {
    return MeasurementType.DEVICE;
  }
}
