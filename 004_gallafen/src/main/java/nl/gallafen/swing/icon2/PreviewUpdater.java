/*
 * Listens to a file chooser's property changes. While the preview is enabled, it passes each newly
 * selected file to the owner's updatePreview and ignores other properties.
 */
package nl.gallafen.swing.icon2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

class PreviewUpdater implements PropertyChangeListener {

    final ImagePreview preview;
    final ImageChooser owner;

    PreviewUpdater( ImageChooser owner, ImagePreview preview ) {
        this.owner = owner;
        this.preview = preview;
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if ( preview.isEnabled() ) {
            String prop = evt.getPropertyName();

            if ( JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals( prop ) ) {
                // A null new value also reaches updatePreview, which then clears the preview.
                File file = (File) evt.getNewValue();
                owner.updatePreview( file, preview );
            }
        }
    }
}
