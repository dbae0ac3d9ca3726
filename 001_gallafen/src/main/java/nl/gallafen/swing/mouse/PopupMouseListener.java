package nl.gallafen.swing.mouse;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Popup listener that also hands every press and release to a hook, popup trigger or not; the
 * hooks run before the menu is shown.
 */
public class PopupMouseListener extends nl.gallafen.swing.popup.PopupMouseListener {

  public PopupMouseListener(JPopupMenu popupMenu) {
    super(popupMenu);
  }

  @Override
  public void mousePressed(MouseEvent event) {
    onMousePressed(event);
    super.mousePressed(event);
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    onMouseReleased(event);
    super.mouseReleased(event);
  }

  /** Does nothing; subclasses act on a press here. */
  protected void onMousePressed(MouseEvent event) {
  }

  /** Does nothing; subclasses act on a release here. */
  protected void onMouseReleased(MouseEvent event) {
  }
}
