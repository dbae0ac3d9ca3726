/*
 * Wraps one board item in a JToggleButton and routes the button's keyboard, mouse and action
 * events to the owning palette, which keeps the current selection. Up and down move the selection.
 * Space triggers the palette's primary action and delete or backspace its secondary action, both
 * only while the button is enabled. T or right and R or left set the selected item's state, or
 * with a modifier only notify a state change. As an ItemPainter it draws a rounded border on
 * selected buttons, colored by whether the button owns focus.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JToggleButton;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.swing.keys.KeyUtil;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.board.BoardModel;
import nl.gallafen.train.layout.BoundaryListener;
import nl.gallafen.train.swing.board.ItemPainter;

/**
 * Wraps an {@link BoardItem} to enable display as a 'toggle button' on a
 * palette panel.
 */
class ItemToggleButton extends MouseAdapter implements ActionListener, KeyListener, ItemPainter {

  final SwitchboardItemPalette palette;

  private final AbstractButton button;
  private final BoardItem item;
  private final boolean selectable;

  /**
   * Registers this wrapper as key, action and mouse listener on the button at once, so all three
   * event kinds arrive here from construction on.
   */
  public ItemToggleButton(final SwitchboardItemPalette palette, final BoardItem item, final boolean selectable) {
    super();
    this.palette = palette;
    this.item = item;
    this.button = new JToggleButton();
    this.button.addKeyListener(this);
    this.button.addActionListener(this);
    this.button.addMouseListener(this);
    this.selectable = selectable;
  }

  /**
   * Returns the reference to the BoardItem.
   *
   * @return editor tool.
   */
  public BoardItem getItem() {
    return item;
  }

  public boolean isSelectable() {
    return selectable;
  }

  /**
   * Checks if this element is active. A button is active when it is both
   * enabled and visible.
   *
   * @return active state.
   */
  public boolean isActive() {
    return isVisible() && isEnabled();
  }

  /**
   * Checks if this element is enabled.
   *
   * @return {@code true} when the button is enabled.
   */
  public boolean isEnabled() {
    return this.button.isEnabled();
  }

  public void setEnabled(final boolean state) {
    this.button.setEnabled(state);
  }

  /**
   * Checks if this element is shown, or covered by another panel.
   *
   * @return {@code true} when part of a visible layout.
   */
  public boolean isVisible() {
    return this.button.isVisible();
  }

  public void setVisible(final boolean state) {
    this.button.setVisible(state);
  }

  public boolean isFocused() {
    return this.button.hasFocus();
  }

  public void requestFocus() {
    // Queues the request on the event thread instead of focusing immediately, so it runs after
    // events already pending.
    EventQueue.invokeLater(() -> this.button.requestFocus());
  }

  /**
   * Returns the reference to the wrapped button.
   *
   * @return button.
   */
  public AbstractButton getButton() {
    return button;
  }

  public void setHighlight(final boolean enabled) {
    // Only items that are BoundaryListeners can be highlighted; for any other item the call does
    // nothing, not even a repaint.
    if (item instanceof BoundaryListener) {
      final BoundaryListener that = (BoundaryListener) item;
      that.setHighlight(enabled);
      button.repaint();
    }
  }

  @Override
  public void keyPressed(final KeyEvent event) {
    switch (event.getKeyCode()) {
      case KeyEvent.VK_UP:
        palette.selectPrevious();
        break;
      case KeyEvent.VK_DOWN:
        palette.selectNext();
        break;
      case KeyEvent.VK_SPACE:
        if (isEnabled()) {
          palette.notifyPrimary();
        }
        break;
      case KeyEvent.VK_DELETE:
      case KeyEvent.VK_BACK_SPACE:
        if (isEnabled()) {
          palette.notifySecondary();
        }
        break;
      case KeyEvent.VK_T:
      case KeyEvent.VK_RIGHT:
        // With a modifier the palette is only notified of the new state; without one the selected
        // item's state itself is set.
        if (KeyUtil.hasModifier(event)) {
          palette.notifyStateChanged(true);
        } else {
          palette.setSelectedItemState(true);
        }
        break;
      case KeyEvent.VK_R:
      case KeyEvent.VK_LEFT:
        if (KeyUtil.hasModifier(event)) {
          palette.notifyStateChanged(false);
        } else {
          palette.setSelectedItemState(false);
        }
        break;
    }
  }

  @Override
  public void keyReleased(final KeyEvent event) {
    // no implementation
  }

  @Override
  public void keyTyped(final KeyEvent event) {
    // no implementation
  }

  @Override
  public void mouseClicked(final MouseEvent event) {
    // Only a click count of exactly two triggers the primary action; single clicks reach the
    // palette through actionPerformed instead.
    if (event.getClickCount() == 2) {
      palette.notifyPrimary();
    }
  }

  public void select() {
    // When this is not the current selection, previous is dereferenced without a null check, so
    // the palette needs a selected item before select is called.
    final ItemToggleButton previous = palette.getSelectedItem();
    palette.deselectAll();
    if (this != previous) {
      previous.getButton().setSelected(false);
      button.setSelected(true);
      palette.setSelectedItem(this);
    } else {
      // Reselecting the current item presses its button again if it was released.
      if (!button.isSelected()) {
        button.setSelected(true);
      }
    }
    this.palette.notifySelectionChanged();
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    // Clicks are ignored while selection is disallowed. A toggle button flips its own selected
    // state before the action fires, so a click on the already selected item that unpressed it is
    // pressed back on here.
    if (palette.isSelectionAllowed()) {
      if (this != palette.getSelectedItem()) {
        select();
      } else {
        if (!button.isSelected()) {
          palette.deselectAll();
          button.setSelected(true);
          this.palette.notifySelectionChanged();
        }
      }
    }
  }

  @Override
  public void paint(final Canvas canvas, final Icon icon) {
    if (this.button.isSelected()) {
      final boolean focused = this.button.isFocusOwner();
      final int itemWidth = this.button.getWidth();
      final int itemHeight = this.button.getHeight();

      canvas.setPaint(focused ? BoardModel.FOCUSED_PAINT : BoardModel.UNFOCUSED_PAINT);
      canvas.setStroke(BoardModel.BORDER_PAINT);
      // Inset by one pixel and shrunk by two so the rounded border stays inside the button; a 40
      // by 24 button gets a 38 by 22 rectangle at (1, 1).
      canvas.drawRoundRect(1.0, 1.0, itemWidth - 2, itemHeight - 2, 8.0);
    }
  }
}
