package nl.gallafen.swing.file;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and a row of toggle buttons, one per option, of which one is chosen at a time. The
 * listeners hear of every change of the choice.
 */
public final class SegmentedSelector {

  private final JLabel caption;
  private final JPanel buttons = new JPanel();
  private final ButtonGroup group = new ButtonGroup();
  private final List<Object> options = new ArrayList<>();
  private final List<JToggleButton> toggles = new ArrayList<>();

  /**
   * A selector with the two given options, of which the given one is chosen.
   */
  public static SegmentedSelector create(String key, Object first, Object second, Object selected) {
    SegmentedSelector selector = new SegmentedSelector(key);
    selector.addOption(first);
    selector.addOption(second);
    selector.select(selected);
    return selector;
  }

  private SegmentedSelector(String key) {
    this.caption = new JLabel(Messages.get(key));
  }

  private void addOption(Object option) {
    JToggleButton toggle = new JToggleButton(String.valueOf(option));
    options.add(option);
    toggles.add(toggle);
    group.add(toggle);
    buttons.add(toggle);
  }

  public JComponent getPanel() {
    return caption;
  }

  public JComponent getSecondaryPanel() {
    return buttons;
  }

  public void select(Object option) {
    int index = options.indexOf(option);
    if (index >= 0) {
      toggles.get(index).setSelected(true);
    } else {
      group.clearSelection();
    }
  }

  /**
   * @return the chosen option, or null when none is chosen
   */
  public Object getSelected() {
    for (int i = 0; i < toggles.size(); i++) {
      if (toggles.get(i).isSelected()) {
        return options.get(i);
      }
    }
    return null;
  }

  public void setEnabled(boolean enabled) {
    for (JToggleButton toggle : toggles) {
      toggle.setEnabled(enabled);
    }
  }

  public void addChangeListener(final ChangeListener listener) {
    for (JToggleButton toggle : toggles) {
      toggle.addItemListener(event -> {
        if (toggle.isSelected()) {
          listener.stateChanged(new ChangeEvent(this));
        }
      });
    }
  }
}
