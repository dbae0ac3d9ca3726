/*
 * Filters a file chooser listing to directories plus files whose path ends with one given
 * extension, and labels itself with the shared extensions text followed by that extension in
 * parentheses, e.g. "(.jpeg)".
 */
package nl.gallafen.swing.icon2;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter {

    private final String description;

    final String extension;
    final ImageChooser owner;

    ExtensionFileFilter( ImageChooser owner, String extension ) {
        this.owner = owner;
        this.extension = extension;
        description = ImageChooser.EXTENSIONS + " (" + extension + ')';
    }

    @Override
    public boolean accept( File file ) {
        // Allow only directories, or files with this filter's extension
        if ( file.isDirectory() ) {
            return true;
        }
        // The whole path is compared as given, without lowercasing, so ".png" matches "a.png" but
        // not "a.PNG".
        String extension = file.getPath();
        return extension.endsWith( this.extension );
    }

    @Override
    public String getDescription() {
        return description;
    }

}
