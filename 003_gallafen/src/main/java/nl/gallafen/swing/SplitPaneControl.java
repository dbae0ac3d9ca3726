/*
 * Shows two components in a container in one of four layouts chosen by SplitState: neither, either
 * one filling the container, or both in a JSplitPane. setState is where components move between
 * the container and the split pane; it keeps component visibility, the optional checkbox menu
 * items and the saved divider location in step, then revalidates and notifies the change listener.
 * Menu item actions and childAdded derive the next state from the components' visibility.
 * childRemoved writes visibility and divider location to a preferences node, using keys given when
 * binding the menu items.
 */
package nl.gallafen.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;
import nl.gallafen.swing.persist.ComponentState;
import nl.gallafen.swing.widgets.Viewable;
import nl.gallafen.util.Preconditions;

public final class SplitPaneControl
  implements StructureListener, Viewable
  {
  //----------------------------------------------------------------------
  //  Instance data.
  //----------------------------------------------------------------------
  private final JComponent    container;
  /**
   * Holds both components only while the state is BOTH; in other states it is hidden and absent
   * from the container.
   */
  private final JSplitPane    splitPane;

  /**
   * Name of the child node storing the left component's visibility; null turns off saving and
   * restoring that visibility.
   */
  private String              leftKey;
  private JCheckBoxMenuItem   leftMenuItem;

  private final JComponent    leftComponent;
  private String              rightKey;
  private JCheckBoxMenuItem   rightMenuItem;
  private final JComponent    rightComponent;

  /**
   * Records what is currently added to the container; setState compares against it to know what to
   * remove.
   */
  private SplitState          state;

  //----------------------------------------------------------------------
  //  Factories.
  //----------------------------------------------------------------------
  public static SplitPaneControl horizontalSplit
          (
          JComponent container,
          JComponent left,
          JComponent right)
    {
    // The caller's container receives the split pane or a lone component through add without
    // constraints, so its layout decides placement.
    return new SplitPaneControl
            (
            container,
            left,
            right,
            JSplitPane.HORIZONTAL_SPLIT);
    }

//-------------------------------------

  public static SplitPaneControl horizontalSplitInPanel
          (JComponent left, JComponent right)
    {
    // The blank panel has a BorderLayout, so components added without constraints go to its center
    // and fill it.
    return new SplitPaneControl
            (
            createBlankPanel(),
            left,
            right,
            JSplitPane.HORIZONTAL_SPLIT);
    }

//-------------------------------------

  public static SplitPaneControl verticalSplit
          (
          JComponent container,
          JComponent left,
          JComponent right)
    {
    return new SplitPaneControl
            (
            container,
            left,
            right,
            JSplitPane.VERTICAL_SPLIT);
    }

//-------------------------------------

  public static SplitPaneControl verticalSplitInPanel
          (JComponent left, JComponent right)
    {
    return new SplitPaneControl
            (
            createBlankPanel(),
            left,
            right,
            JSplitPane.VERTICAL_SPLIT);
    }

//-------------------------------------

  private static JComponent createBlankPanel()
    {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(null);
    return panel;
    }

//----------------------------------------------------------------------
// Constructors
//----------------------------------------------------------------------

  private SplitPaneControl
          (
          JComponent container,
          JComponent leftComponent,
          JComponent rightComponent,
          int orientation)
    {
    // Only the two components are checked; the container is used as given.
    Preconditions.checkNotNull(leftComponent,     "component1");
    Preconditions.checkNotNull(rightComponent,    "component2");

    // Initialize state from component visibility.
    final SplitState initialState =
      stateFor(leftComponent.isVisible(), rightComponent.isVisible());

    // Starting from NONE makes setState(initialState) add whatever is visible; if both components
    // start hidden, setState sees no change and adds nothing.
    state = SplitState.NONE;

    this.container      = container;

    this.leftComponent  = leftComponent;
    this.rightComponent = rightComponent;

    this.splitPane      = new JSplitPane(orientation);
    SplitPanel.styleSplitPane(splitPane);

    // One listener instance is kept so the bind methods can remove exactly the one they added.
    this.menuListener   = this::onMenuItemAction;

    setState(initialState);
    }

//----------------------------------------------------------------------

  public void setChangeListener(ChangeListener changeListener)
    {
    // A single listener, replaced by each call and cleared by reset; the constructor's setState
    // runs before any can be set, so it notifies no one.
    this.changeListener = changeListener;
    }

//----------------------------------------------------------------------

  public void reset()
    {
    // Takes the components out of the container without changing their visibility, drops the
    // listener and both menu bindings and keys, and keeps savedDividerLocation; a later setState
    // starts again from NONE.
    if     (state == SplitState.BOTH)
      {
      splitPane.remove(leftComponent);
      splitPane.remove(rightComponent);
      container.remove(splitPane);
      }
    else if (state == SplitState.LEFT)
      {
      container.remove(leftComponent);
      }
    else if (state == SplitState.RIGHT)
      {
      container.remove(rightComponent);
      }

    state = SplitState.NONE;

    changeListener = null;

    // Clear menu item bindings.
    bindLeftMenuItem((String) null, null);
    bindRightMenuItem((String) null, null);
    }

//----------------------------------------------------------------------

  public int getOrientation()
    {
    return splitPane.getOrientation();
    }

//----------------------------------------------------------------------

  public void setDividerLocation(int location)
    {
    // Goes to the live pane only; savedDividerLocation is updated just when the state leaves BOTH.
    splitPane.setDividerLocation(location);
    }

//----------------------------------------------------------------------

  public void setResizeWeight(double weight)
    {
    splitPane.setResizeWeight(weight);
    }

//----------------------------------------------------------------------

  @Override
  public JComponent getComponent()
    {
    return container;
    }

//----------------------------------------------------------------------

  public void bindLeftMenuItem
          (
          String key,
          JCheckBoxMenuItem menuItem)
    {
    // Store key.
    leftKey = key;

    // Refresh state of menu item.
    if     (leftMenuItem != menuItem)
      {
      // Unregister previous.
      if     (leftMenuItem != null)
        {
        leftMenuItem.removeActionListener(menuListener);
        }

      // Binding the same item again only updates the key; its selection is not refreshed.
      leftMenuItem  = menuItem;

      // Register new.
      if     (menuItem != null)
        {
        boolean leftActive  = leftComponent.isVisible();
        menuItem.setSelected(leftActive);
        // The item is disabled only when left is the sole visible side, so the last shown
        // component cannot be hidden from the menu.
        menuItem.setEnabled(leftActive ? rightComponent.isVisible() : true);

        menuItem.addActionListener(menuListener);
        }
      }
    }

//----------------------------------------------------------------------

  public void bindRightMenuItem
          (
          String key,
          JCheckBoxMenuItem menuItem)
    {
    // Store key.
    rightKey = key;

    // Refresh state of menu item.
    if     (rightMenuItem != menuItem)
      {
      // Unregister previous.
      if     (rightMenuItem != null)
        {
        rightMenuItem.removeActionListener(menuListener);
        }

      rightMenuItem = menuItem;

      // Register new.
      if     (menuItem != null)
        {
        boolean rightActive  = rightComponent.isVisible();
        menuItem.setSelected(rightActive);
        // Mirrors the left side: disabled only when right is the sole visible component.
        menuItem.setEnabled(rightActive ? leftComponent.isVisible() : true);

        menuItem.addActionListener(menuListener);
        }
      }
    }

//----------------------------------------------------------------------
// State
//----------------------------------------------------------------------

  public SplitState getState()
    {
    return state;
    }

//-------------------------------------

  public void setState(SplitState newState)
    {
    // Setting the current state again does nothing and fires no notification. Each case removes
    // what the old state had added before adding its own components, because a component can have
    // only one parent.
    if     (state != newState)
      {
      switch (newState)
        {
        case NONE:
          // Remove both if present.
          if     (state == SplitState.BOTH)
            {
            // Keep divider location.
            savedDividerLocation = splitPane.getDividerLocation();

            splitPane.remove(leftComponent);
            splitPane.remove(rightComponent);
            container.remove(splitPane);
            }
          else if (state == SplitState.LEFT)
            {
            container.remove(leftComponent);
            }
          else if (state == SplitState.RIGHT)
            {
            container.remove(rightComponent);
            }

          // In NONE both items are unchecked and enabled so either side can be turned back on.
          leftComponent   .setVisible(false);
          rightComponent  .setVisible(false);

          splitPane       .setVisible(false);

          // Refresh menu item states.
          if     (leftMenuItem != null)
            {
            leftMenuItem.setSelected(false);
            leftMenuItem.setEnabled(true);
            }
          if     (rightMenuItem != null)
            {
            rightMenuItem.setSelected(false);
            rightMenuItem.setEnabled(true);
            }
          break;

        case LEFT:
          // Remove both if present.
          if     (state == SplitState.BOTH)
            {
            // Keep divider location.
            savedDividerLocation = splitPane.getDividerLocation();

            splitPane.remove(leftComponent);
            splitPane.remove(rightComponent);
            container.remove(splitPane);
            }
          else if (state == SplitState.RIGHT)
            {
            container.remove(rightComponent);
            }

          rightComponent  .setVisible(false);

          leftComponent   .setVisible(true);
          // Added without constraints, so with the BorderLayout blank panel it fills the center.
          container       .add(leftComponent);

          splitPane       .setVisible(false);

          // Refresh menu item states.
          if     (leftMenuItem != null)
            {
            leftMenuItem.setSelected(true);
            // Disabled so the only visible side cannot be unchecked.
            leftMenuItem.setEnabled(false);
            }
          if     (rightMenuItem != null)
            {
            rightMenuItem.setSelected(false);
            rightMenuItem.setEnabled(true);
            }
          break;

        case RIGHT:
          // Remove both if present.
          if     (state == SplitState.BOTH)
            {
            // Keep divider location.
            savedDividerLocation = splitPane.getDividerLocation();

            splitPane.remove(leftComponent);
            splitPane.remove(rightComponent);
            container.remove(splitPane);
            }
          else if (state == SplitState.LEFT)
            {
            container.remove(leftComponent);
            }

          leftComponent   .setVisible(false);

          rightComponent  .setVisible(true);
          container       .add(rightComponent);

          splitPane       .setVisible(false);

          // Refresh menu item states.
          if     (leftMenuItem != null)
            {
            leftMenuItem.setSelected(false);
            leftMenuItem.setEnabled(true);
            }
          if     (rightMenuItem != null)
            {
            rightMenuItem.setSelected(true);
            rightMenuItem.setEnabled(false);
            }
          break;

        case BOTH:
          // Remove the single shown component if present.
          if     (state == SplitState.RIGHT)
            {
            container.remove(rightComponent);
            }
          else if (state == SplitState.LEFT)
            {
            container.remove(leftComponent);
            }

          leftComponent   .setVisible(true);
          rightComponent  .setVisible(true);

          splitPane       .setVisible(true);
          // For a vertical split the left component is the top one and the right the bottom one.
          splitPane       .setLeftComponent(leftComponent);
          splitPane       .setRightComponent(rightComponent);

          container       .add(splitPane);

          // Restore divider location.
          if     (savedDividerLocation != PrefKeys.UNSET)
            {
            // The value comes from the last time BOTH was left or from childAdded while the split
            // pane was hidden.
            splitPane.setDividerLocation(savedDividerLocation);
            }

          // Refresh menu item states.
          if     (leftMenuItem != null)
            {
            leftMenuItem.setSelected(true);
            leftMenuItem.setEnabled(true);
            }
          if     (rightMenuItem != null)
            {
            rightMenuItem.setSelected(true);
            rightMenuItem.setEnabled(true);
            }
          break;

        default:
          break;
        }

      // Assigned only after the switch, because every case compares against the old state.
      state = newState;

      // Notify UI.
      container.validate();
      container.repaint();
      // Fired after revalidation so listeners see the new layout.
      fireStateChanged();
      }
    }

//----------------------------------------------------------------------

  private void fireStateChanged()
    {
    if     (changeListener != null)
      {
      // A fresh event on each change, with this control as source.
      changeListener.stateChanged(new ChangeEvent(this));
      }
    }

//----------------------------------------------------------------------
// Actions
//----------------------------------------------------------------------

  public void refresh()
    {
    // Refresh subcomponents.
    switch (state)
      {
      // In NONE only the container is revalidated and repainted.
      case LEFT:
        leftComponent.repaint();
        break;

      case RIGHT:
        rightComponent.repaint();
        break;

      case BOTH:
        splitPane.validate();
        splitPane.repaint();
        break;

      default:
        break;
      }

    // Refresh container.
    container.validate();
    container.repaint();
    }

//----------------------------------------------------------------------

  private static SplitState stateFor
          (
          boolean leftVisible,
          boolean rightVisible)
    {
    // Maps visibility to state: both visible gives BOTH, left only LEFT, right only RIGHT, neither
    // NONE.
    return
      leftVisible ?
        rightVisible ?
          SplitState.BOTH : SplitState.LEFT     :
        rightVisible ?
          SplitState.RIGHT: SplitState.NONE;
    }

//----------------------------------------------------------------------

  private void onMenuItemAction(ActionEvent e)
    {
    // Toggles the side whose item fired, judged by component visibility rather than the item's
    // checked flag. Example: in BOTH, clicking the left item gives stateFor(false, true) = RIGHT.
    // Events from any other source are ignored.
    Object s = e.getSource();
    if     (s == leftMenuItem)
      {
      // Calculate new state.
      SplitState newState =
        stateFor(!leftComponent.isVisible(), rightComponent.isVisible());
      setState(newState);
      }
    else if (s == rightMenuItem)
      {
      // Calculate new state.
      SplitState newState =
        stateFor(leftComponent.isVisible(), !rightComponent.isVisible());
      setState(newState);
      }
    }

  //----------------------------------------------------------------------
  //  Structure listener.
  //----------------------------------------------------------------------

  @Override
  public void childAdded(Node node)
    {
    // A null node is ignored. After the visibility calls, the state is rebuilt from whatever
    // isVisible then reports; a divider location stored while the pane is hidden is applied by
    // that setState when it moves to BOTH.
    if     (node != null)
      {
      // Apply component visibility states.
      if     (leftKey != null)
        {
        ComponentState.restoreVisibility
                (
                leftComponent,
                node.findOrCreate(leftKey, false));
        }

      if     (rightKey != null)
        {
        ComponentState.restoreVisibility
                (
                rightComponent,
                node.findOrCreate(rightKey, false));
        }

      // Apply split pane location.
      final int dividerLocation =
        node.getInt(PrefKeys.DIVIDER_LOCATION, PrefKeys.UNSET);

      // UNSET means no location was stored.
      if     (dividerLocation != PrefKeys.UNSET)
        {
        if     (splitPane.isVisible())
          {
          // Apply if divider location lies within current pane size along the split direction.
          int currentWidth = splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT
              ? splitPane.getHeight() : splitPane.getWidth();
          // A size of 0 means the pane has not been laid out yet, so the location is applied as
          // stored; otherwise values beyond that size are ignored.
          if     (currentWidth == 0 || dividerLocation < currentWidth)
            {
            // Example: a stored 300 in an 800 pixel wide pane is applied; in a 250 pixel pane it
            // is ignored.
            splitPane.setDividerLocation(dividerLocation);
            }
          }
        else
          {
          // Store for later application.
          savedDividerLocation = dividerLocation;
          }
        }

      // Update internal state.
      setState(stateFor(leftComponent.isVisible(), rightComponent.isVisible()));
      }
    }

//----------------------------------------------------------------------

  @Override
  public void childRemoved(Node node)
    {
    // Unlike childAdded, a null node is rejected here.
    Preconditions.checkNotNull(node, "node");

    if     (leftKey != null)
      {
      ComponentState.saveVisibility
        (
        leftComponent,
        node.findOrCreate(leftKey, true));
      }

    if     (rightKey != null)
      {
      ComponentState.saveVisibility
              (
              rightComponent,
              node.findOrCreate(rightKey, true));
      }

    // Store last divider location.
    final int dividerLocation =
      splitPane.isVisible() ?
        splitPane.getDividerLocation() : savedDividerLocation;

    // The location comes from the live pane when it is visible, otherwise from the last saved
    // value; when neither is known nothing is written and any stored value stays.
    if     (dividerLocation != PrefKeys.UNSET)
      {
      node.setInt(PrefKeys.DIVIDER_LOCATION, dividerLocation);
      }
    }

//----------------------------------------------------------------------

  @Override
  public String toString()
    {
    // Reports only the current layout state.
    return "SplitControl state=" + state;
    }

//----------------------------------------------------------------------
// Instance data.
//----------------------------------------------------------------------

  private int savedDividerLocation  = PrefKeys.UNSET;
  /**
   * Shared by both menu items; onMenuItemAction tells them apart by event source.
   */
  private final ActionListener menuListener;

  /**
   * Null until set and again after reset, in which case state changes notify no one.
   */
  private ChangeListener changeListener;

//----------------------------------------------------------------------
  }
