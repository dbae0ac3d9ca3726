package nl.gallafen.train.swing.label;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.model.Displayable;

/**
 * Table cell renderer for {@link Displayable} items, showing their text with
 * an icon.
 */
public final class TextIconLabel extends nl.gallafen.swing.renderer.CellRenderer {

  private final nl.gallafen.swing.icon.DisplayableIcon icon;

  public TextIconLabel() {
    this(IconSize.NORMAL);
  }

  public TextIconLabel(IconSize size) {
    // The icon size is fixed at construction; the no-argument constructor uses IconSize.NORMAL.
    icon = new nl.gallafen.swing.icon.DisplayableIcon(size);
  }

  @Override
  public Class getItemType() {
    return Displayable.class;
  }

  @Override
  protected void render(Object value, JLabel label,
                        nl.gallafen.swing.renderer.RenderContext context,
                        nl.gallafen.swing.renderer.CellStyle cell) {
    // Both branches set the alignment, because the label is reused across cells and would
    // otherwise keep the last cell's alignment.
    if (value instanceof Displayable) {
      Displayable item = (Displayable) value;
      icon.setItem(item);
      label.setText(item.getText());
      label.setIcon(icon);
      label.setHorizontalAlignment(SwingConstants.LEFT);
    } else {
      // Values that are not Displayable are drawn by the default rendering and centered.
      renderDefault(value, label);
      label.setHorizontalAlignment(SwingConstants.CENTER);
    }
  }
}
