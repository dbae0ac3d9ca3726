package nl.gallafen.swing.icon2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Messages;
import nl.gallafen.swing.dialog.FileChooser;
import nl.gallafen.swing.dialog.FileChooserResult;
import nl.gallafen.swing.dialog.SwingFileChooser;

/**
 * File chooser with an image preview. Can be used for saving an open an image
 *
 */
public class ImageChooser {

    static final String EXTENSIONS = Messages.get( "image.file.extensions" );

    private final JComponent parent;
    private final int width;
    private final int height;
    private final ImmutableSet extensions;
    private final File file;

    private FileChooser dialog = null;
    private ImagePreview preview = null;

    /**
     * Constructor
     *
     * @param parent - parent component dialog appears over
     * @param width - preview width
     * @param height - preview height
     * @param file - file to preselect
     */
    public ImageChooser( JComponent parent, int width, int height, File file ) {
        this.parent = parent;
        this.width = width;
        this.height = height;
        this.file = file;
        // This order is used for the listed text and the per-extension filters.
        extensions = ImmutableSet.ofArray( ".png", ".gif", ".jpg", ".jpeg", ".bmp" );
    }

    public int getPreviewWidth() { return width; }

    public int getPreviewHeight() { return height; }

    /**
     * Dropping the dialog means the next prepareDialog call builds a new chooser and a new
     * preview.
     */
    public void reset() {
        if ( preview != null ) {
            preview.clear();
            preview = null;
        }
        dialog = null;
    }

    /**
     * Get current preview image
     *
     * @return BufferedImage
     */
    public BufferedImage getPreviewImage() {
        return preview != null ? preview.getImage() : null;
    }

    /**
     * Open an open dialog
     *
     * @param file - default file to use
     * @return opened file or null (user has cancelled action)
     */
    public File chooseOpenFile( String file ) {

        prepareDialog( file );
        // prepareDialog has run before this point, so dialog and preview are not null here.
        FileChooserResult returnVal = dialog.showOpenDialog( parent );
        if ( returnVal == FileChooserResult.APPROVE ) {
            return dialog.getSelectedFile();
        }
        return null;
    }

    /**
     * Open a save dialog
     *
     * @param file - default file to use
     * @return saved file or null (user has cancelled action)
     */
    public File chooseSaveFile( BufferedImage image, String file ) {

        prepareDialog( file );
        // In save mode the preview shows the image being saved rather than a file read from disk.
        preview.setImage( image );
        FileChooserResult returnVal = dialog.showSaveDialog( parent );
        if ( returnVal == FileChooserResult.APPROVE ) {
            return dialog.getSelectedFile();
        }
        return null;
    }

    private void prepareDialog( String file ) {
        // The chooser is built only once and reused, so the last selection persists between calls.
        // Creating it also sets the preview field.
        if ( dialog == null ) {
            dialog = createDialog();
        }

        preview.setEnabled( true );

        // The file name must not be null. An empty name leaves the current selection untouched and
        // skips the preset file too.
        if ( file.length() > 0 ) {
            // try to use new filename
            File nextFile = new File( file );
            if ( nextFile.exists() && nextFile.isFile() ) {
                dialog.setSelectedFile( nextFile );
            }
            else if ( dialog.getSelectedFile() == null && this.file != null ) {
                // no usable file given and none selected yet, select pre-defined
                dialog.setSelectedFile( this.file );
            }
        }
    }

    public final String getExtensionsText() {
        StringBuilder extensions = new StringBuilder();
        for ( String ext : (Iterable<String>) getExtensions() ) {
            if ( extensions.length() > 0 ) {
                extensions.append( ", " );
            }
            extensions.append( ext );
        }
        return extensions.toString();
    }

    public final ImmutableSet getExtensions() { return extensions; }

    private FileChooser createDialog() {

        JFileChooser chooser = new JFileChooser();

        //
        // add extension filters
        //
        ImageFileFilter combinedFilter = new ImageFileFilter( this );
        chooser.addChoosableFileFilter( combinedFilter );
        for ( String extension : (Iterable<String>) extensions ) {
            chooser.addChoosableFileFilter( new ExtensionFileFilter( this, extension ) );
        }
        // The "all files" filter is kept, but the combined image filter is selected first.
        chooser.setAcceptAllFileFilterUsed( true );
        chooser.setFileFilter( combinedFilter );

        //
        // add image preview and image updater
        //
        ImagePreview preview = new ImagePreview( width, height );
        this.preview = preview;
        chooser.setAccessory( preview );
        // The listener keeps the preview in step with the selection as the user browses.
        chooser.addPropertyChangeListener( new PreviewUpdater( this, preview ) );

        //
        // return the resulting filechooser
        //
        return new SwingFileChooser( chooser );
    }

    /**
     * Set/update preview to the selected file
     *
     * @param file - image to set
     * @param preview - image preview to update
     */
    protected void updatePreview( File file, ImagePreview preview ) {

        // Directories and a null selection clear the preview. A read error logs the trace and also
        // clears it.
        if ( file != null && file.isFile() ) {
            try {
                preview.setImage( ImageIO.read( file ) );
            }
            catch ( IOException ex ) {
                ex.printStackTrace();
                preview.clear();
            }
        }
        else {
            preview.clear();
        }
    }

}
