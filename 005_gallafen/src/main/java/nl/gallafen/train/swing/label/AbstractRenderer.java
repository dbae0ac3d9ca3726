package nl.gallafen.train.swing.label;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.Item;

/**
 * {@link AbstractRenderer} is a {@link LabelRenderer} to render a {@link Item} instance.
 */
public abstract class AbstractRenderer extends LabelRenderer {

  public abstract Class getValueClass();

  @Override
  public Class getType() {
    return getValueClass();
  }

  @Override
  protected void renderValue(final Object value, final JLabel label, final RenderContext context, final StyleTarget result) {
    final Item selected;
    final Color color;

    // Casting through getValueClass makes a ClassCastException when an Item is not of the
    // subclass's value class.
    if (value != null && value instanceof Item) {
      selected = (Item) getValueClass().cast(value);
      renderItem(selected, label);
      color = colorOf(selected);
    }
    else {
      renderFallback(value, label);
      // The fallback colour asks colorOf with null, so overrides must accept a null item.
      color = colorOf(null);
    }

    // The background is always set, and null means the default row colour.
    result.setBackground(color);
  }

  /**
   * Renders the text, tooltip and icon of the specified item.
   * 
   * @param item item to render
   * @param label label to configure
   */
  protected void renderItem(final Item item, final JLabel label) {
    label.setText(textOf(item));
    label.setToolTipText(tooltipOf(item));
    label.setIcon(iconOf(item));
  }

  /**
   * Renders the text, tooltip and icon matching the specified value.
   *
   * @param value value to render
   * @param label label to configure
   */
  protected void renderFallback(final Object value, final JLabel label) {
    // Null shows the subclass's nullText, while other non-items show their own string form.
    label.setText(value == null ? nullText() : value.toString());
    label.setToolTipText(null);
    label.setIcon(nullIcon());
  }

  /**
   * Obtains the text for the specified item.
   * 
   * @param item item to render
   * @return item text
   */
  protected String textOf(final Item item) {
    return DescriptionFormatter.describe(item);
  }

  /**
   * Obtains the tooltip text for the specified item.
   * 
   * @param item item to render
   * @return item tooltip text
   */
  protected String tooltipOf(final Item item) {
    // Fails on a null item, so this is only reached for non-null items through render.
    return item.getDescription();
  }

  /**
   * Obtains the icon for the specified item.
   *
   * @param item item to render
   * @return item icon
   */
  protected Icon iconOf(final Item item) {
    return null;
  }

  /**
   * Obtains the general null text.
   *
   * @return null text
   */
  protected abstract String nullText();

  /**
   * Obtains the general null icon.
   *
   * @return null icon
   */
  protected Icon nullIcon() {
    return null;
  }

  /**
   * Obtains the background color for the specified item.
   *
   * @param item item to render
   * @return color, {@code null} for the default list row color
   */
  protected Color colorOf(final Item item) {
    return null;
  }
}
