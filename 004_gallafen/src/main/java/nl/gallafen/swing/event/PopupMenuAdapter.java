package nl.gallafen.swing.event;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A {@link PopupMenuListener} that ignores every event; subclasses override the ones they need.
 */
public abstract class PopupMenuAdapter implements PopupMenuListener {

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent event) {
  }
}
