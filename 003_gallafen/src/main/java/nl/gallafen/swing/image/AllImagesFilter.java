/*
 * File-chooser filter that accepts directories and any file whose lowercased path ends with one of
 * the chooser's image extensions. Its description is the extensions message followed by the
 * comma-separated list.
 */
package nl.gallafen.swing.image;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AllImagesFilter extends FileFilter {
	final ImageChooser chooser;
    private final String description;
    
    AllImagesFilter(ImageChooser chooser) {
    	this.chooser = chooser;
    	this.description = ImageChooser.EXTENSIONS + " (" + chooser.getExtensionsText() + ')';
    }
    
    @Override
    public boolean accept(File f) {                
        if (f.isDirectory()) {
            return true;
        }

        // Lowercasing the path lets "PHOTO.JPG" match ".jpg"; the extensions themselves are
        // compared as stored.
        String path = f.getPath().toLowerCase();
        boolean accept = false;
        
        for (String ext : (Iterable<String>) chooser.getExtensions()) {
            if (path.endsWith(ext)) {
            	accept = true;
            	break;
            }
        }
        return accept;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
