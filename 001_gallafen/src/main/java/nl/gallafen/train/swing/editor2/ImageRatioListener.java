/*
 * Passes each change of the keep-aspect checkbox to its ImagePanel, which copies the new value
 * into the preview's keep-aspect setting.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.selector.field.FieldAdapter;

/**
 * listener voor wijziging beeld verhouding.
 */
class ImageRatioListener extends FieldAdapter {
    
    final ImagePanel panel;
    
    ImageRatioListener(ImagePanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onChange(ComponentFactory factory) {
        panel.updatePreviewRatio();
    }
}
