package nl.gallafen.train.swing.editor5;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileType;
import nl.gallafen.swing.image.ImagePreview;

/**
 * Value editor showing an image value.
 */
public final class ImageValueEditor implements ValueEditor {

	/** The key of the image shown by this instance. */
	private FileLocation key;

	/** The view representing the image for this editor. */
	private final ImagePreview view;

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
		this(new ImagePreview(width, height));
	}

	/**
	 * Constructor creating an editor image object using the given image view.
	 * 
	 * @param view the image view held by this editor object.
	 */
	public ImageValueEditor(final ImagePreview view) {
		this.view = view;
	}

	@Override
	public FileType getFileType() {
		return FileType.IMAGE;
	}

	@Override
	public JComponent getEditorComponent() {
		return view.getComponent();
	}

	public void clear() {
		view.clear();
	}

	public void onShow() {
	}

	public void onHide() {
	}

	@Override
	public FileLocation getPath() {
		return key;
	}

	@Override
	public Object getValue() {
		return getImage();
	}

	@Override
	public void load(final FileLocation key, final Object data) {
		final BufferedImage image = ImagePanel.toImage(data);
		this.key = key;
		// A null key clears the title instead of failing.
		view.setTooltip((null != key) ? key.getName() : "");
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
