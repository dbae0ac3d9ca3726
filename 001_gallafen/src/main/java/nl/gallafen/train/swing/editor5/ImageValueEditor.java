package nl.gallafen.train.swing.editor5;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import nl.gallafen.codec.ContentType;
import nl.gallafen.codec.Switch;
import nl.gallafen.swing.image.ImageView;

/**
 * Value editor showing an image value.
 */
public final class ImageValueEditor implements ValueEditor {

	/** The key of the image shown by this instance. */
	private Switch key;

	/** The view representing the image for this editor. */
	private final ImageView view;

	/**
	 * Constructor creating a default editor image object with the given <code>width</code> and
	 * <code>height</code>.
	 * 
	 * @param width the width for creating a view for this editor.
	 * @param height the height for creating a view for this editor.
	 */
	public ImageValueEditor(final int width, final int height) {
		// Editor for the image content type. Values are decoded through ImagePanel.toImage and
		// shown with the key's name as title.
		this(new ImageView(width, height));
	}

	/**
	 * Constructor creating an editor image object using the given image view.
	 * 
	 * @param view the image view held by this editor object.
	 */
	public ImageValueEditor(final ImageView view) {
		this.view = view;
	}

	@Override
	public ContentType getContentType() {
		return ContentType.IMAGE;
	}

	@Override
	public JComponent getComponent() {
		return view.getComponent();
	}

	@Override
	public void clear() {
		view.clear();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public Switch getKey() {
		return key;
	}

	@Override
	public Object getValue() {
		return getImage();
	}

	@Override
	public void setValue(final Switch key, final Object data) {
		final BufferedImage image = ImagePanel.toImage(data);
		this.key = key;
		// A null key clears the title instead of failing.
		view.setTitle((null != key) ? key.getName() : "");
		view.setImage(image);
	}

	/**
	 * Return the image instance held by this panel.
	 * 
	 * @return the image instance of this panel.
	 */
	public BufferedImage getImage() {
		return view.getImage();
	}
}
