/*
 * Renders Vehicle items on top of AbstractColorRenderer, adding only the value class, the null
 * text and an icon. The icon is a single NORMAL-sized instance set to the vehicle's train type on
 * each call. Null values show the VEHICLE component kind's text.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.icon.TrainTypeIcon;
import nl.gallafen.train.vehicle.Vehicle;

/**
 * Table cell renderer for {@link Vehicle vehicles}.
 */
public final class VehicleLabel extends AbstractColorRenderer {

  private final TrainTypeIcon icon = new TrainTypeIcon(IconSize.NORMAL);

  @Override
  public Class  getValueClass() {
    return Vehicle.class;
  }

  @Override
  protected String nullText() {
    return ComponentKind.VEHICLE.getText();
  }

  protected Icon getIcon(Vehicle vehicle) {
    icon.setItem(vehicle.getTrainType());
    return icon;
  }

  @Override
  protected Icon iconOf(Item item) {
    // The cast means only Vehicle items may reach this method.
    return getIcon((Vehicle) item);
  }
}
