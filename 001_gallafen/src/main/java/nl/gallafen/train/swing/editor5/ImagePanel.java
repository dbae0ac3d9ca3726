package nl.gallafen.train.swing.editor5;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import nl.gallafen.codec.ByteBlock;
import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.io.FileType;
import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.image.ImagePreview;
import nl.gallafen.swing.input.FileField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.train.listener2.SignalListener;
import nl.gallafen.train.model.ItemImage;
import nl.gallafen.train.swing.MainFrame;

/**
 * This panel displays a series of input components suitable to choose and show an image.
 */
public final class ImagePanel extends FormPanelBase {

    /** The field for choosing the image file. */
    private final FileField fileChooser;

    /** Displays the chosen image. */
    private final ImagePreview imageView;

    /** Clears the image of this panel. */
    private final JButton deleteButton;

    /** Provides the images of the model. */
    private final FileDevice imageStore;

    /** Receives image updates from the image store. */
    private final SignalListener listener;

    /**
     * Constructor creating a new image panel using a default image dimension.
     *
     * @param mainframe the application root window holding this panel.
     */
    public ImagePanel(final MainFrame mainframe) {
        this(mainframe, 180, 80);
    }

    /**
     * Constructor creating a new image panel using a given custom image dimension.
     *
     * @param mainframe the application root window holding this panel.
     * @param width the width of the displayed image.
     * @param height the height of the displayed image.
     */
    public ImagePanel(final MainFrame mainframe, final int width, final int height) {
        fileChooser = new FileField("file", mainframe);
        fileChooser.setFileFromEntry(FileType.IMAGE);
        // The file field opens images in a separate editor of the same size as this panel's view.
        fileChooser.setOpener(new ImageValueEditor(width, height));
        fileChooser.addChangeListener(new ImageStateListener(this));
        imageView = new ImagePreview();
        imageView.setFixedSize(width, height);
        imageView.setKeepAspect(true);
        deleteButton = new JButton();
        deleteButton.setVisible(false);
        layoutUi();
        // The panel subscribes to the image store on construction. A later register call keeps a
        // single subscription of the same listener.
        imageStore = mainframe.getTrainState().getModel();
        listener = new ImageUpdateListener(this);
        imageStore.addListener(listener);
    }

    /**
     * Initializes the user interface components of this panel.
     */
    private void layoutUi() {
        Localizer.setButton(deleteButton, "image.delete");
        deleteButton.addActionListener(new DeleteImageListener(this));
        // Lay out the form.
        final LayoutBuilder builder = LayoutBuilder.createVertical(getContentPanel());
        builder.addGlue();
        builder.add(fileChooser.getLabelComponent());
        builder.addStretched(fileChooser.getInputComponent());
        builder.newLine();
        builder.add(imageView.getComponent());
        builder.addSpace();
        builder.newLine();
        builder.add(deleteButton);
    }

    /**
     * Called when the user presses the delete button.
     */
    void onDeleteClicked() {
        // A change is only reported when the key actually differed from the current one.
        if (setImage(ResourceKey.EMPTY, null)) {
            fireChanged();
        }
    }

    /**
     * Refreshes this component with the data from the file field.
     */
    void refreshImage() {
        final ResourceKey key = getImageKey();
        final FileLocation value = key.getFile();
        if (null != value) {
            // If the file field has no decodable image data, the image is requested from the
            // store. It arrives later through updateImage.
            final BufferedImage icon = toImage(fileChooser.getValue());
            if (null != icon) {
                imageView.setTooltip(key.getDisplayName());
                imageView.setImage(icon);
            }
            else {
                imageStore.requestContent(value);
            }
            deleteButton.setVisible(true);
        }
        else {
            imageView.setTooltip("");
            imageView.setImage((BufferedImage) null);
            deleteButton.setVisible(false);
        }
        // Fired in both branches, even when only the title or the visibility changed.
        fireChanged();
    }

    /**
     * Applies change notifications from the image store.
     */
    void updateImage(final FileLocation key, final Object extra) {
        final ResourceKey imageKey = getImageKey();
        // Updates for other images are ignored; only the key currently shown is applied.
        if (key.equals(imageKey.getFile())) {
            final BufferedImage image = toImage(extra);
            imageView.setTooltip(imageKey.getDisplayName());
            imageView.setImage(image);
        }
    }

    /**
     * Clears the image of this panel.
     */
    public void clearImage() {
        setImage(ResourceKey.EMPTY, null);
    }

    /**
     * Sets the edit state of this panel to the flag specified for the <code>editable</code> parameter.
     * 
     * @param editable <code>true</code> when the panel allows for entry, <code>false</code> when the panel is
     *        disabled.
     */
    public void setEditable(final boolean editable) {
        setFormEnabled(editable);
        fileChooser.setEnabled(editable);
        deleteButton.setEnabled(editable);
    }

    /**
     * Sets the image value for this panel.
     *
     * @param value the new image value.
     * @return <code>true</code> when the value has been changed, <code>false</code> when no value has been changed.
     */
    public boolean setFromValue(final ItemImage value) {
        return setImage(value.getKey(), (BufferedImage) value.getData());
    }

    /**
     * Sets the image key and the image of this panel.
     *
     * @param key the key of the image.
     * @param image the image value.
     * @return <code>true</code> when the image has been changed, <code>false</code> when the specified key is the
     *         same.
     */
    public boolean setImage(final ResourceKey key, final BufferedImage image) {
        if (!getImageKey().equals(key)) {
            // The begin and end update calls bracket the file field change so that its listener
            // does not trigger refreshImage and a second change notice.
            beginUpdate();
            fileChooser.setFileValue(key, image);
            imageView.setTooltip(key.getDisplayName());
            imageView.setImage(image);
            deleteButton.setVisible(!key.isEmpty());
            endUpdate();
            return true;
        }
        return false;
    }

    /**
     * Returns the image key of the file field.
     *
     * @return the image key.
     */
    public ResourceKey getImageKey() {
        return fileChooser.getPair();
    }

    /**
     * Returns the displayed image.
     *
     * @return the image value.
     */
    public BufferedImage getImage() {
        return imageView.getImage();
    }

    /**
     * Creates an image value from the current image key.
     *
     * @return the image value of this panel.
     */
    public ItemImage toValue() {
        return ItemImage.of(getImageKey());
    }

    /**
     * Subscribes to signals of the {@linkplain FileDevice image store}.
     */
    public void register() {
        imageStore.removeListener(listener);
        imageStore.addListener(listener);
    }

    /**
     * Removes subscription to signals of the {@linkplain FileDevice image store}.
     */
    public void unregister() {
        imageStore.removeListener(listener);
    }

    /**
     * Converts a raw image data object into a suitable {@linkplain BufferedImage image} object.
     *
     * @param extra an object holding image data.
     * @return a new image object or <code>null</code> if the image could not be created.
     */
    public static BufferedImage toImage(final Object extra) {
        BufferedImage image = null;
        // Accepts an existing image or encoded bytes; any other type, including null, yields null.
        if (extra instanceof BufferedImage) {
            image = (BufferedImage) extra;
        }
        else if (extra instanceof byte[]) {
            final byte[] data = (byte[]) extra;
            try {
                image = ImageIO.read(ByteBlock.toStream(data));
            }
            catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }
}
