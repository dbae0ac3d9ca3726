/*
 * Hands all painting to the owning ImagePreview, so the preview's centring and scaling are drawn
 * within this component's bounds.
 */
package nl.gallafen.swing.icon2;

import java.awt.Graphics;

import javax.swing.JComponent;

class ImageCanvas extends JComponent {

    private static final long serialVersionUID = 1856539844335276012L;

    final ImagePreview owner;

    ImageCanvas( ImagePreview owner ) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent( Graphics g ) {
        owner.paintImage( g );
    }

}
