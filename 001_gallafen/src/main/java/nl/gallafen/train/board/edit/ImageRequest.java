package nl.gallafen.train.board.edit;

import java.awt.Image;
import java.awt.image.BufferedImage;

import nl.gallafen.file.ResourceKey;

/**
 * An image on the switchboard whose file and scaling are edited in a dialog.
 */
public interface ImageRequest {

	/**
	 * @return the file the image was read from, or null
	 */
	ResourceKey getSource();

	Image getImage();

	boolean isKeepRatio();

	void setKeepRatio(boolean keepRatio);

	/**
	 * Takes the file chosen in the dialog and the image read from it.
	 */
	void setResult(ResourceKey source, BufferedImage image);
}
