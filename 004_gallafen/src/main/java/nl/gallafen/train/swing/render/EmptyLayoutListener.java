package nl.gallafen.train.swing.render;

import nl.gallafen.train.swing.SwitchboardLook;

/**
 * Empty, default implementation of the layout listener.
 */
public class EmptyLayoutListener implements LayoutListener {

  /**
   * {@inheritDoc}
   */
  @Override
  public void onNameChanged(String name) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPositionChanged(int x, int y) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPanelEvent(LayoutElement element) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setLook(SwitchboardLook look) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void refresh() {
  }
}
