/*
 * Image open/save helper that lazily builds one JFileChooser and reuses it across calls. The
 * dialog carries an all-images filter, one filter per extension, the accept-all filter and an
 * ImagePreview accessory. openFile and saveImage both run prepareDialog first, which creates the
 * dialog and preview if needed and preselects a file. Selection changes flow through
 * FileSelectionListener to loadPreview, which reads the file with ImageIO into the preview. reset
 * drops the dialog and preview so the next call builds fresh ones.
 */
package nl.gallafen.swing.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import nl.gallafen.swing.dialogs.DialogResult;
import nl.gallafen.swing.dialogs.FileDialogHandler;
import nl.gallafen.swing.dialogs.SwingFileDialog;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

public class ImageChooser {
    /**
     * Message used as the description prefix by both filter kinds.
     */
    static final String EXTENSIONS = Messages.getMessage("file.extensions");
	
	private final JComponent parent;
	private final int width, height;
	private final ImmutableSet imageExtensions;
	private final File initialFile;
	
	private FileDialogHandler dialog = null;
	private ImagePreview preview = null;		
	
	public ImageChooser(JComponent parent, int imageWidth, int imageHeight, File initial) {
		this.parent = parent;
		this.width = imageWidth;
		this.height = imageHeight;
		this.initialFile = initial;
		imageExtensions = ImmutableSet.ofTrusted(new String[] {                
			".png", ".gif", ".jpg", ".jpeg", ".bmp"
		});
	}
	
	public int getWidth() {	
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	/**
	 * After reset, getPreviewImage returns null until a dialog is prepared again.
	 */
	public void reset() {
		if (preview != null) {
			preview.clear();
			preview = null;
		}
		dialog = null;
	}
	
	public BufferedImage getPreviewImage() {
		return (preview != null) ? preview.getImage() : null;
	}
	
	public File openFile(String initial) {
		prepareDialog(initial);
		if (dialog.showOpenDialog(parent) == DialogResult.APPROVE) {
			return dialog.getSelectedFile();
		}
		return null;
	}

	public File saveImage(BufferedImage image, String suggested) {
		prepareDialog(suggested);
		// preview is non-null here because prepareDialog has just created the dialog if it was
		// missing. The image being saved stays shown until a new selection makes loadPreview
		// replace it.
		preview.setImage(image);
		if (dialog.showSaveDialog(parent) == DialogResult.APPROVE) {
			return dialog.getSelectedFile();
		}
		return null;
	}

	private void prepareDialog(String filePath) {
		// the dialog is created once and reused until reset() is called
		if (dialog == null) {
			dialog = createDialog();
		}
		preview.setPreviewEnabled(true);
		// An empty path keeps whatever file the reused dialog already had selected. A path to a
		// missing file falls back to initialFile only when nothing is selected yet.
		if (filePath.length() > 0) {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				dialog.setSelectedFile(file);
			} 
			else if (dialog.getSelectedFile() == null && initialFile != null) {
				dialog.setSelectedFile(initialFile);
			}
		}
	}
	
	public final String getExtensionsText() {
		StringBuilder sb = new StringBuilder();
		for (String ext : (Iterable<String>) getExtensions()) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(ext);
		}
		return sb.toString();
	}
	
	public final ImmutableSet getExtensions() {
		return imageExtensions;
	}
	
	private FileDialogHandler createDialog() {
		JFileChooser dlg = new JFileChooser();
		
		AllImagesFilter allFilter = new AllImagesFilter(this);
		dlg.addChoosableFileFilter(allFilter);
		for (String ext : (Iterable<String>) imageExtensions) {
			dlg.addChoosableFileFilter(new ExtensionFilter(this, ext));
		}		
		dlg.setAcceptAllFileFilterUsed(true);
		dlg.setFileFilter(allFilter);
		
		ImagePreview previewer = new ImagePreview(width, height);
		preview = previewer;
		dlg.setAccessory(previewer.getComponent());		
		dlg.addPropertyChangeListener(new FileSelectionListener(this, previewer));
		return new SwingFileDialog(dlg);
	}
	
	/**
	 * Null and directories clear the preview. ImageIO.read returns null for formats it cannot
	 * read, which setImage shows as the no-image text.
	 */
	protected void loadPreview(File file, ImagePreview prv) {
		if ((file != null) && file.isFile()) {
			try {
				prv.setImage(ImageIO.read(file));
			} 
			catch (IOException e) {
				e.printStackTrace();
				prv.clear();
			}
		} 
		else {
			prv.clear();
		}
	}
}
