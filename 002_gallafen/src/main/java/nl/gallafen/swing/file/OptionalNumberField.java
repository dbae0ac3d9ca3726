package nl.gallafen.swing.file;

import java.awt.FlowLayout;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption, check box and spinner for a whole number that may be left unset: with the box
 * cleared the field holds the value that stands for "none".
 */
public final class OptionalNumberField {

  private final JLabel caption;
  private final JCheckBox set = new JCheckBox();
  private final SpinnerNumberModel model;
  private final JSpinner input;
  private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
  private final int none;
  private final List<ChangeListener> attached = new ArrayList<>();
  private final List<ItemListener> attachedItems = new ArrayList<>();
  private int defaultValue;
  private boolean enabled = true;

  /**
   * @param none the value that the field holds when it is unset
   */
  public static OptionalNumberField create(String key, int min, int max, int step, int value, int none) {
    return new OptionalNumberField(key, min, max, step, value, none);
  }

  private OptionalNumberField(String key, int min, int max, int step, int value, int none) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.model = new SpinnerNumberModel(value, min, max, step);
    this.input = new JSpinner(model);
    this.none = none;
    this.defaultValue = value;
    panel.add(set);
    panel.add(input);
    set.addItemListener(event -> updateEnabled());
    updateEnabled();
  }

  public JComponent getCaption() {
    return caption;
  }

  public JComponent getComponent() {
    return panel;
  }

  /**
   * The listener hears of each change of the value and of whether it is set.
   */
  public void addChangeListener(final ChangeListener listener) {
    final ChangeListener relay = event -> listener.stateChanged(new ChangeEvent(this));
    attached.add(relay);
    input.addChangeListener(relay);
    final ItemListener itemRelay = event -> listener.stateChanged(new ChangeEvent(this));
    attachedItems.add(itemRelay);
    set.addItemListener(itemRelay);
  }

  /**
   * Stops telling the listeners of changes.
   */
  public void detach() {
    for (ChangeListener listener : attached) {
      input.removeChangeListener(listener);
    }
    for (ItemListener listener : attachedItems) {
      set.removeItemListener(listener);
    }
    attached.clear();
    attachedItems.clear();
  }

  /**
   * @return the value, or the value for "none" when it is unset
   */
  public int getOptionalValue() {
    return set.isSelected() ? model.getNumber().intValue() : none;
  }

  /**
   * The value for "none" clears the field and shows the default value.
   */
  public void setOptionalValue(int value) {
    final boolean isSet = value != none;
    set.setSelected(isSet);
    model.setValue(Integer.valueOf(isSet ? value : defaultValue));
  }

  public void setDefaultValue(int value) {
    this.defaultValue = value;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    caption.setEnabled(enabled);
    set.setEnabled(enabled);
    updateEnabled();
  }

  private void updateEnabled() {
    input.setEnabled(enabled && set.isSelected());
  }
}
