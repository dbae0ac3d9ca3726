/*
 * Ties one palette toggle button to its layout element and acts as that button's key, mouse and
 * action listener. Selection is kept single: select clears the previously selected button and
 * records this one in the palette. A click on the already selected button sets it back to
 * selected. Keys and double clicks are passed to the palette, which forwards them to its callback
 * or moves the selection.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

import nl.gallafen.train.swing.render.LayoutElement;

class PaletteButton  extends MouseAdapter implements ActionListener, KeyListener
{
    private final JToggleButton button;
    private final LayoutElement element;
    /**
     * The enable state that ItemPalette.setReadOnly(false) restores.
     */
    private final boolean initiallyEnabled;
    final ItemPalette board;

    public PaletteButton(ItemPalette board, LayoutElement item, JToggleButton button, boolean initiallyEnabled) {
        super();
        this.board = board;
        this.element = item;
        this.button = button;
        // Registers itself for key, action and mouse events on the button it wraps.
        this.button.addKeyListener(this);
        this.button.addActionListener(this);
        this.button.addMouseListener(this);
        this.initiallyEnabled = initiallyEnabled;
    }

    public LayoutElement getElement()
    {
        return element;
    }

    public boolean getInitiallyEnabled()
    {
        return initiallyEnabled;
    }

    /**
     * Selection cycling only stops on buttons that are both visible and enabled, so filtered or
     * disabled buttons are skipped.
     */
    public boolean isUsable()
    {
        return isButtonVisible() && isButtonEnabled();
    }

    public boolean isButtonEnabled()
    {
        return button.isEnabled();
    }

    public void setButtonEnabled(boolean state)
    {
        button.setEnabled(state);
    }

    public boolean isButtonVisible()
    {
        return button.isVisible();
    }

    public void setButtonVisible(boolean state)
    {
        button.setVisible(state);
    }

    public JToggleButton getButton()
    {
        return button;
    }

    public void setElementState(boolean state)
    {
        element.setSelected(state);
        // Repaints because the icon is drawn from the element's state.
        button.repaint();
    }

    public void keyPressed(KeyEvent e)
    {
        // Keys act on the palette's selected element. Space and delete are ignored while this
        // button is disabled, and the arrow or letter keys nudge the element when a modifier is
        // held and set its state otherwise.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_SPACE:
                if (isButtonEnabled()) board.activateSelected();
                break;
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_DELETE:
                if (isButtonEnabled()) board.deleteSelected();
                break;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_T:
                if (nl.gallafen.swing.keys.KeyUtil.hasModifier(e)) board.nudgeSelected(true);
                else board.setSelectedState(true);
                break;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_R:
                if (nl.gallafen.swing.keys.KeyUtil.hasModifier(e)) board.nudgeSelected(false);
                else board.setSelectedState(false);
                break;
            // Down and Up cycle the selection through the usable buttons.
            case KeyEvent.VK_DOWN:
                board.selectNext();
                break;
            case KeyEvent.VK_UP:
                board.selectPrevious();
                break;
        }
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // A double click activates the selection.
        if (e.getClickCount() == 2) board.activateSelected();
    }

    public void select()
    {
        PaletteButton selectedButton = board.getSelectedButton();
        // The selection change is bracketed by suspend and resume on the palette.
        board.suspend();
        if (this != selectedButton) {
            // Clears the old button first, so only one button stays selected.
            selectedButton.getButton().setSelected(false);
            button.setSelected(true);
            board.setSelectedButton(this);
        } else if (!button.isSelected()) {
            button.setSelected(true);
        }
        board.resume();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Returns early while the palette reports that it is not active.
        if (!board.isActive()) return;
        // A click on another button moves the selection, and a click on the selected one keeps it
        // pressed.
        if (this != board.getSelectedButton()) {
            select();
        } else if (!button.isSelected()) {
            board.suspend();
            button.setSelected(true);
            board.resume();
        }
    }
}
