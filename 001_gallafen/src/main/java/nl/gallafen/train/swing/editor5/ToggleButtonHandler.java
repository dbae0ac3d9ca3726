/*
 * Pairs one diagram item with a JToggleButton and handles that button's key, mouse and action
 * events for an ItemsPanel owner. The owner holds the current selection. select and
 * actionPerformed move it by deselecting the previous handler's button, selecting this one and
 * recording this handler, all between beginUpdate and endUpdate. Arrow, R and T keys navigate or
 * move the selection, Space and a double click ask the owner to edit it, and Backspace or Delete
 * remove it. paintBackground draws a rounded outline only while the button is selected.
 */
package nl.gallafen.train.swing.editor5;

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
import nl.gallafen.swing.InputModifiers;
import nl.gallafen.train.board.edit.ItemSelection;
import nl.gallafen.train.plan.diagram.DiagramItem;
import nl.gallafen.train.plan.diagram.DiagramModel;
import nl.gallafen.train.plan.diagram.MarkableItem;
import nl.gallafen.train.swing.scroll.ButtonBackground;

class ToggleButtonHandler extends MouseAdapter implements ActionListener, KeyListener, ButtonBackground, ItemSelection
{
	private final AbstractButton button;
	private final DiagramItem item;
	private final boolean enabledFlag;
    final ItemsPanel owner;
	public ToggleButtonHandler(final ItemsPanel owner, final DiagramItem item, final boolean enabledFlag)
	{
		super();
		this.owner = owner;
        this.item = item;
		button = new JToggleButton();
		button.addKeyListener(this);
		button.addActionListener(this);
		button.addMouseListener(this);
		this.enabledFlag = enabledFlag;
	}
	public DiagramItem getItem()
	{
		return item;
	}
	public boolean getFlag()
	{
		return enabledFlag;
	}
	/**
	 * Active means both visible and enabled, so a hidden button that is still enabled is not
	 * active.
	 */
	public boolean isActive()
	{
		return isVisibleState() && isEnabledState();
	}
	public boolean isEnabledState()
	{
		return button.isEnabled();
	}
	public void setButtonEnabled(final boolean isEnabled)
	{
		button.setEnabled(isEnabled);
	}
	public boolean isVisibleState()
	{
		return button.isVisible();
	}
	public void setButtonVisible(final boolean visible)
	{
		button.setVisible(visible);
	}
	public boolean hasFocusState()
	{
		return button.hasFocus();
	}
	public void requestButtonFocus()
	{
		// The request is queued on the event thread, so it runs after the event currently being
		// handled has finished.
		EventQueue.invokeLater(() -> button.requestFocus());
	}
	public AbstractButton getButton()
	{
		return button;
	}
	public void setMarked(boolean flag)
	{
		// Only a MarkableItem can carry a mark; for any other item the call does nothing, not even
		// a repaint.
		if (item instanceof MarkableItem)
		{
			((MarkableItem)item).setMarked(flag);
			button.repaint();
		}
	}
	@Override
	public void keyPressed(final KeyEvent e)
	{
		final int keyCode = e.getKeyCode();
		switch(keyCode)
		{
			case KeyEvent.VK_SPACE:
			{
				// Edit and delete check the enabled state; the navigation keys below do not.
				if (isEnabledState())
				{
					owner.editSelection();
					// Space is the edit key here, as the double click is: the button does not press on it too.
					e.consume();
				}
				break;
			}
			case KeyEvent.VK_UP:
			{
				owner.selectPrevious();
	            break;
			}
			case KeyEvent.VK_DOWN:
			{
				owner.selectNext();
	            break;
			}
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_R:
			{
				// With the platform shortcut modifier held, Left or R calls moveSelection(false);
				// without it, selectNeighbour(false). Right and T mirror this with true.
				if (InputModifiers.isShortcutDown(e))
				{
					owner.moveSelection(false);
				}
				else
				{
					owner.selectNeighbour(false);
				}
	            break;
			}
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_T:
			{
				if (InputModifiers.isShortcutDown(e))
				{
					owner.moveSelection(true);
				}
				else
				{
					owner.selectNeighbour(true);
				}
	            break;
			}
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_DELETE:
			{
				if (isEnabledState())
				{
					owner.deleteSelection();
				}
	            break;
			}
			default:
			{
				// ignored
			}
		}
	}
	@Override
	public void keyReleased(final KeyEvent e)
	{
	}
	@Override
	public void keyTyped(final KeyEvent e)
	{
		// not used
	}
	@Override
	public void mouseClicked(MouseEvent e)
	{
		final int click = e.getClickCount();
		// Only a click count of exactly 2 edits; a triple click does nothing here, and a single
		// click reaches selection through the action event.
		if (click == 2)
		{
			owner.editSelection();
		}
	}
	public void select()
	{
        // The else branch dereferences previous, so the owner must already hold a selection
        // whenever select is called on a different handler.
        final ToggleButtonHandler previous = owner.getSelection();
		owner.beginUpdate();
		// Reselecting the current handler only turns its selected state back on, because a toggle
		// click can have cleared it.
		if (this == previous)
		{
			if (!button.isSelected())
			{
				button.setSelected(true);
			}
		}
		else
		{
			// The old button is cleared before the new one is set, so the two are never selected
			// together through this path.
			previous.getButton().setSelected(false);
			button.setSelected(true);
			owner.setSelection(this);
		}
		owner.endUpdate();
	}
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		// When the owner is not selectable, the toggle state produced by the click is left as it
		// is.
		if (owner.isSelectable())
		{
    		if (this != owner.getSelection())
    		{
    			select();
    		}
    		else if (!button.isSelected())
    		{
    			owner.beginUpdate();
    			button.setSelected(true);
			    owner.endUpdate();
    		}
		}
	}
	@Override
	public void paintBackground(final Canvas g2, final Icon icon)
	{
		if (button.isSelected())
		{
			final boolean focused = button.isFocusOwner();
			final int width = button.getWidth();
			final int height = button.getHeight();
			g2.setColor(focused ? DiagramModel.FOCUS_COLOR : DiagramModel.SELECTION_COLOR);
			g2.setStroke(DiagramModel.SELECTION_STROKE);
			// The outline is inset by one pixel: on a 40 by 24 button it starts at (1,1) and spans
			// 38 by 22, with a corner arc of 8.
			g2.drawRoundRect(1, 1, width - 2, height - 2, 8.0);
		}
	}
}
