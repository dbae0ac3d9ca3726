package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.logging.Logger;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import nl.gallafen.swing.ChangeNotifyingFormPanel;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.dialog.FileChooserResult;
import nl.gallafen.swing.icon2.ImageChooser;
import nl.gallafen.swing.icon2.ImagePreview;
import nl.gallafen.swing.icon2.ImageResources;
import nl.gallafen.swing.icon2.NamedImageIcon;
import nl.gallafen.swing.icon2.ScaledIcon;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.zip.ZipFileChooser;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Panel that allows the user to select an icon for an item.
 * 
 */
public final class ImageChooserPanel extends ChangeNotifyingFormPanel implements Configurable {

	private static final Logger LOG = Logger.getLogger(ImageChooserPanel.class.getName());

	private static final String PNG_EXTENSION = ".png";
	private static final String PNG_FORMAT = "png";
	
	private final JLabel imageLabel = new JLabel();

	private final JButton findButton = new JButton();
	private final JButton externalButton = new JButton();
	private final JButton saveButton = new JButton();
	private final JButton deleteButton = new JButton();

	private final ImageChooser imageStore;

	private String currentPath = "";
	private ZipFileChooser zipChooser = null;
	private final TrainController context;
	private final int width;
	private final int height;
	private final String resourcePath;
	private final ScaledIcon scaledIcon;
	private final Icon placeholderIcon;

	/**
	 * Creates an instance.
	 * 
	 * @param context
	 *            The supporting logic implementation.
	 * @param logicPath
	 *            The resource path of the built-in images.
	 * @param placeholder
	 *            An image that shows that no icon has been selected.
	 */
	public ImageChooserPanel(TrainController context, String logicPath, Icon placeholder) {
		// Default maximum icon size is 360 by 160 pixels.
		this(context, 360, 160, logicPath, placeholder);
	}

	/**
	 * Creates an instance.
	 * 
	 * @param context
	 *            The supporting logic implementation.
	 * @param width
	 *            The fixed width an image should have at maximum.
	 * @param height
	 *            The fixed height an image should have at maximum.
	 * @param logicPath
	 *            The resource path of the built-in images.
	 * @param placeholder
	 *            An image that shows that no icon has been selected.
	 */
	public ImageChooserPanel(TrainController context, int width, int height, String logicPath, Icon placeholder) {
		this.context = context;
		this.width = width;
		this.height = height;
		this.resourcePath = logicPath;
		this.scaledIcon = new ScaledIcon(width, height);
		// The preview inside the file chooser is fixed at 180 by 80, half the default display
		// size.
		this.imageStore = new ImageFileChooser(this, getComponent(), 180, 80, context.getImagesDir());
		// The placeholder is shown until an image is set; getIcon reports it as null.
		this.scaledIcon.setIcon(placeholder);
		this.placeholderIcon = placeholder;
		buildControls();
	}

	/**
	 * Returns the maximum icon width.
	 * 
	 * @return The icon width.
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Returns the maximum icon height.
	 * 
	 * @return The icon height.
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Sets up the interface.
	 */
	private void buildControls() {
		this.imageLabel.setIcon(this.scaledIcon);
		this.imageLabel.setHorizontalTextPosition(JLabel.CENTER);
		this.imageLabel.setVerticalTextPosition(JLabel.BOTTOM);

		Localizer.applyTo(this.findButton, "image.find");
		// The listener class names do not match the button actions: find opens the built-in image
		// chooser through reloadFromZip.
		this.findButton.addActionListener(new RefreshListener(this));
		Localizer.applyTo(this.externalButton, "image.find.external");
		// External opens a file chooser through saveCurrent.
		this.externalButton.addActionListener(new ReloadListener(this));
		Localizer.applyTo(this.saveButton, "image.save");
		// Save and delete start disabled because there is no icon yet; setControlsEnabled enables
		// them later.
		this.saveButton.setEnabled(false);
		// Save writes the current icon through storeCurrentIcon.
		this.saveButton.addActionListener(new ClearListener(this));
		Localizer.applyTo(this.deleteButton, "image.delete");
		this.deleteButton.setEnabled(false);
		// Delete clears the image through reloadImage.
		this.deleteButton.addActionListener(new UpdateListener(this));
		ButtonStackBuilder builder = new ButtonStackBuilder();
		builder.addGridded(this.findButton);
		builder.addGridded(this.externalButton);
		builder.addGridded(this.saveButton);
		builder.addGridded(this.deleteButton);
		// Two columns: the centred image, then the button stack, separated by a 4 dialog-unit gap.
		FormLayout layout = new FormLayout("c:default, 4dlu, pref", "pref");
		DefaultFormBuilder panelBuilder = new DefaultFormBuilder(layout, this.panel);
		panelBuilder.setDefaultDialogBorder();
		panelBuilder.append(this.imageLabel);
		panelBuilder.append(builder.getPanel());
	}

	/**
	 * Tries to fit the icon to the designated prespace.
	 */
	public void fitIcon() {
		Icon icon = this.scaledIcon.getIcon();
		if (icon != null) {
			// The scale is recomputed from the underlying icon size every time a new icon is set.
			float scale = scaleFactor(icon.getIconWidth(), icon.getIconHeight());
			this.scaledIcon.setScale(scale);
			this.panel.invalidate();
			this.panel.repaint();
		}
	}

	/**
	 * Clears the icon.
	 */
	public void clearImage() {
		setImage("", null);
	}

	/**
	 * Enables or disables the controls.
	 * 
	 * @param enabled
	 *            The flag indicating the controls are enabled.
	 */
	public void setControlsEnabled(boolean enabled) {
		boolean running = this.context.getState().isRunning();
		this.panel.setEnabled(enabled);
		this.findButton.setEnabled(enabled);
		// External file selection and saving are blocked while the layout is running.
		this.externalButton.setEnabled(enabled && !running);
		// Save and delete also need a real icon, not the placeholder.
		enabled = enabled && getIcon() != null;
		this.saveButton.setEnabled(enabled & !running);
		this.deleteButton.setEnabled(enabled);
	}

	/**
	 * Stores the current buffered or rendered icon.
	 */
	void storeCurrentIcon() {
		Icon icon = getIcon();
		if (icon != null) {
			// Writes to a file chosen by the user; currentPath is only the starting suggestion.
			writeImage(toBufferedImage(icon), this.currentPath);
		} else {
			LOG.warning("Image not a renderered/buffered image");
		}
	}

	/**
	 * Renders the icon to a buffered image.
	 * 
	 * @param icon
	 *            The icon to render.
	 * @return The corresponding buffered image.
	 */
	private BufferedImage toBufferedImage(Icon icon) {
		BufferedImage result = null;
		// An icon that already wraps a BufferedImage is reused as is, with no copy.
		if (icon instanceof ImageIcon) {
			Image img = ((ImageIcon) icon).getImage();
			if (img instanceof BufferedImage) {
				result = (BufferedImage) img;
			}
		}
		if (result == null) {
			LOG.info("Converting icon to buffered image");
			int width = icon.getIconWidth();
			int height = icon.getIconHeight();
			// Other icons are painted onto a new ARGB image at their own size; a zero width or
			// height makes the BufferedImage constructor throw.
			result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D gx = GraphicsUtils.bicubicImageGraphics(result);
			icon.paintIcon(this.panel, gx, 0, 0);
			gx.dispose();
		}
		return result;
	}

	/**
	 * Clears the selected image and notifies the listeners if it changed.
	 */
	void reloadImage() {
		// Listeners are notified only when the path really changed, so clearing an already empty
		// panel is silent.
		if (setImage("", null)) {
			fireStateChanged();
		}
	}

	/**
	 * Reloads or loads the image from a zip file.
	 */
	void reloadFromZip() {
		loadFromZip(getCurrentPath());
	}

	/**
	 * Lets the user select an external image file.
	 */
	void saveCurrent() {
		saveToFile(getCurrentPath());
	}

	/**
	 * Loads the image from a zip file.
	 * 
	 * @param zipFilePath
	 *            The path to the icon.
	 */
	private void loadFromZip(String zipFilePath) {
		// The chooser is built on first use and reused afterwards.
		if (this.zipChooser == null) {
			String resPath = this.resourcePath;
			URL url = getClass().getResource(resPath);
			if (url != null) {
				String path = url.getPath();
				LOG.info(path);
				// A jar resource URL path looks like "file:/x/app.jar!/images"; the part before
				// "!/" is the archive URI.
				int pos = path.indexOf("!/");
				if (pos > 0 && path.startsWith("file:")) {
					String zipPath = path.substring(0, pos);
					try {
						// resourcePath must start with '/'; the leading slash is dropped to form
						// the root inside the archive, for example "/images" becomes "images/".
						this.zipChooser = createZipChooser(resPath.substring(1) + "/"); // zipRoot
						URI uri = new URI(zipPath);
						ZipFile file = new ZipFile(new File(uri));
						// If opening the zip fails, zipChooser is already assigned but has no
						// file, and later calls do not retry.
						this.zipChooser.setZipFile(file);
					} catch (ZipException ex) {
						LOG.warning("ZIP error" + ex);
					} catch (IOException ex) {
						LOG.warning("I/O error" + ex);
					} catch (URISyntaxException use) {
						LOG.warning("URI error" + use);
					}
				} else {
					try {
						// A resource outside a jar is a plain directory; the URL path is decoded
						// so escaped characters such as "%20" map to the real file name.
						path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
					} catch (UnsupportedEncodingException ex) {
						// Ignored
					}
					this.zipChooser = createZipChooser(resPath.substring(1) + "/"); // zipRoot
					this.zipChooser.setDirectory(new File(path));
				}
			}
		}
		if (this.zipChooser != null) {
			// Built-in images are stored with a "!/" prefix, which is removed here to preselect
			// the current one.
			if (zipFilePath.startsWith("!/")) {
				this.zipChooser.setSelectedPath(zipFilePath.substring("!/".length()));
			}
			if (this.zipChooser.showDialog(this.panel) == FileChooserResult.APPROVE) {
				String img = this.zipChooser.getSelectedPath();
				if (img != null) {
					// The "!/" prefix marks the path as built-in for ImageResources.
					String imagePath = "!/" + img;
					if (setImage(imagePath, ImageResources.loadImage(imagePath, getWidth(), getHeight()))) {
						fireStateChanged();
					}
				}
			}
		} else {
			LOG.warning("Cannot create zipfile chooser");
		}
	}

	/**
	 * Lets the user select an image file and shows it.
	 * 
	 * @param filePath
	 *            The current file name.
	 */
	private void saveToFile(String filePath) {
		File selectedFile = this.imageStore.chooseOpenFile(filePath);
		if (selectedFile != null) {
			// The stored path is made relative to the home directory where possible.
			filePath = ImageResources.toHomeRelative(selectedFile).getPath();
			BufferedImage preview = this.imageStore.getPreviewImage();
			if (setImage(filePath, new NamedImageIcon(preview, filePath))) {
				fireStateChanged();
			}
		}
	}

	/**
	 * Writes an image to a file.
	 * 
	 * @param img
	 *            The image to write.
	 * @param filePath
	 *            THe current file path.
	 */
	private void writeImage(BufferedImage img, String filePath) {
		File file = this.imageStore.chooseSaveFile(img, filePath);
		if (file != null) {
			// Files without a ".png" suffix get one. If that name already exists, "-2", "-3" and
			// so on are tried: for "car" that gives "car.png", then "car-2.png". The suffix "-1"
			// is never used.
			if (!file.getPath().toLowerCase().endsWith(PNG_EXTENSION)) {
				File altFile = new File(file.getPath() + PNG_EXTENSION);
				int index = 1;
				while (altFile.exists()) {
					index++;
					altFile = new File(file.getPath() + "-" + index + PNG_EXTENSION);
				}
				file = altFile;
			}
			try {
				// Always written in PNG format, whatever the source image type was.
				ImageIO.write(img, PNG_FORMAT, file);
				// Only the path changes here; the displayed icon stays the same instance.
				if (setImage(ImageResources.toHomeRelative(file).getPath(), getIcon())) {
					fireStateChanged();
				}
			} catch (IOException ex) {
				LOG.warning("Could not write file: " + file.getPath());
			}
		}
	}

	/**
	 * Calculates the image scaling to use for the image size.
	 * 
	 * @param imgWidth
	 *            the image width.
	 * @param imgHeight
	 *            the image height.
	 * @return the scaling percentage.
	 */
	private float scaleFactor(int imgWidth, int imgHeight) {
		// Images that fit the 180 by 80 preview size are shown at half scale; larger ones use half
		// scale only on scaled (high-DPI) graphics.
		if (imgWidth <= 180 && imgHeight <= 80) {
			return 0.5f;
		}
		Graphics gx = this.imageLabel.getGraphics();
		// getGraphics returns null before the label is displayed, which gives a scale of 1.
		return gx != null && GraphicsUtils.isScaled(gx) ? 0.5f : 1.0f;
	}

	/**
	 * Sets the new image.
	 * 
	 * @param path
	 *            The path of the new image.
	 * @param icon
	 *            The loaded icon.
	 */
	public boolean setImage(String path, Icon icon) {
		// Setting the same path again is a no-op and returns false, even if the icon differs.
		if (!this.currentPath.equals(path)) {
			// Suspended while the fields change so intermediate updates do not fire change events;
			// resume must always follow.
			suspend();
			String fileName = baseName(path);
			this.currentPath = path;
			this.imageLabel.setText(HtmlBuilder.of(fileName, 0).toString());
			this.imageLabel.setToolTipText(path);
			this.scaledIcon.setIcon((icon != null) ? icon : this.placeholderIcon);
			// Re-evaluated because save and delete depend on whether a real icon is present.
			setControlsEnabled(this.panel.isEnabled());
			fitIcon();
			resume();
			return true;
		}
		return false;
	}

	/**
	 * Gets the current path.
	 * 
	 * @return The path of the current icon.
	 */
	public String getCurrentPath() {
		return this.currentPath;
	}

	/**
	 * Gets the icon displayed for this addressing item.
	 * 
	 * @return icon The icon, or <CODE>null</CODE> if none.
	 */
	public Icon getIcon() {
		Icon icon = this.scaledIcon.getIcon();
		// The placeholder is compared by identity, so callers never receive it.
		return (icon != this.placeholderIcon) ? icon : null;
	}

	/**
	 * Removes a path from the filename. The path may be separated by Unix slash
	 * and/or Windows backslash.
	 * 
	 * @param name
	 *            The file name, possibly prefixed with the file path
	 * @return The file name, with the path removed.
	 */
	private String baseName(String name) {
		// The platform separator is tried first, then the other style; for "a/b\\c.png" on Unix
		// the result is "c.png".
		char separator = File.separatorChar;
		String result = name;
		int pos = result.lastIndexOf(separator);
		if (pos < 0) {
			if (separator == '/') {
				pos = result.lastIndexOf('\\');
			} else if (separator == '\\') {
				pos = result.lastIndexOf('/');
			}
		}
		return (pos < 0) ? result : result.substring(pos + 1);
	}

	/**
	 * Creates a zip file chooser with an image preview.
	 * 
	 * @param zipRoot
	 *            The root of the zipfile.
	 * @return The zip file chooser.
	 */
	private ZipFileChooser createZipChooser(String zipRoot) {
		ImagePreview preview = new ImagePreview(this.imageStore.getPreviewWidth(), this.imageStore.getPreviewHeight());
		ZipFileChooser zfc = new ZipFileChooser(this.context.getFrame(), Localizer.getTooltip("image.find"), preview, zipRoot);
		zfc.setPreviewListener(new ImagePreviewListener(this, zfc, preview));
		return zfc;
	}

	/**
	 * Loads an image from path.
	 * 
	 * @param path
	 *            The path of an image.
	 * @return The buffered image, or <CODE>null</CODE> if it cannot be loaded.
	 */
	public BufferedImage loadImage(String path) {
		NamedImageIcon icon = null;
		String lcase = path.toLowerCase();
		// Only paths with a supported extension are loaded; the comparison is case-insensitive
		// because the path is lowercased.
		for (String ext : (Iterable<String>) this.imageStore.getExtensions()) {
			if (lcase.endsWith(ext)) {
				icon = ImageResources.loadImage(path, this.width, this.height);
				break;
			}
		}
		return (icon != null) ? icon.getImage() : null;
	}

	/**
	 * Loads all settings from a config element. Nothing is loaded for this panel.
	 * 
	 * @param cfg
	 *            The configuration element.
	 */
	@Override
	public void loadState(ConfigElement cfg) {
	}

	/**
	 * Stores all relevant settings to a config element. Nothing is stored for
	 * this panel.
	 * 
	 * @param cfg
	 *            The configuration element.
	 */
	@Override
	public void saveState(ConfigElement cfg) {
	}

}
