/*
 * Shows two components inside one container in one of four states. BOTH puts them inside a
 * JSplitPane. LEFT or RIGHT shows that component alone, and NONE shows nothing. setState removes
 * whatever the previous state put into the container, then adds what the new state needs. It also
 * sets component visibility and updates the optional check box menu items, then notifies the
 * change listener. The menu items toggle their side's visibility through onMenuItemAction.
 * readState and writeState persist each side's visibility under the bound keys, together with the
 * divider location. When the split pane is not shown, the divider location is kept in
 * savedDividerLocation.
 */
package nl.gallafen.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Wraps a {@link JSplitPane} so that both components (the split pane), either
 * one of the split components, or none of them can be shown on one component.
 */
public final class SplitControl implements Configurable, ComponentProvider {

  /**
   * The caller's wrapper becomes the container; components are added to it without constraints, so
   * its layout decides where they go.
   */
  public static SplitControl createHorizontal(JComponent wrapper, JComponent component1, JComponent component2) {
    return new SplitControl(wrapper, component1, component2, JSplitPane.HORIZONTAL_SPLIT);
  }

  public static SplitControl createHorizontal(JComponent component1, JComponent component2) {
    return new SplitControl(createPanel(), component1, component2, JSplitPane.HORIZONTAL_SPLIT);
  }

  public static SplitControl createVertical(JComponent wrapper, JComponent component1, JComponent component2) {
    return new SplitControl(wrapper, component1, component2, JSplitPane.VERTICAL_SPLIT);
  }

  public static SplitControl createVertical(JComponent component1, JComponent component2) {
    return new SplitControl(createPanel(), component1, component2, JSplitPane.VERTICAL_SPLIT);
  }

  /**
   * With BorderLayout, an add without constraints lands in CENTER, so the single shown child fills
   * the panel.
   */
  private static JComponent createPanel() {
    JPanel p = new JPanel(new BorderLayout());
    p.setBorder(null);
    return p;
  }

  private final JComponent container;

  private final JSplitPane splitPane;
  private final JComponent left;
  private final JComponent right;

  private String leftKey;
  private String rightKey;
  private JCheckBoxMenuItem leftMenuItem;
  private JCheckBoxMenuItem rightMenuItem;

  /**
   * Starts as NONE so the constructor's setState performs a real transition; with both components
   * hidden it does nothing.
   */
  private SplitState state = SplitState.NONE;
  /**
   * -1 means no location has been saved; it holds the divider position while the split pane is out
   * of the container.
   */
  private int savedDividerLocation = -1;

  private ChangeListener changeListener;

  private final ActionListener menuListener;

  private SplitControl(JComponent wrapper, JComponent component1, JComponent component2, int orientaton) {
    Preconditions.checkNotNull(component1, "component1");
    Preconditions.checkNotNull(component2, "component2");

    // The initial state follows the components' visibility at construction; for example, left
    // visible and right hidden gives LEFT.
    boolean p1 = component1.isVisible();
    boolean p2 = component2.isVisible();

    SplitState splitState = computeState(p1, p2);

    this.container = wrapper;

    this.left = component1;
    this.right = component2;

    this.splitPane = new JSplitPane(orientaton);
    SplitPanel.configure(this.splitPane);

    menuListener = new ToggleListener(this);

    // Needs splitPane and menuListener to be set first, because the transition uses both.
    setState(splitState);
  }

  public void setChangeListener(ChangeListener l) {
    this.changeListener = l;
  }

  /**
   * Removes all components from the wrapper but does not change the
   * visibilities of the managed components.
   */
  public void reset() {
    // Unlike setState, this removes the split pane without saving its divider location and without
    // changing component visibility.
    if (state == SplitState.BOTH) {
      splitPane.remove(left);
      splitPane.remove(right);
      container.remove(splitPane);
    } else if (state == SplitState.LEFT) {
      container.remove(left);
    } else if (state == SplitState.RIGHT) {
      container.remove(right);
    }

    state = SplitState.NONE;
    changeListener = null;

    // Clearing the keys as well means later readState and writeState calls skip the visibility
    // entries.
    bindLeftMenuItem((String) null, null);
    bindRightMenuItem((String) null, null);
  }

  public int getOrientation() {
    return splitPane.getOrientation();
  }

  public void setDividerLocation(int dividerLocation) {
    splitPane.setDividerLocation(dividerLocation);
  }

  public void setResizeWeight(double resizeWeight) {
    splitPane.setResizeWeight(resizeWeight);
  }

  @Override
  public JComponent getComponent() {
    return container;
  }

  public void bindLeftMenuItem(String key, JCheckBoxMenuItem item) {
    leftKey = key;

    // Binding the same item again only updates the key; a replaced item loses the shared listener
    // before the new one gets it.
    if (leftMenuItem != item) {
      if (leftMenuItem != null) {
        leftMenuItem.removeActionListener(menuListener);
      }

      leftMenuItem = item;

      if (item != null) {
        boolean p1 = left.isVisible();

        item.setSelected(p1);
        // The item is disabled only when its side is the single visible one, so unchecking it
        // cannot hide both; a hidden side can always be shown.
        item.setEnabled(p1 ? right.isVisible() : true);
        item.addActionListener(menuListener);
      }
    }
  }

  public void bindRightMenuItem(String key, JCheckBoxMenuItem item) {
    rightKey = key;

    if (rightMenuItem != item) {
      if (rightMenuItem != null) {
        rightMenuItem.removeActionListener(menuListener);
      }

      rightMenuItem = item;

      if (item != null) {
        boolean p2 = right.isVisible();

        item.setSelected(p2);
        item.setEnabled(p2 ? left.isVisible() : true);
        item.addActionListener(menuListener);
      }
    }
  }

  public SplitState getState() {
    return state;
  }

  public void setState(SplitState s) {
    // Setting the current state again changes nothing and fires no event.
    if (state != s) {
      switch (s) {
        case NONE:
          if (state == SplitState.BOTH) {
            // The divider position is saved before the split pane is removed, so a later return to
            // BOTH can restore it.
            savedDividerLocation = splitPane.getDividerLocation();
            splitPane.remove(left);
            splitPane.remove(right);
            container.remove(splitPane);
          } else if (state == SplitState.LEFT) {
            container.remove(left);
          } else if (state == SplitState.RIGHT) {
            container.remove(right);
          }

          left.setVisible(false);
          right.setVisible(false);
          splitPane.setVisible(false);

          if (leftMenuItem != null) {
            leftMenuItem.setSelected(false);
            leftMenuItem.setEnabled(true);
          }
          if (rightMenuItem != null) {
            rightMenuItem.setSelected(false);
            rightMenuItem.setEnabled(true);
          }
          break;
        case LEFT:
          // Container contains single left component

          if (state == SplitState.BOTH) {
            savedDividerLocation = splitPane.getDividerLocation();
            splitPane.remove(left);
            splitPane.remove(right);
            container.remove(splitPane);
          } else if (state == SplitState.RIGHT) {
            container.remove(right);
          }

          right.setVisible(false);
          left.setVisible(true);
          container.add(left);
          splitPane.setVisible(false);

          if (leftMenuItem != null) {
            leftMenuItem.setSelected(true);
            // The sole visible side cannot be unchecked, which keeps the state from reaching NONE
            // through the menu.
            leftMenuItem.setEnabled(false);
          }
          if (rightMenuItem != null) {
            rightMenuItem.setSelected(false);
            rightMenuItem.setEnabled(true);
          }
          break;
        case RIGHT:
          // Container contains single right component

          if (state == SplitState.BOTH) {
            savedDividerLocation = splitPane.getDividerLocation();
            splitPane.remove(left);
            splitPane.remove(right);
            container.remove(splitPane);
          } else if (state == SplitState.LEFT) {
            container.remove(left);
          }

          left.setVisible(false);
          right.setVisible(true);
          container.add(right);
          splitPane.setVisible(false);

          if (leftMenuItem != null) {
            leftMenuItem.setSelected(false);
            leftMenuItem.setEnabled(true);
          }
          if (rightMenuItem != null) {
            rightMenuItem.setSelected(true);
            rightMenuItem.setEnabled(false);
          }
          break;
        case BOTH:
          // Container contains split pane

          if (state == SplitState.RIGHT) {
            container.remove(right);
          } else if (state == SplitState.LEFT) {
            container.remove(left);
          }

          left.setVisible(true);
          right.setVisible(true);

          splitPane.setVisible(true);
          splitPane.setLeftComponent(left);
          splitPane.setRightComponent(right);
          container.add(splitPane);
          // Restored only after the split pane is back in the container with both components.
          if (savedDividerLocation != -1) {
            splitPane.setDividerLocation(savedDividerLocation);
          }

          if (leftMenuItem != null) {
            leftMenuItem.setSelected(true);
            leftMenuItem.setEnabled(true);
          }
          if (rightMenuItem != null) {
            rightMenuItem.setSelected(true);
            rightMenuItem.setEnabled(true);
          }
          break;
        default:
          break;
      }

      // Assigned only after the switch, because every branch compares against the previous state.
      state = s;

      // Components were added or removed, so the container must be laid out and painted again.
      container.validate();
      container.repaint();

      fireStateChanged();
    }
  }

  void fireStateChanged() {
    if (changeListener != null) {
      changeListener.stateChanged(new ChangeEvent(this));
    }
  }

  /**
   * Updates the UI for updated components.
   */
  public void refresh() {
    switch (state) {
      case LEFT:
        left.repaint();
        break;
      case RIGHT:
        right.repaint();
        break;
      case BOTH:
        splitPane.validate();
        splitPane.repaint();
        break;
      default:
    }

    container.validate();
    container.repaint();
  }

  /**
   * Maps the two visibility flags to a state: (true, true) is BOTH, (true, false) is LEFT, (false,
   * true) is RIGHT, and (false, false) is NONE.
   */
  private static SplitState computeState(boolean p1, boolean p2) {
    if (p1) {
      return p2 ? SplitState.BOTH : SplitState.LEFT;
    } else {
      return p2 ? SplitState.RIGHT : SplitState.NONE;
    }
  }

  /**
   * Flips the clicked side and recomputes; from BOTH, clicking the left item gives
   * computeState(false, true), which is RIGHT.
   */
  void onMenuItemAction(Object src) {
    if (src == leftMenuItem) {
      setState(computeState(!left.isVisible(), right.isVisible()));
    } else if (src == rightMenuItem) {
      setState(computeState(left.isVisible(), !right.isVisible()));
    }
  }

  @Override
  public void readState(ConfigElement e) {
    // A null element is ignored, while writeState rejects null.
    if (e == null) {
      return;
    }

    if (leftKey != null) {
      // Visibility is restored first; the state is recomputed from it at the end.
      ViewState.restoreVisible(left, e.getChild(leftKey, false));
    }
    if (rightKey != null) {
      ViewState.restoreVisible(right, e.getChild(rightKey, false));
    }

    // -1 is the default for a missing entry and leaves the divider unchanged.
    int dividerLocation = e.getInt("divider.location", -1);
    if (dividerLocation != -1) {
      // The split pane is visible only in the BOTH state; otherwise the value is kept until BOTH
      // is entered.
      if (splitPane.isVisible()) {
        // The size is measured along the split direction: height for a vertical split, width for a
        // horizontal one.
        int w = splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? splitPane.getHeight() : splitPane.getWidth();
        // A size of 0 means not laid out yet; otherwise locations beyond the size along the split
        // direction are ignored.
        if (w == 0 || dividerLocation < w) {
          splitPane.setDividerLocation(dividerLocation);
        }
      } else {
        savedDividerLocation = dividerLocation;
      }
    }

    // Applies the restored visibility; for example, a restored hidden right side moves BOTH to
    // LEFT.
    setState(computeState(left.isVisible(), right.isVisible()));
  }

  @Override
  public void writeState(ConfigElement e) {
    Preconditions.checkNotNull(e, "node");

    if (leftKey != null) {
      ViewState.saveVisible(left, e.getChild(leftKey, true));
    }
    if (rightKey != null) {
      ViewState.saveVisible(right, e.getChild(rightKey, true));
    }

    int dividerLocation;
    // A visible split pane reports its live position; otherwise the saved value is written, which
    // may come from an earlier readState.
    if (splitPane.isVisible()) {
      dividerLocation = splitPane.getDividerLocation();
    } else {
      // we may not have been visible but restored before.
      dividerLocation = savedDividerLocation;
    }
    // Nothing is written while no location is known.
    if (dividerLocation != -1) {
      e.putInt("divider.location", dividerLocation);
    }
  }

  @Override
  public String toString() {
    return "SplitControl state=" + state;
  }

}
