package nl.gallafen.swing;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.state.ViewState;

/**
 * A split pane that always shows both components; for hiding one of them, SplitControl is used.
 */
public class SplitPaneView implements Configurable, ComponentProvider {

  /**
   * Creates a new horizontally split pane view.
   *
   * @param leftComponent the left component.
   * @param rightComponent the right component.
   * @return the view.
   */
  public static SplitPaneView horizontalSplit(JComponent leftComponent, JComponent rightComponent) {
    return new SplitPaneView(leftComponent, rightComponent, JSplitPane.HORIZONTAL_SPLIT);
  }

  /**
   * Creates a new vertically split pane view.
   *
   * @param leftComponent the left component.
   * @param rightComponent the right component.
   * @return the view.
   */
  public static SplitPaneView verticalSplit(JComponent leftComponent, JComponent rightComponent) {
    return new SplitPaneView(leftComponent, rightComponent, JSplitPane.VERTICAL_SPLIT);
  }

  /**
   * Styles the specified split pane: sets a null border, continuous layout, a divider size of 5
   * and a resize weight of 0.
   * @param splitPane the split pane.
   */
  public static void styleSplitPane(JSplitPane splitPane) {
    // SplitControl also uses this, so both kinds of split look the same.
    splitPane.setBorder(null);
    splitPane.setContinuousLayout(true);
    splitPane.setDividerSize(5);
    // A weight of 0 gives all extra space to the right or bottom component when the pane grows.
    splitPane.setResizeWeight(0);
  }

  private final JSplitPane splitPane;

  private SplitPaneView(JComponent leftComponent, JComponent rightComponent, int orientation) {

    Preconditions.checkNotNull("component1", leftComponent);
    Preconditions.checkNotNull("component2", rightComponent);

    this.splitPane = new JSplitPane(orientation, leftComponent, rightComponent);
    styleSplitPane(this.splitPane);
  }

  /**
   * Removes both components; the divider stays, so components can be set again.
   */
  public void clear() {
    this.splitPane.setLeftComponent(null);
    this.splitPane.setRightComponent(null);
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

  public void setLeftComponent(JComponent component) {
    this.splitPane.setLeftComponent(component);
  }

  public void setRightComponent(JComponent component) {
    this.splitPane.setRightComponent(component);
  }

  /** Puts the divider back where the preferred sizes of the two components place it. */
  public void resetDivider() {
    this.splitPane.resetToPreferredSizes();
  }

  @Override
  public JComponent getComponent() {
    return this.splitPane;
  }

  /** Update the split if it has been exchanged. */
  public void refresh() {
    // Setting the same components again makes the pane add them once more after they were removed
    // or replaced elsewhere.
    Component left = this.splitPane.getLeftComponent();
    Component right = this.splitPane.getRightComponent();

    this.splitPane.setLeftComponent(left);
    this.splitPane.setRightComponent(right);

    this.splitPane.repaint();
  }

  @Override
  public void loadState(ConfigElement node) {
    // Unlike SplitControl, a null node is passed on to ViewState as it is.
    ViewState.restoreDivider(this.splitPane, node);
  }

  @Override
  public void saveState(ConfigElement node) {
    ViewState.saveDivider(this.splitPane, node);
  }
}
