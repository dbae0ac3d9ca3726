/*
 * File-chooser filter for a single extension. Directories always pass so the user can still
 * navigate, and files pass when their lowercased path ends with that extension, so "a.PNG" matches
 * ".png".
 */
package nl.gallafen.swing.image;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFilter extends FileFilter {
	final String extension;
	final ImageChooser chooser;
    private final String description;
		
    ExtensionFilter(ImageChooser chooser, String extension) {
    	this.chooser = chooser;
    	this.extension = extension;
    	this.description = ImageChooser.EXTENSIONS + " (" + extension + ')';
    }
    
    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        return f.getPath().toLowerCase().endsWith(extension);
    }
    
    @Override
    public String getDescription() {
        return description;
    }
}
