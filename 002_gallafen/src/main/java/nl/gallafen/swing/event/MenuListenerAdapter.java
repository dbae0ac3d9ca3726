package nl.gallafen.swing.event;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A {@link MenuListener} that ignores every event; subclasses override the ones they need.
 */
public abstract class MenuListenerAdapter implements MenuListener {

  @Override
  public void menuSelected(MenuEvent event) {
  }

  @Override
  public void menuDeselected(MenuEvent event) {
  }

  @Override
  public void menuCanceled(MenuEvent event) {
  }
}
