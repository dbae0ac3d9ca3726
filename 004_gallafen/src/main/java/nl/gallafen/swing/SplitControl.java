package nl.gallafen.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.state.ViewState;

/**
 * Shows two components in a split pane, or one of them alone in the container, and keeps the bound
 * check box menu items and stored state in step with that.
 */
public class SplitControl implements Configurable, ComponentProvider {

  /**
   * Wraps an existing container component around two associated components.
   *
   * @param container the container in which the two components will be added and removed.
   * @param component1 the first component.
   * @param component2 the second component.
   * @return the split control.
   */
  public static SplitControl wrapHorizontal(JComponent container, JComponent component1,
      JComponent component2) {

    return new SplitControl(container, component1, component2, JSplitPane.HORIZONTAL_SPLIT);
  }

  /**
   * Creates a new split control with a new panel as its container.
   *
   * @param component1 the first component.
   * @param component2 the second component.
   * @return the split control.
   */
  public static SplitControl newHorizontal(JComponent component1, JComponent component2) {

    return new SplitControl(createContainerPanel(), component1, component2,
        JSplitPane.HORIZONTAL_SPLIT);
  }

  /**
   * Wraps an existing container component around two associated components.
   *
   * @param container the container in which the two components will be added and removed.
   * @param component1 the first component.
   * @param component2 the second component.
   * @return the split control.
   */
  public static SplitControl wrapVertical(JComponent container, JComponent component1,
      JComponent component2) {

    return new SplitControl(container, component1, component2, JSplitPane.VERTICAL_SPLIT);
  }

  /**
   * Creates a new split control with a new panel as its container.
   *
   * @param component1 the first component.
   * @param component2 the second component.
   * @return the split control.
   */
  public static SplitControl newVertical(JComponent component1, JComponent component2) {

    return new SplitControl(createContainerPanel(), component1, component2,
        JSplitPane.VERTICAL_SPLIT);
  }

  private static JComponent createContainerPanel() {
    JPanel p = new JPanel(new BorderLayout());
    // No border, so the container adds nothing around the split pane or the single component it
    // holds.
    p.setBorder(null);
    return p;
  }

  /** See {@link #getComponent()}. */
  private final JComponent container;

  /** The split pane component, added to the container when both components are displayed. */
  private final JSplitPane splitPane;

  /** Optional identifier for the visibility state of the left component. */
  private String leftKey;

  /** Optional {@link JCheckBoxMenuItem} owned by some {@link JMenu}. */
  private JCheckBoxMenuItem leftItem;

  /** The first (left) component in the split pane / the only component in the container. */
  private final JComponent leftComponent;

  /** Optional identifier for the visibility state of the right component. */
  private String rightKey;

  /** Optional {@link JCheckBoxMenuItem} owned by some {@link JMenu}. */
  private JCheckBoxMenuItem rightItem;

  /** The second (right) component in the split pane / the only component in the container. */
  private final JComponent rightComponent;

  /** The state of the split pane (which components are shown). */
  private SplitMode state;

  /** Stores split pane divider location when it has been hidden. */
  private int dividerLocation;

  /** Handles {@link ActionEvent}s from assigned {@link JCheckBoxMenuItem}s. */
  private final ActionListener actionListener;

  /** Told after every change of the split mode. */
  private final List<ChangeListener> changeListeners = new ArrayList<>();

  /**
   * Constructs a new split control.
   *
   * @param container the container.
   * @param component1 first (left) component in split.
   * @param component2 second (right) component in split.
   * @param orientation the orientation of the split.
   */
  private SplitControl(JComponent container, JComponent component1, JComponent component2,
      int orientation) {

    // The container is not checked; a null container fails at the add below.
    Preconditions.checkNotNull("component1", component1);
    Preconditions.checkNotNull("component2", component2);

    this.container = container;

    this.splitPane = new JSplitPane(orientation, component1, component2);
    SplitPaneView.styleSplitPane(this.splitPane);
    // Starts in BOTH mode with the split pane already in the container.
    this.container.add(this.splitPane);

    this.leftComponent = component1;
    this.rightComponent = component2;

    this.state = SplitMode.BOTH;

    this.actionListener = new SplitControlListener(this);
  }

  public void dispose() {
    // Removes whatever this control added, depending on the mode, so the container can be reused.
    if (this.state == SplitMode.BOTH) {
      this.splitPane.remove(this.leftComponent);
      this.splitPane.remove(this.rightComponent);
      this.container.remove(this.splitPane);

    } else if (this.state == SplitMode.LEFT) {
      this.container.remove(this.leftComponent);

    } else if (this.state == SplitMode.RIGHT) {
      this.container.remove(this.rightComponent);
    }

    // Unbinding takes the listener off the menu items so they no longer change this control.
    bindLeftItem(null, null);
    bindRightItem(null, null);
  }

  public int getOrientation() {
    return this.splitPane.getOrientation();
  }

  public void setDividerLocation(int location) {
    this.splitPane.setDividerLocation(location);
  }

  public void setResizeWeight(double resizeWeight) {
    this.splitPane.setResizeWeight(resizeWeight);
  }

  @Override
  public JComponent getComponent() {

    return this.container;
  }

  /**
   * Associates a {@link JCheckBoxMenuItem} and a preference name with the left component. The
   * visibility state of the associated (left) component will be used to select the item state.
   *
   * @param id the state identifier, may be <code>null</code>.
   * @param item the item, may be <code>null</code>.
   */
  public void bindLeftItem(String id, JCheckBoxMenuItem item) {
    this.leftKey = id;

    // Rebinding the same item only updates the key, so the listener is never added twice.
    if (this.leftItem != item) {
      if (this.leftItem != null) {
        this.leftItem.removeActionListener(this.actionListener);
      }

      this.leftItem = item;

      if (item != null) {
        // The left item is checked unless only the right component shows.
        item.setSelected(this.state != SplitMode.RIGHT);
        item.addActionListener(this.actionListener);
      }
    }
  }

  /**
   * Associates a {@link JCheckBoxMenuItem} and a preference name with the right component. The
   * visibility state of the associated (right) component will be used to select the item state.
   *
   * @param id the state identifier, may be <code>null</code>.
   * @param item the item, may be <code>null</code>.
   */
  public void bindRightItem(String id, JCheckBoxMenuItem item) {
    this.rightKey = id;

    if (this.rightItem != item) {
      if (this.rightItem != null) {
        this.rightItem.removeActionListener(this.actionListener);
      }

      this.rightItem = item;

      if (item != null) {
        // The right item is checked unless only the left component shows.
        item.setSelected(this.state != SplitMode.LEFT);
        item.addActionListener(this.actionListener);
      }
    }
  }

  /** @return the current split mode. */
  public SplitMode getState() {
    return this.state;
  }

  public void setState(SplitMode newState) {

    // Asking for the current mode does nothing, and the container is not revalidated.
    if (this.state != newState) {
      switch (newState) {
      case BOTH:
        if (this.state == SplitMode.RIGHT) {
          // hide right component, either not contained by container
          this.container.remove(this.rightComponent);

        } else if (this.state == SplitMode.LEFT) {
          // hide left component, either not contained by container
          this.container.remove(this.leftComponent);
        }

        this.splitPane.setVisible(true);
        this.splitPane.setLeftComponent(this.leftComponent);
        this.splitPane.setRightComponent(this.rightComponent);
        this.container.add(this.splitPane);

        this.leftComponent.setVisible(true);
        this.rightComponent.setVisible(true);

        // dividerLocation is stored when leaving BOTH, or by loadState; it is 0 until then, which
        // is not -1 and so is applied.
        if (this.dividerLocation != -1) {
          this.splitPane.setDividerLocation(this.dividerLocation);
        }

        if (this.leftItem != null) {
          this.leftItem.setSelected(true);
          this.leftItem.setEnabled(true);
        }
        if (this.rightItem != null) {
          this.rightItem.setSelected(true);
          this.rightItem.setEnabled(true);
        }

        break;

      case LEFT:
        if (this.state == SplitMode.BOTH) {
          // store and remove split
          this.dividerLocation = this.splitPane.getDividerLocation();
          this.splitPane.remove(this.leftComponent);
          this.splitPane.remove(this.rightComponent);
          this.container.remove(this.splitPane);

        } else if (this.state == SplitMode.RIGHT) {
          // hide right component, either not contained by container
          this.container.remove(this.rightComponent);
        }

        // The hidden component is marked invisible as well, since onItemSelected and loadState
        // read visibility to learn the mode.
        this.rightComponent.setVisible(false);

        this.container.add(this.leftComponent);
        this.splitPane.setVisible(false);
        this.leftComponent.setVisible(true);

        if (this.leftItem != null) {
          this.leftItem.setSelected(true);
          // The only visible component's item is disabled, so the user can't hide both components.
          this.leftItem.setEnabled(false);
        }
        if (this.rightItem != null) {
          this.rightItem.setSelected(false);
          this.rightItem.setEnabled(true);
        }

        break;

      case RIGHT:
        if (this.state == SplitMode.BOTH) {
          // store and remove split
          this.dividerLocation = this.splitPane.getDividerLocation();
          this.splitPane.remove(this.leftComponent);
          this.splitPane.remove(this.rightComponent);
          this.container.remove(this.splitPane);

        } else if (this.state == SplitMode.LEFT) {
          // hide left component, either not contained by container
          this.container.remove(this.leftComponent);
        }

        this.leftComponent.setVisible(false);

        this.container.add(this.rightComponent);
        this.splitPane.setVisible(false);
        this.rightComponent.setVisible(true);

        if (this.leftItem != null) {
          this.leftItem.setSelected(false);
          this.leftItem.setEnabled(true);
        }
        if (this.rightItem != null) {
          this.rightItem.setSelected(true);
          // The only visible component's item is disabled, so the user can't hide both components.
          this.rightItem.setEnabled(false);
        }

        break;
      }

      // Set after the switch because each branch checks the old mode to know what to remove.
      this.state = newState;

      this.container.validate();
      this.container.repaint();

      ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener l : this.changeListeners) {
        l.stateChanged(event);
      }
    }
  }

  public void addChangeListener(ChangeListener listener) {
    this.changeListeners.add(listener);
  }

  /** Puts the divider back where the preferred sizes of the two components place it. */
  public void resetDivider() {
    this.splitPane.resetToPreferredSizes();
  }

  /**
   * Refresh the visible components. Call this when look and feel has changed for instance, in order
   * to have the split pane repainted properly.
   */
  public void refresh() {
    switch (this.state) {
    case BOTH:
      this.splitPane.validate();
      this.splitPane.repaint();
      break;

    case LEFT:
      this.leftComponent.repaint();
      break;
    case RIGHT:
      this.rightComponent.repaint();
      break;
    }

    // Runs for every mode; in LEFT or RIGHT the split pane is hidden, so repainting it draws
    // nothing.
    this.container.validate();
    this.splitPane.repaint();
  }

  /**
   * Called by {@link SplitControlListener} when an associated {@link JCheckBoxMenuItem} has
   * generated an {@link ActionEvent}.
   *
   * @param source the originator of the event.
   */
  void onItemSelected(Object source) {

    // A checked item whose component is visible means the user unchecked it, so the other
    // component is shown alone; otherwise both are shown.
    if (source == this.leftItem) {
      setState(this.leftComponent.isVisible() ? SplitMode.RIGHT : SplitMode.BOTH);

    } else if (source == this.rightItem) {
      setState(this.rightComponent.isVisible() ? SplitMode.LEFT : SplitMode.BOTH);
    }
  }

  @Override
  public void loadState(ConfigElement node) {
    // A null node keeps the current mode and layout.
    if (node != null) {
      if (this.leftKey != null) {
        // Restoring visibility comes first because the mode is worked out from it further below.
        ViewState.restoreVisible(this.leftComponent, node.getChild(this.leftKey, false));
      }

      if (this.rightKey != null) {
        ViewState.restoreVisible(this.rightComponent, node.getChild(this.rightKey, false));
      }

      final int loc = node.getInt("divider.location", -1);
      if (loc != -1) {
        if (this.splitPane.isVisible()) {
          final int width = this.splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT
              ? this.splitPane.getHeight() : this.splitPane.getWidth();
          // A zero size means the pane is not laid out yet, so the location is taken as it is;
          // otherwise a location past the size along the split direction is ignored.
          if (width == 0 || loc < width) {
            this.splitPane.setDividerLocation(loc);
          }
        } else {
          // While hidden, the location is kept for the next switch to BOTH.
          this.dividerLocation = loc;
        }
      }

      // If both components end up hidden, the mode stays as it was.
      if( this.leftComponent.isVisible() ) {
        if( this.rightComponent.isVisible() ) {
          setState( SplitMode.BOTH );

        } else {
          setState( SplitMode.LEFT );
        }

      } else if( this.rightComponent.isVisible() ) {
        setState( SplitMode.RIGHT );
      }
    }
  }

  @Override
  public void saveState(ConfigElement node) {
    // Unlike loadState, a null node is rejected here.
    Preconditions.checkNotNull("node", node);

    if (this.leftKey != null) {
      ViewState.saveVisible(this.leftComponent, node.getChild(this.leftKey, true));
    }

    if (this.rightKey != null) {
      ViewState.saveVisible(this.rightComponent, node.getChild(this.rightKey, true));
    }

    // While the split is hidden the live location is out of date, so the one stored when leaving
    // BOTH is saved.
    final int loc = this.splitPane.isVisible() ? this.splitPane.getDividerLocation()
        : this.dividerLocation;
    if (loc != -1) {
      node.setInt("divider.location", loc);
    }
  }

  @Override
  public String toString() {
    return "SplitControl state=" + this.state;
  }
}
