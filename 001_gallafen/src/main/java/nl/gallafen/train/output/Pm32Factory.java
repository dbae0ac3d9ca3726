/*
 * Module factory for the PM32 bus. It reports PM32, OM32 and OC32 accessory types, supports no
 * control type and shows as the PM32 cell. createDevice wraps a new Pm32Controller, built from the
 * connection and this factory, in a ModuleDeviceDriver.
 */
package nl.gallafen.train.output;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.view.Cell;

public final class Pm32Factory extends AbstractModuleFactory {

  private static final int DEFAULT_INTERVAL = 20;

  private static final ImmutableList SUPPORTED_TYPES =
    ImmutableList.of(AccessoryType.PM32, AccessoryType.OM32, AccessoryType.OC32);

  public Pm32Factory(ConnectionSettings cs) {
    // The default interval of 20 goes to AbstractModuleFactory.
    super(cs, DEFAULT_INTERVAL);
  }

  @Override
  public ImmutableList getAccessoryTypes(ElementType o) {
    // The same list comes back for every element type.
    return SUPPORTED_TYPES;
  }

  @Override
  public boolean supports(ControlType type) {
    return false;
  }

  @Override
  public Device2 createDevice(Connection connection) {
    return new ModuleDeviceDriver(new Pm32Controller(connection, this));
  }

  @Override
  public Cell getCellType() {
    return Cell.PM32;
  }

}
