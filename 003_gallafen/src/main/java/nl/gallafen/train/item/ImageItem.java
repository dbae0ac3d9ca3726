package nl.gallafen.train.item;

import nl.gallafen.io.PathName;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * Image label on the grid.
 */
public final class ImageItem extends GridItem {
	/**
	 * The leading "!" marks a path inside the application resources, and this is the logo image.
	 */
	public static final String DEFAULT_IMAGE_PATH = "!/images/application/logo.png";

	private final Direction sign;

	private volatile PathName image;
	private volatile boolean keepAspectRatio;

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer.
	 * @param gridWidth Grid width.
	 * @param sign Item direction.
	 */
	public ImageItem(final int x, final int y, final int layer, final int gridWidth, final Direction sign) {
		super(x, y, layer, gridWidth);

		this.sign  = sign;
		// The image starts as the empty path rather than null, so matchesFields and writeExtras
		// can call methods on it without a null check.
		this.image = PathName.EMPTY;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Get the item direction.
	 * @return Item direction.
	 */
	public Direction getSign() {
		return sign;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Get the image path.
	 * @return Block image.
	 */
	public PathName getImage() {
		return image;
	}

	/**
	 * Set the image path.
	 * @param image Block image.
	 */
	public void setImage(final PathName image) {
		// A null image is not rejected here, but matchesFields and writeExtras would then fail on
		// it.
		this.image = image;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Is the image preserving as aspect ratio?
	 * @return Keep as aspect ratio?
	 */
	public boolean isKeepAspectRatio() {
		return keepAspectRatio;
	}

	/**
	 * Set whether the image should preserving as aspect ratio.
	 * @param keepAspectRatio Keep as aspect ratio?
	 */
	public void setKeepAspectRatio(final boolean keepAspectRatio) {
		this.keepAspectRatio = keepAspectRatio;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected boolean matchesFields(final Item item) {
		final ImageItem imageItem = (ImageItem)item;
		// The image path uses equals, but the sign is compared by identity.
		return super.matchesFields(item) && (sign == imageItem.sign)
				&& image.equals(imageItem.image) && (keepAspectRatio == imageItem.keepAspectRatio);
	}

	@Override
	public String getTagName() {
		return "image-item";
	}

	@Override
	protected void writeAttributes(final XmlWriter out) {
		super.writeAttributes(out);

		// The direction is written only when the sign is set.
		if(getSign().isSet()) {
			out.attribute("direction", sign.getLabel());
		}
	}

	@Override
	protected boolean writeExtras(final XmlWriter out) {
		final PathName image = getImage();

		// The image tag is always written, even when no file is set, so the result is always true.
		out.beginTag("image");
		if(!image.isEmpty()) {
			// The name of the path is written, and an empty path writes no file attribute.
			out.attribute("file", image.getName());
		}
		out.booleanElement("keep-aspect-ratio", keepAspectRatio);
		out.closeEmptyTag();
		return true;
	}
}
