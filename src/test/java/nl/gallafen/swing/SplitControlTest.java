package nl.gallafen.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.junit.Test;

import nl.gallafen.common.config.ConfigElement;

/**
 * The main window's split between the locomotive tabs and the switchboard: the view menu's check
 * item and the layout cycling switch between both components and one of them alone.
 */
public class SplitControlTest {

  private final JPanel container = new JPanel(new BorderLayout());
  private final JPanel left = new JPanel();
  private final JPanel right = new JPanel();
  private final SplitControl split = SplitControl.wrapHorizontal(container, left, right);

  private static void click(JCheckBoxMenuItem item) {
    for (ActionListener listener : item.getActionListeners()) {
      listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "click"));
    }
  }

  @Test
  public void menuItemHidesAndShowsItsComponent() {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem();
    split.bindLeftItem("locomotives", item);
    assertTrue(item.isSelected());

    click(item);
    assertEquals(SplitMode.RIGHT, split.getState());
    assertFalse(left.isVisible());
    assertFalse(item.isSelected());
    assertEquals(1, container.getComponentCount());
    assertSame(right, container.getComponent(0));

    click(item);
    assertEquals(SplitMode.BOTH, split.getState());
    assertTrue(left.isVisible());
    assertTrue(item.isSelected());
    assertTrue(container.getComponent(0) instanceof JSplitPane);
  }

  @Test
  public void showingOneSideAloneKeepsTheDividerForLater() {
    split.setDividerLocation(120);
    split.setState(SplitMode.LEFT);
    assertSame(left, container.getComponent(0));
    assertFalse(right.isVisible());

    split.setState(SplitMode.BOTH);
    JSplitPane pane = (JSplitPane) container.getComponent(0);
    assertEquals(1, container.getComponentCount());
    assertSame(left, pane.getLeftComponent());
    assertSame(right, pane.getRightComponent());
    assertEquals(120, pane.getDividerLocation());
  }

  @Test
  public void storedDividerOfAVerticalSplitIsCheckedAgainstItsHeight() {
    JPanel box = new JPanel(new BorderLayout());
    SplitControl vertical = SplitControl.wrapVertical(box, new JPanel(), new JPanel());
    JSplitPane pane = (JSplitPane) box.getComponent(0);
    pane.setSize(100, 400);
    ConfigElement stored = new ConfigElement("split");
    stored.setInt("divider.location", 200);

    vertical.loadState(stored);
    assertEquals(200, pane.getDividerLocation());
  }
}
