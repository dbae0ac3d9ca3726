/*
 * Forwards each change event from the file-name field to its ImagePanel, which then reloads the
 * preview for the chosen file.
 */
package nl.gallafen.train.swing.editor2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener voor wijziging bestandsnaam
 */
class ImageChangeListener implements ChangeListener {
    
    final ImagePanel panel;
    
    ImageChangeListener(ImagePanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        panel.refreshImage();
    }
}
