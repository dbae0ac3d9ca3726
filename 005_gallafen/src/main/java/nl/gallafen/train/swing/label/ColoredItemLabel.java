/*
 * Renders vehicles in a label. A null value shows a dash with no tooltip, icon or background, and
 * a vehicle shows its display name with a tooltip. Any other value falls back to default
 * rendering. The cell background is set on every path, so a colour left by an earlier cell is
 * cleared.
 */
package nl.gallafen.train.swing.label;

import java.awt.Color;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.LabelRenderer;

import javax.swing.JLabel;

import nl.gallafen.train.vehicle.Vehicle;

/**
 * Table cell renderer for {@link Vehicle vehicles} that gives disabled
 * vehicles a background color.
 */
public final class ColoredItemLabel
    extends LabelRenderer {

  @Override
  public Class getType() {
    return Vehicle.class;
  }

  @Override
  protected void renderValue(Object value, JLabel label,
                        RenderContext context,
                        StyleTarget cell) {
    if (value == null) {
      label.setText("-");
      label.setToolTipText(null);
      label.setIcon(null);
      cell.setBackground((Color) null);

    } else if (value instanceof Vehicle) {
      Vehicle vehicle = (Vehicle) value;
      String description = vehicle.getDescription();
      label.setText(vehicle.getDisplayName());
      // The tooltip uses the vehicle's description, and falls back to its train type's name when
      // the description is empty.
      label.setToolTipText(
          description.isEmpty() ? vehicle.getTrainType().getName() : description);
      label.setIcon(null);
      // Only disabled vehicles get disabledColor; enabled ones get a null background.
      cell.setBackground(vehicle.isEnabled() ? null : disabledColor);

    } else {
      renderDefault(value, label);
      cell.setBackground((Color) null);
    }
  }
}
