package nl.gallafen.train.board.item;

import java.awt.Image;
import java.awt.image.BufferedImage;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.board.edit.ImageRequest;

/**
 * An image on the switchboard, read from a file and scaled to its cells.
 */
public class ImageItem extends CellItem implements ImageRequest {
	private ResourceKey source;
	private Image image;
	private boolean keepRatio = true;

	@Override
	public ResourceKey getSource() {
		return source;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public boolean isKeepRatio() {
		return keepRatio;
	}

	@Override
	public void setKeepRatio(boolean keepRatio) {
		this.keepRatio = keepRatio;
	}

	@Override
	public void setResult(ResourceKey source, BufferedImage image) {
		this.source = source;
		this.image = image;
	}

	@Override
	public Item copy() {
		ImageItem copy = placeCopy(new ImageItem());
		copy.source = source;
		copy.image = image;
		copy.keepRatio = keepRatio;
		return copy;
	}
}
