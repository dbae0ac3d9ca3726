/*
 * Wraps a JSplitPane whose two components are fixed at construction and can later be replaced or
 * cleared. The static configure method holds the pane settings that SplitControl also applies to
 * its own split pane. Divider persistence is delegated to ViewState.
 */
package nl.gallafen.swing;

import java.awt.Component;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Minimal wrapper for {@link JSplitPane} which makes sure removal of components
 * is supported at all times.
 */
public class SplitPanel implements Configurable, ComponentProvider {

  public static SplitPanel createHorizontal(JComponent component1, JComponent component2) {
    return new SplitPanel(component1, component2, JSplitPane.HORIZONTAL_SPLIT);
  }

  public static SplitPanel createVertical(JComponent component1, JComponent component2) {
    return new SplitPanel(component1, component2, JSplitPane.VERTICAL_SPLIT);
  }

  /**
   * Shared pane styling: no border, live relayout while dragging, a 5 pixel divider, and extra
   * space split evenly.
   */
  public static void configure(JSplitPane p) {
    p.setBorder(null);
    p.setContinuousLayout(true);
    p.setDividerSize(5);
    // A weight of 0.5 gives each side half of any extra space; for example, 100 extra pixels
    // become 50 per side.
    p.setResizeWeight(0.5);

    // Disable the split pane's default F6 and F8 key bindings
    InputMap pim = p.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Mapping F6 and F8 to "none" disables the pane's default key bindings for these keys while
    // focus is inside it.
    pim.put(KeyStroke.getKeyStroke("F6"), "none");
    pim.put(KeyStroke.getKeyStroke("F8"), "none");
  }

  private final JSplitPane splitPane;

  private SplitPanel(JComponent component1, JComponent component2, int orientaton) {
    Preconditions.checkNotNull(component1, "component1");
    Preconditions.checkNotNull(component2, "component2");

    // Both components must be non-null, as the checks above require, and are placed into the pane
    // right away.
    this.splitPane = new JSplitPane(orientaton, component1, component2);
    configure(this.splitPane);
  }

  /**
   * Removes all components from the wrapper. The managed components are not
   * discarded.
   */
  public void clear() {
    // Setting both sides to null detaches the components from the pane, so they can be added to
    // another container.
    splitPane.setLeftComponent(null);
    splitPane.setRightComponent(null);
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
    return splitPane;
  }

  /**
   * Sets the current left and right components again and repaints the split
   * pane.
   */
  public void reapplyDividers() {
    // Setting the same components again makes the pane reinstall them, and the repaint then shows
    // the current divider.
    Component left = splitPane.getLeftComponent();
    Component right = splitPane.getRightComponent();

    splitPane.setLeftComponent(left);
    splitPane.setRightComponent(right);
    splitPane.repaint();
  }

  public void setTopComponent(Component comp) {
    splitPane.setTopComponent(comp);
  }

  public void setBottomComponent(Component comp) {
    splitPane.setBottomComponent(comp);
  }

  public void setLeftComponent(Component comp) {
    splitPane.setLeftComponent(comp);
  }

  public void setRightComponent(Component comp) {
    splitPane.setRightComponent(comp);
  }

  @Override
  public void readState(ConfigElement e) {
    // Restoring and saving the divider both go through ViewState, so the stored format is the one
    // it defines.
    ViewState.restoreDivider(splitPane, e);
  }

  @Override
  public void writeState(ConfigElement e) {
    ViewState.saveDivider(splitPane, e);
  }

}
