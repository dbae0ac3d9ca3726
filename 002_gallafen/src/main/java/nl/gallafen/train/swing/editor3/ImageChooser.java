/*
 * Edits a reference to an image resource. A file field picks the image, a read-only preview shows
 * it, and a delete button, visible only while something is selected, clears it. Changes made in
 * the file field flow through onFileChanged. Changes made in code go through setImage, which
 * brackets the update with beforeChange and afterChange and reports whether the key changed. An
 * ImageChooserListener registered with the project store calls applyImage when data for a location
 * arrives, so the preview is updated with image data delivered later; removeListener detaches it.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import nl.gallafen.io.FileType;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.resource.Streams;
import nl.gallafen.swing.FieldBase;
import nl.gallafen.swing.file.FileField;
import nl.gallafen.swing.i18n.SwingMessages;
import nl.gallafen.swing.image.ImagePanel;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.events.StationListener;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.ImageValueEditor;

public final class ImageChooser extends FieldBase {

	private final FileField fileField;
	private final ImagePanel imagePanel;
	private final JButton deleteButton;

	private final ProjectStore projectStore;
	private final ImageChooserListener imageListener;

	/**
	 * Uses a default preview size of 180 by 80.
	 */
	public ImageChooser(MainFrame controller) {
		this(controller, 180, 80);
	}

	public ImageChooser(MainFrame controller,
			int width,
			int height) {
		this.fileField = new FileField("file", controller);
		this.fileField.setFile(FileType.IMAGE);
		this.fileField.setChooserSource(new ImageValueEditor(width, height));
		this.fileField.addChangeListener(λ -> onFileChanged());

		this.imagePanel = new ImagePanel();
		this.imagePanel.setDimensions(width, height);
		this.imagePanel.setReadOnly(true);

		this.deleteButton = new JButton();
		deleteButton.setVisible(false);

		this.initLayout();

		// The project store comes from the controller's context, and the listener is registered
		// last, after every component it updates exists.
		this.projectStore = controller.getContext().getProjectStore();

		this.imageListener = new ImageChooserListener(this);
		this.projectStore.addListener(this.imageListener);
	}

	private void initLayout() {
		SwingMessages.localize(this.deleteButton, "image.delete");
		this.deleteButton.addActionListener(λ -> deleteImage());

		FormBuilder form = FormBuilder.of(this.getContent());
		form.startGroup();
		form.add(this.fileField.getComponent());
		form.addLabel(this.fileField.getLabelText());
		form.nextRow();
		form.add(this.imagePanel.getComponent());
		form.finishRow();
		form.nextRow();
		form.add(this.deleteButton);
	}

	private void deleteImage() {
		if (this.setImage(ResourceKey.EMPTY, null)) {
			this.refresh();
		}
	}

	private void onFileChanged() {
		final ResourceKey image = this.getValue();
		// An empty key counts as no selection, which clears the preview and hides the delete
		// button.
		final ResourceKey key = image.isEmpty() ? null : image;
		if (key != null) {
			final Object data = this.fileField.getSelectionData();
			// When the selection data yields no image, the file's entry is removed from the
			// project store and the preview keeps its previous picture.
			final BufferedImage visual = toImage(data);
			if (visual != null) {
				this.imagePanel.setSource(image.getName());
				this.imagePanel.setImage(visual);
			} else {
				this.projectStore.removeEntry(key.getFile());
			}
			this.deleteButton.setVisible(true);
		} else {
			this.imagePanel.setSource("");
			this.imagePanel.setImage((BufferedImage) null);
			this.deleteButton.setVisible(false);
		}
		this.refresh();
	}

	/* package */void applyImage(ResourceKey key,
			Object data) {
		// Data for any key other than the current selection is ignored, so data arriving for an
		// image that is no longer selected does not overwrite the preview.
		final ResourceKey image = this.getValue();
		if (key.equals(image)) {
			final BufferedImage visual = toImage(data);
			this.imagePanel.setSource(image.getName());
			this.imagePanel.setImage(visual);
		}
	}

	public void clearImage() {
		// The result of setImage is not used here, so, unlike deleteImage, no refresh follows.
		this.setImage(ResourceKey.EMPTY, null);
	}

	public void setEnabledState(boolean enable) {
		this.setBaseEnabled(enable);
		this.fileField.setEnabled(enable);
		this.deleteButton.setEnabled(enable);
	}

	public boolean loadValue(ImageResource image) {
		return this.setImage(image.getSource(), (BufferedImage) image.getData());
	}

	public boolean setImage(ResourceKey image,
			BufferedImage visual) {
		// Returns false and fires no change events when the key equals the current one; for
		// example, deleting an image that is already empty does nothing.
		boolean updated = false;
		final ResourceKey current = this.getValue();
		if (!current.equals(image)) {
			this.beforeChange();
			this.fileField.setSelection(image, visual);
			this.imagePanel.setSource(image.getName());
			this.imagePanel.setImage(visual);
			this.deleteButton.setVisible(!image.isEmpty());
			this.afterChange();
			updated = true;
		}
		return updated;
	}

	public ResourceKey getValue() {
		return this.fileField.getSelection();
	}

	public BufferedImage getImage() {
		return this.imagePanel.getImage();
	}

	public ImageResource createRecord() {
		return ImageResource.of(this.getValue());
	}

	public void addListener() {
		this.projectStore.addListener(this.imageListener);
	}

	public void removeListener() {
		this.projectStore.removeListener(this.imageListener);
	}

	/**
	 * Accepts an already decoded BufferedImage or encoded bytes; any other type, including null,
	 * gives null. ImageIO.read also returns null when no reader recognizes the bytes, and a read
	 * failure is printed and likewise gives null.
	 */
	public static BufferedImage toImage(Object data) {
		BufferedImage image = null;
		if (data instanceof BufferedImage) {
			image = (BufferedImage) data;
		} else if (data instanceof byte[]) {
			final byte[] arrData = (byte[]) data;
			try {
				image = ImageIO.read(Streams.toStream(arrData));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return image;
	}
}
