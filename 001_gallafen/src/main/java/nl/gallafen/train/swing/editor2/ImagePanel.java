/*
 * Provides a form for choosing an image file, with a keep-aspect checkbox and a fixed 320×200
 * preview. Choosing a file fires ImageChangeListener, which calls refreshImage. If the field's
 * value converts to an image at once it is shown. Otherwise the panel asks the shared FileDevice
 * for the file's content, and ImageLoadListener later hands the result to onImageLoaded. The
 * device listener is registered only between onAttach and onDetach, so the preview receives load
 * results only while attached. The checkbox reaches the preview's keep-aspect setting through
 * ImageRatioListener.
 */
package nl.gallafen.train.swing.editor2;

import java.awt.image.BufferedImage;

import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.io.ExtensionEntryFilter;
import nl.gallafen.io.FileType;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.input.FileField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.image.ImagePreview;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.train.listener2.SignalListener;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.ImageValueEditor;
import nl.gallafen.util.Messages;

/**
 * Editor panel voor afbeeldingen.
 */
public final class ImagePanel extends FormPanel implements Editable{
    
    private final FileField fileName;
    private final BooleanField keepRatio;
    private final ImagePreview preview = new ImagePreview();
    
    private final FileDevice imageSource;
    private final SignalListener listener;
    
    public ImagePanel(MainFrame frame){
        this.fileName = new FileField("file.name", frame);
        this.keepRatio = BooleanField.create("image.ratio.aspect.keep", true);
        this.preview.setFixedSize(320, 200);
        // buildLayout runs before imageSource and listener are assigned, which works because it
        // only touches fileName, keepRatio and preview, all already set.
        buildLayout();
        this.imageSource = frame.getTrainState().getModel();
        this.listener = new ImageLoadListener(this);
    }
    
    private void buildLayout() {
        this.fileName.setFilter(new ExtensionEntryFilter(FileType.IMAGE));
        // Opening a file from the field goes through an ImageValueEditor created with 180 and 240.
        this.fileName.setOpener(new ImageValueEditor(180, 240));
        this.fileName.addChangeListener(new ImageChangeListener(this));
        this.keepRatio.addListener(new ImageRatioListener(this));
        LayoutBuilder layout = LayoutBuilder.forPanel(this.getPanel());
        layout.newRow();
        layout.add(Messages.getString("image.label"));
        layout.add(this.fileName.getLabelComponent());
        layout.add(this.fileName.getInputComponent());
    
        layout.add(this.keepRatio.getLabelComponent());
        layout.add(this.keepRatio.getInputComponent());
        layout.endSection();
        layout.add(Messages.getString("image.preview"));
        layout.addSpan(this.preview.getComponent());
    }
        
    /**
     * Called by ImageRatioListener on every checkbox change, copying the checkbox value into the
     * preview.
     */
    void updatePreviewRatio(){
        preview.setKeepAspect(keepRatio.getValue());
    }
    
    void refreshImage(){
        FileLocation ref = fileName.getPair().getFile();
        // With no file chosen, the preview is emptied instead of requesting anything.
        if(ref != null) {
            BufferedImage img = nl.gallafen.train.swing.editor5.ImagePanel.toImage(fileName.getValue());
            if(img != null){
                preview.setImage(img);
            } else {
                // not available yet: request it, the listener updates the preview
                imageSource.requestContent(ref);
            }
        } else {
            preview.setImage((BufferedImage)null);
        }
    }
    
    void onImageLoaded(FileLocation file, Object value){
        // A load can finish after the user has picked another file. Comparing against the file the
        // field holds now drops that stale result, so a slow earlier load cannot overwrite the
        // newer preview.
        if(FileLocation.isSame(file, getFile().getFile())){
            BufferedImage image = nl.gallafen.train.swing.editor5.ImagePanel.toImage(value);
            preview.setImage(image);
        }
    }
    
    @Override
    public void loadState(ConfigElement element) {
    
    }
    
    @Override
    public void saveState(ConfigElement element) {
    
    }
    
    @Override
    public void onAttach() {
        // Pairs with onDetach, so each attach registers the listener once and each detach removes
        // it.
        imageSource.addListener(listener);
    }
    
    @Override
    public void onDetach() {
        imageSource.removeListener(listener);
    }
    
    public ResourceKey getFile(){
        return fileName.getPair();
    }
    
    public BufferedImage getPreviewImage(){
        return preview.getImage();
    }
    
    public void setImage(ResourceKey value, BufferedImage img){
        // The preview gets img directly, so no content request to the device is needed for this
        // value.
        fileName.setFileValue(value, img);
        preview.setImage(img);
    }
    
    public boolean isKeepRatio(){
        return keepRatio.getValue();
    }
    
    public void setKeepRatio(boolean keep){
        keepRatio.setValue(keep);
    }
}
