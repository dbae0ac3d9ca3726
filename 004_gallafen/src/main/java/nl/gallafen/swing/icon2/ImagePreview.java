/*
 * Shows one BufferedImage on an ImageCanvas inside a scroll pane, with a label underneath giving
 * the image size or the no-image text. setImage stores the image, updates the label and repaints.
 * The canvas then calls back paintImage, which centres the image and draws it through ImageScaler.
 * The target box is the fixed preview size when one is set, or the canvas's current size when it
 * is zero. keepAspect is passed through to the scaler unchanged.
 */
package nl.gallafen.swing.icon2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.GraphicsUtils;

/**
 * Image bitmap preview panel.<br>
 * The preview can be seen as a single BufferedImage component
 */
public class ImagePreview extends JPanel {

    private static final long serialVersionUID = -3851321720513730555L;

    private static final String NONE_TEXT = Messages.get( "image.none" );

    private final JLabel label = new JLabel();
    private final JComponent canvas = new ImageCanvas( this );

    private final int previewWidth;
    private final int previewHeight;

    private BufferedImage image;
    private boolean keepAspect = true;

    /**
     * Constructor using actual image size
     */
    public ImagePreview() {
        // A zero size means no fixed preview box, so computeWidth and computeHeight fall back to
        // the canvas's own size.
        this( 0, 0 );
    }

    /**
     * Constructor
     */
    public ImagePreview( int previewWidth, int previewHeight ) {
        super( new BorderLayout() );

        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;

        buildLayout();

        // Both dimensions must be nonzero; otherwise no minimum or preferred size is set here.
        if ( previewWidth != 0 && previewHeight != 0 ) {
            setPreviewSize( previewWidth, previewHeight );
        }
    }

    private void buildLayout() {

        label.setHorizontalAlignment( JLabel.CENTER );

        add( new JScrollPane( canvas ), BorderLayout.CENTER );
        add( label, BorderLayout.SOUTH );
    }

    public void setPreviewSize( int width, int height ) {
        Dimension dim = new Dimension( width, height );
        canvas.setMinimumSize( dim );
        canvas.setPreferredSize( dim );
    }

    /**
     * Clear the exsting image
     */
    public void clear() {
        // The label is emptied rather than set to the no-image text. Because image is now null, a
        // later setImage(null) fails the identity check and leaves the label empty.
        label.setText( "" );
        image = null;
    }

    /**
     * @return the image
     */
    public BufferedImage getImage() { return image; }

    /**
     * @return the keepAspect
     */
    public boolean isKeepAspect() { return keepAspect; }

    /**
     * @param keepAspect the keepAspect to set
     */
    public void setKeepAspect( boolean keepAspect ) {
        if ( this.keepAspect != keepAspect ) {
            this.keepAspect = keepAspect;
            canvas.repaint();
        }
    }

    /**
     * Set/update image to preview
     *
     * @param image - image to set
     */
    public void setImage( BufferedImage image ) {
        // Identity check: passing the same image object again skips the label update and the
        // repaint.
        if ( this.image != image ) {
            String text;
            if ( image != null ) {
                // A 640 by 480 image gives the label text "640 x 480 pixels".
                text = image.getWidth() + " x " + image.getHeight() + " pixels";
            }
            else {
                text = NONE_TEXT;
            }
            this.image = image;
            label.setText( text );
            canvas.repaint();
        }
    }

    /**
     * Fixed preview width wins when nonzero; otherwise the canvas's current width is used.
     */
    int computeWidth() { return previewWidth != 0 ? previewWidth : canvas.getWidth(); }

    int computeHeight() { return previewHeight != 0 ? previewHeight : canvas.getHeight(); }

    protected void paintImage( Graphics g ) {

        if ( image == null ) {
            return;
        }

        int compWidth = canvas.getWidth(); // compute drawing bounds
        int compHeight = canvas.getHeight();
        int bitmapWidth = computeWidth();
        int bitmapHeight = computeHeight();
        // Centres the box: a canvas 300 wide with a 200 wide box gives dx1 = 50. A box wider than
        // the canvas gives a negative value, which is clamped to 0.
        int dx1 = Math.max( 0, (compWidth - bitmapWidth) / 2 );
        int dy1 = Math.max( 0, (compHeight - bitmapHeight) / 2 );

        // draw image
        Graphics2D g2 = GraphicsUtils.bicubicCopy( g );
        // With keepAspect set, ImageScaler shrinks one side and centres the image inside the
        // bitmapWidth by bitmapHeight box.
        ImageScaler.drawScaled( g2, image, dx1, dy1, bitmapWidth, bitmapHeight, keepAspect );
        // Only the derived g2 is disposed; g remains with the caller.
        g2.dispose();
    }
}
