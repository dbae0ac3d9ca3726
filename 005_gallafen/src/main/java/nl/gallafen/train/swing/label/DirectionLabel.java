package nl.gallafen.train.swing.label;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.swing.icon.DirectionIcon;

/**
 * Table and other type of label renderer for {@link Direction directions}.
 */
public final class DirectionLabel
    extends nl.gallafen.swing.renderer.CellRenderer {

  private final DirectionIcon icon = new DirectionIcon();

  @Override
  public Class getItemType() {
    return Direction.class;
  }

  @Override
  protected void render(Object value, JLabel label,
                        nl.gallafen.swing.renderer.RenderContext context,
                        nl.gallafen.swing.renderer.CellStyle cell) {
    if (value instanceof Direction) {
      Direction direction = (Direction) value;
      // The text and the icon both come from the same direction.
      label.setText(direction.getText());
      label.setIcon(getIcon(direction));
    } else {
      // Other values render as empty text.
      renderDefault("", label);
    }
  }

  protected Icon getIcon(Direction direction) {
    // Reconfigures the one shared icon on each call.
    icon.configure(direction, direction.getPrimary(), direction.getSecondary());
    return icon;
  }
}
