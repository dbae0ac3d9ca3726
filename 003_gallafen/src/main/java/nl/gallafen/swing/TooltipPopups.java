package nl.gallafen.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * Helper class to reduce the amount of boring code needed to display a tooltip when needed, as opposed to using the
 * default Swing {@code ToolTipManager} implementation.
 */
public final class TooltipPopups {

  /**
   * Initiates the display of the tooltip associated with the {@code desktopObject} specified. The {@code eventX} and
   * {@code eventY} parameters locate where the tooltip should appear, relative to the on-screen location of the
   * {@code desktopObject}.
   * 
   * <p>
   * The position of the desktopObject is fetched from {@code getLocationOnScreen}. The position of the tooltip is
   * based off this, combined with the given event position.
   * 
   * @param desktopObject
   *          The {@code JComponent} that the tooltip shows results for.
   * @param eventX
   *          The X offset from the component's on-screen location of the event that is triggering the tooltip.
   * @param eventY
   *          The Y offset from the component's on-screen location of the event that is triggering the tooltip.
   * @param timeoutMillis
   *          The timeout to wait before the popup is automatically closed.
   * @return the shown popup, or {@code null} if the component is not showing, has no tooltip text or no screen
   *         containing it was found.
   */
  public static Dismissable showTooltip(JComponent desktopObject, int eventX, int eventY, int timeoutMillis) {

    // getLocationOnScreen throws when the component is not showing, so this check must come before
    // it.
    if (!desktopObject.isShowing()) {
      return null;
    }

    final String toolTip = desktopObject.getToolTipText();
    // An empty tip counts as no tip, so no empty popup box is shown.
    if (toolTip == null || toolTip.length() == 0) {
      return null;
    }

    final PopupFactory popupFactory = PopupFactory.getSharedInstance();
    JToolTip tooltip = new JToolTip();
    tooltip.setTipText(toolTip);

    Point desktopLocation = desktopObject.getLocationOnScreen();
    // Only the screen holding the component's top-left corner is used to clamp the tooltip.
    Rectangle containingScreen = ScreenBounds.findScreenContaining(desktopLocation.x, desktopLocation.y);

    if (containingScreen == null) {
      return null;
    }

    // The preferred size is read only after setTipText, since the size depends on the text.
    Dimension preferredTooltipSize = tooltip.getPreferredSize();

    // Adjust tooltip x and y to not go out of screen bounds.
    int toolTipX = Math.min(
        desktopLocation.x + eventX, 
        containingScreen.x + containingScreen.width - preferredTooltipSize.width - 1
    );

    // Clamps so the tooltip's bottom edge stays one pixel inside the screen. Example: screen y 0,
    // height 1080, tooltip height 20 gives a maximum Y of 1059.
    int toolTipY = Math.min(
        desktopLocation.y + eventY, 
        containingScreen.y + containingScreen.height - preferredTooltipSize.height - 1
    );

    // Check if the mouse is hovering over the tooltip after we've just adjusted the Y position. If so, attempt to
    // move the tooltip up above the desktopObject, unless it won't fit on screen.
    int objectHeight = desktopObject.getHeight();
    // A non-negative value means the event lies at or below the component's bottom edge.
    int offsetAfterObject = eventY - objectHeight;

    if (offsetAfterObject >= 0 && toolTipY < desktopLocation.y + objectHeight) {
      // Mirrors the offset above the component's top. Example: top at 500, event 10 px below a 30
      // px tall component, tooltip 20 tall gives 500 - 10 - 20 = 470.
      int adjustedToolTipY = desktopLocation.y - offsetAfterObject - preferredTooltipSize.height;
      // If flipping above would cross the screen's top, the clamped position is kept.
      if (adjustedToolTipY >= containingScreen.y) {
        toolTipY = adjustedToolTipY;
      }
    }

    // The popup is owned by the returned timer, which shows it and closes it after timeoutMillis.
    final Popup popup = popupFactory.getPopup(desktopObject, tooltip, toolTipX, toolTipY);
    final PopupTimer popupTimer = new PopupTimer(popup, timeoutMillis);
    popupTimer.show();
    return popupTimer;
  }

  private TooltipPopups() {}

}
