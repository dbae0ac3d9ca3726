/*
 * Handles the file device's content signal by passing the file and its loaded value to
 * ImagePanel.onImageLoaded. The call goes through SwingUtil.invokeLater rather than directly from
 * the signal.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.train.listener2.SignalAdapter;

/**
 * Listener voor image preview.
 */
class ImageLoadListener extends SignalAdapter {
    
    final ImagePanel panel;
    
    ImageLoadListener(ImagePanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onAspectChanged(FileDevice signal, FileLocation file, Object value) {
        SwingUtil.invokeLater(()-> panel.onImageLoaded(file, value));
    }
}
