/*
 * Listens to a JFileChooser and, while the preview is enabled, hands each newly selected file to
 * the chooser's loadPreview so the accessory shows it; other property changes are ignored.
 */
package nl.gallafen.swing.image;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

class FileSelectionListener implements PropertyChangeListener {

    final ImagePreview preview;
    final ImageChooser chooser;
    
    FileSelectionListener(ImageChooser chooser, ImagePreview preview) {
    	this.chooser = chooser;
    	this.preview = preview;
	}

	@Override
    public void propertyChange(PropertyChangeEvent property) {
        if (preview.isPreviewEnabled() && JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(property.getPropertyName())) {
        	chooser.loadPreview((File)property.getNewValue(), preview);
        }
    }
}
