/*
 * Lets the user pick an image file and shows a fixed-size preview, with an option to keep the
 * aspect ratio. Picking a file converts the data the field returns into an image for the preview.
 * If the data does not convert, the file's entry is removed from the project store. While the
 * panel is active, a store listener passes loaded data to setImage on the Swing thread. setImage
 * shows that data only if it belongs to the file still selected.
 */
package nl.gallafen.train.swing.pages;

import java.awt.image.BufferedImage;

import javax.swing.event.ChangeEvent;

import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.io.FileType;
import nl.gallafen.swing.file.BooleanField;
import nl.gallafen.swing.file.FileField;
import nl.gallafen.swing.image.ImagePreview;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.train.events.ProjectStoreListener;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.ImageChooser;
import nl.gallafen.train.swing.editor5.ImageValueEditor;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.event.ValidityListener;

/**
 * Panel for selecting image and preview.
 */
public final class ImagePanel extends FormPanel implements Page, PagePanel
{
	private final FileField image;
	private final BooleanField keepRatio;
	private final ImagePreview preview = new ImagePreview();
	private final ProjectStore catalog;
	/**
	 * This is created in the constructor but registered with the store only between activate and
	 * deactivate.
	 */
	private final ProjectStoreListener listener;

	public ImagePanel(MainFrame mainWindow)
	{
		// create components.
		this.image = new FileField("file.name", mainWindow);
		this.keepRatio = BooleanField.create("image.ratio.aspect.keep", true);

		// set defaults.
		this.preview.setFixedSize(320, 200);
		buildComponents();
		this.catalog = mainWindow.getContext().getProjectStore();
		this.listener = new ImagePanelListener(this);
	}
	
	private void buildComponents()
	{
		// The file field is limited to image files.
		this.image.setFile(FileType.IMAGE);
		// The chooser shows the images at 180 by 240.
		this.image.setChooserSource(new ImageValueEditor(180, 240));
		this.image.addChangeListener((ChangeEvent e) -> {
			updateImage();
		});
		// Toggling the checkbox switches whether the preview keeps the aspect ratio.
		this.keepRatio.addListener((source, oldValue, newValue) -> updatePreviewRatio());
		FormBuilder builder = FormBuilder.of(getPanel());
		builder.clear();
		// The first row holds the file field and the checkbox, each with its label; the second row
		// holds the preview across the full width.
		builder.addLabel(Messages.get("image.label"));
		builder.add(this.image.getComponent());
		builder.add(this.image.getLabelComponent());
		builder.add(this.keepRatio.getComponent());
		builder.add(this.keepRatio.getLabel());
		builder.nextRow();
		builder.addLabel(Messages.get("image.preview"));
		builder.addSpanning(this.preview.getComponent());
	}

	private void updatePreviewRatio()
	{
		this.preview.setKeepAspect(this.keepRatio.isSelected());
	}

	private void updateImage()
	{
		// There are three cases. If no file is selected, the preview is cleared. If the data
		// converts, it is shown. If it does not convert, the entry is removed from the store and
		// the preview keeps its previous image.
		ResourceKey item = this.image.getSelection();
		FileLocation file = item.getFile();
		if (file != null)
		{
			//load image data.
			Object data = this.image.getSelectionData();
			BufferedImage image = ImageChooser.toImage(data);
			if (image != null)
				this.preview.setImage(image);
			else
				this.catalog.removeEntry(file);
		}
		else
		{
			//no image selected.
			this.preview.setImage((BufferedImage)null);
		}
	}

	void setImage(FileLocation location, Object data)
	{
		// Data that arrives for a file no longer selected is ignored, so a slow load cannot
		// replace the preview of a newer choice.
		if (FileLocation.isSame(location, getSelectedItem().getFile()))
		{
			//everything is OK. preview the image.
			BufferedImage image = ImageChooser.toImage(data);
			this.preview.setImage(image);
		}
	}

	@Override
	public void activate()
	{
		// The listener receives store events only while the panel is active.
		this.catalog.addListener(this.listener);
	}

	@Override
	public void deactivate()
	{
		this.catalog.removeListener(this.listener);
	}

	@Override
	public void onShow(ConfigElement settings)
	{
	}

	@Override
	public void onHide(ConfigElement settings)
	{

	}

	/**
	 * Same as {@link #onShow(ConfigElement)}.
	 */
	public void loadConfig(ConfigElement config)
	{
		onShow(config);
	}

	/**
	 * Same as {@link #onHide(ConfigElement)}.
	 */
	public void saveConfig(ConfigElement config)
	{
		onHide(config);
	}

	/**
	 * Any choice of image is valid, so the listener is told so at once.
	 */
	public void setValidityListener(ValidityListener validityListener)
	{
		// A null listener is ignored.
		if (validityListener != null)
		{
			validityListener.validityChanged(true);
		}
	}

	public ResourceKey getSelectedItem()
	{
		return this.image.getSelection();
	}

	public BufferedImage getPreviewImage()
	{
		return this.preview.getImage();
	}

	public void setItemImage(ResourceKey key, BufferedImage image)
	{
		// This sets the field and the preview directly, without going through the store.
		this.image.setSelection(key, image);
		this.preview.setImage(image);
	}

	public boolean isKeepRatio()
	{
		return keepRatio.isSelected();
	}

	public void setKeepRatio(boolean keepRatio)
	{
		this.keepRatio.setSelected(keepRatio);
	}

}
