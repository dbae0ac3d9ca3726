package nl.gallafen.swing.zoom;

import javax.swing.JComponent;

/**
 * Anything shown through one Swing component.
 */
public interface SwingComponent {

    /**
     * @return the component, or null while there is none
     */
    JComponent getComponent();
}
