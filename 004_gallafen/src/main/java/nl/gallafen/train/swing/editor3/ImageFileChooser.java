/*
 * File chooser for images whose preview loads the chosen file through the owning panel's image
 * loader, by path.
 */
package nl.gallafen.train.swing.editor3;

import java.io.File;

import javax.swing.JComponent;

import nl.gallafen.swing.icon2.ImageChooser;
import nl.gallafen.swing.icon2.ImagePreview;

class ImageFileChooser extends ImageChooser
{
	final ImageChooserPanel owner;

	ImageFileChooser(ImageChooserPanel owner, JComponent parent, int width, int height, File defaultDir)
	{
		super(parent, width, height, defaultDir);
		this.owner = owner;
	}

	@Override
	protected void updatePreview(File file, ImagePreview preview)
	{
		// When no file is selected, the previous preview image is cleared.
		if (file != null)
		{
			// The plain file path goes to the same loader that ImagePreviewListener feeds with
			// prefixed entry keys.
			preview.setImage(owner.loadImage(file.getPath()));
		}
		else
		{
			preview.setImage(null);
		}
	}
}
