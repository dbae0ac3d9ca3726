package nl.gallafen.swing.zoom;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Listener for panel interaction
 */
public interface InteractionListener {


    /**
     * @param px    panel x
     * @param py    panel y
     * @param event mouse event
     * @return tooltip for the panel position
     */
    String getTooltip(int px, int py, MouseEvent event);


    /**
     * @param px    panel x
     * @param py    panel y
     * @param event mouse event
     */
    void mousePressed(int px, int py, MouseEvent event);


    /**
     * @param px    panel x
     * @param py    panel y
     * @param event mouse event
     */
    void mouseReleased(int px, int py, MouseEvent event);


    /**
     * @param px    panel x
     * @param py    panel y
     * @param event mouse event
     */
    void mouseClicked(int px, int py, MouseEvent event);


    /**
     * @param px    panel x
     * @param py    panel y
     * @param event mouse event
     */
    void mouseEntered(int px, int py, MouseEvent event);


    /**
     * @param px    panel x
     * @param py    panel y
     * @param event mouse event
     */
    void mouseExited(int px, int py, MouseEvent event);


    /**
     * Key and focus callbacks carry no panel coordinates, unlike the mouse callbacks above.
     */
    void keyPressed(KeyEvent event);


    void keyReleased(KeyEvent event);


    /**
     * Focus callbacks receive the raw event only.
     */
    void focusGained(FocusEvent event);


    void focusLost(FocusEvent event);

}
