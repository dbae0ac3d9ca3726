package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A small arrow button that steps to the previous or the next item of a list.
 */
final class ArrowButton {

    private final JButton button;

    /**
     * @return a button with an arrow pointing up, to the previous item
     */
    static ArrowButton createPrevious() {
        return new ArrowButton(SwingConstants.NORTH);
    }

    /**
     * @return a button with an arrow pointing down, to the next item
     */
    static ArrowButton createNext() {
        return new ArrowButton(SwingConstants.SOUTH);
    }

    private ArrowButton(int direction) {
        this.button = new BasicArrowButton(direction);
    }

    JComponent getComponent() {
        return button;
    }

    void addActionListener(ActionListener listener) {
        button.addActionListener(listener);
    }

    void addMouseListener(MouseListener listener) {
        button.addMouseListener(listener);
    }

    void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    void setVisible(boolean visible) {
        button.setVisible(visible);
    }
}
