/*
 * Accepts directories and any file whose lowercased path ends with one of the owner's extensions.
 * Its description is built once from the owner's extensions text, e.g. "(.png, .gif, .jpg, .jpeg,
 * .bmp)".
 */
package nl.gallafen.swing.icon2;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ImageFileFilter extends FileFilter {

    private final String description;

    final ImageChooser owner;

    ImageFileFilter( ImageChooser owner ) {

        this.owner = owner;

        description = ImageChooser.EXTENSIONS + " (" + owner.getExtensionsText() + ')';
    }

    @Override
    public boolean accept( File file ) {
        // Allow only directories, or files with one of the supported extensions
        if ( file.isDirectory() ) {
            return true;
        }
        // Lowercasing lets "PHOTO.JPG" match ".jpg", since the extensions ImageChooser supplies
        // are all lowercase.
        String extension = file.getPath().toLowerCase();
        boolean result = false;
        for ( String ext : (Iterable<String>) owner.getExtensions() ) {
            if ( extension.endsWith( ext ) ) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
