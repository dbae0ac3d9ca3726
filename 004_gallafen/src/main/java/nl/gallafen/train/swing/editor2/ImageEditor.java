/*
 * Lets the user pick an image file and preview it. The file name field, the find button and the
 * keep-ratio checkbox each get a small listener that calls back into this editor. Typing a name
 * reloads the preview from that file, pressing find opens the chooser, and toggling the checkbox
 * changes how the preview scales. load, unload and the state methods do nothing, so all state
 * lives in the controls.
 */
package nl.gallafen.train.swing.editor2;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.choice.TextChoice;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.swing.icon2.ImageChooser;
import nl.gallafen.swing.icon2.ImagePreview;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.board.ImageItem;
import nl.gallafen.train.swing.settings.CheckBoxSetting;

public class ImageEditor extends FormPanel implements Editor {

    /**
     * File name field, width 60; each change triggers updatePreview through FileFindListener.
     */
    private final TextChoice fileField = TextChoice.create("image.file.name",
            false, 60);
    private final JButton findButton = new JButton();
    /**
     * Created in the constructor because it needs this panel's component as the dialog parent and
     * the images folder.
     */
    private final ImageChooser imageView;

    /**
     * Starts checked; changes are pushed to the preview by applyRatio.
     */
    private final CheckBoxSetting keepRatio = CheckBoxSetting.createLabeled(
            "image.ratio.aspect.keep", true);
    private final ImagePreview previewPanel = new ImagePreview();

    public ImageEditor(TrainController trainController) {
        imageView = new ImageChooser(getComponent(), 200, 200,
                trainController.getImagesDir());
        // Preview area of 320 by 200, wider than the chooser's 200 by 200.
        previewPanel.setPreviewSize(320, 200);
        buildUi();
    }

    private void buildUi() {
        Localizer.applyTo(findButton, "image.find");
        fileField.addListener(new FileFindListener(this));
        keepRatio.addListener(new RatioListener(this));
        findButton.addActionListener(new FindImageAction(this));
        // Seven columns: label, gap, growing field, wider gap, label, gap, field.
        FormLayout layout = new FormLayout("right:default, 4dlu, default:grow,"
                + " 8dlu, right:default, 4dlu, default", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
        builder.setDefaultDialogBorder();
        builder.appendSeparator(Messages.get("image.label"));
        builder.append(this.fileField.getLabel(), 1);
        // The field spans columns 3 to 5 after its one-column label, leaving the last column for
        // the find button.
        builder.append(this.fileField.getComponent(), 3);
        builder.append(this.findButton);
        builder.append(this.keepRatio.getLabel());
        builder.append(this.keepRatio.getComponent());
        builder.nextLine();
        builder.appendSeparator(Messages.get("image.preview"));
        builder.appendRow("fill:default:grow");
        // Spans all 7 columns in a row that grows, so the preview takes the spare height.
        builder.append(this.previewPanel, 7);
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }

    @Override
    public void restoreState(ConfigElement attrs) {
    }

    @Override
    public void saveState(ConfigElement attrs) {
    }

    public String getFileName() {
        return this.fileField.getText();
    }

    public BufferedImage getImage() {
        return this.previewPanel.getImage();
    }

    /**
     * Sets the name and the shown image together; the image is taken as given, not read from the
     * file name.
     */
    public void setImage(String fileName, BufferedImage image) {
        this.fileField.setText(fileName);
        this.previewPanel.setImage(image);
    }

    public boolean isKeepRatio() {
        return this.keepRatio.isChecked();
    }

    public void setKeepRatio(boolean flag) {
        this.keepRatio.setChecked(flag);
    }

    /**
     * Called by RatioListener after the checkbox changes.
     */
    void applyRatio() {
        this.previewPanel.setKeepAspect(this.keepRatio.isChecked());
    }

    void updatePreview() {
        // Reads the image from the file name as currently typed, so every edit of the field
        // reloads it.
        this.previewPanel.setImage(ImageItem.readImage(getFileName()));
    }

    void chooseImage() {
        // The chooser opens at the current name; a null result means nothing was picked, and the
        // field and preview stay as they are.
        File file = this.imageView.chooseOpenFile(getFileName());
        if (file != null) {
            // The preview comes from the chooser's own last loaded image, not from reading the
            // file again.
            BufferedImage preview = this.imageView.getPreviewImage();
            setImage(file.getPath(), preview);
        }
    }

}
