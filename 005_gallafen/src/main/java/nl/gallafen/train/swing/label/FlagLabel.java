/*
 * Renders a TrainType with its name, a train-type icon and a tooltip made of the name plus one
 * letter per category. Default rendering runs first, and then the text, tooltip and icon are
 * overwritten. The background is chosen from the type's enabled and active flags and the cell's
 * selection. Other values use default rendering with no background.
 */
package nl.gallafen.train.swing.label;

import java.awt.Color;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.LabelRenderer;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.model.TrainCategory;
import nl.gallafen.train.swing.icon.TrainTypeIcon;
import nl.gallafen.train.vehicle.TrainType;

/**
 * Table cell renderer for {@link TrainType train types}, with a tooltip that
 * lists the first letters of their categories and a background color for
 * disabled or active types.
 */
public final class FlagLabel extends LabelRenderer {

  private static final Color activeColor = selectedHighlightColor;

  private static final Color inactiveColor = highlightColor;

  private final TrainTypeIcon icon = new TrainTypeIcon(IconSize.NORMAL);

  @Override
  public Class getType() {
    return TrainType.class;
  }

  @Override
  protected void renderValue(Object value, JLabel label,
                        RenderContext context,
                        StyleTarget cell) {
    if (value instanceof TrainType) {
      TrainType item = (TrainType) value;
      String description = describe(item);
      // The shared icon is set to this type before the label takes it.
      icon.setValue((Object) item);
      // renderDefault runs before the explicit setters, so the text it sets is then replaced by
      // the name.
      renderDefault(item, label);
      label.setText(item.getName());
      label.setToolTipText(description);
      label.setIcon(icon);
      // The disabled check comes first, so a disabled type gets disabledColor even when it is
      // active. An enabled, active type gets the selected highlight in a selected cell and the
      // plain highlight otherwise.
      if (!item.isEnabled()) {
        cell.setBackground(disabledColor);
      } else if (item.isActive()) {
        cell.setBackground(context.isSelected() ? activeColor : inactiveColor);
      } else {
        cell.setBackground((Color) null);
      }
    } else {
      renderDefault(value, label);
      cell.setBackground((Color) null);
    }
  }

  /**
   * Builds "name [letters]" from the first character of each category constant's name. A type
   * named Rail with two categories whose names start with A and B gives "Rail [AB]"; with no
   * categories it gives "Rail []".
   */
  private static String describe(TrainType item) {
    StringBuilder builder = new StringBuilder();
    builder.append(item.getName());
    builder.append(" [");
    for (TrainCategory type : item.getCategories()) {
      builder.append(type.name().charAt(0));
    }
    builder.append(']');
    return builder.toString();
  }
}
