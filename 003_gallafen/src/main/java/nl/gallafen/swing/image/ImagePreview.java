/*
 * Panel showing a scaled image above a centred label that gives its pixel size or a no-image
 * message. PreviewComponent delegates its painting to paintPreview, which centres the drawing area
 * in the component and lets ImageRenderer scale the image, keeping the aspect ratio by default. A
 * non-zero fixed width and height set the area's size; with zero the area follows the component's
 * current size. The enabled state lives on the info label, and the chooser's selection listener
 * reads it back.
 */
package nl.gallafen.swing.image;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.widgets.PagePanel;
import nl.gallafen.util.Messages;

public final class ImagePreview extends PagePanel {
	private static final String NO_IMAGE_TEXT = Messages.getMessage("image.none");

	private final JLabel infoLabel;
	private final JComponent imageView;
	private final int fixedWidth, fixedHeight;
	
	private BufferedImage image;
	private boolean keepAspect = true;
		
	public ImagePreview() {
		this(0, 0);
	}
	
	public ImagePreview(int previewWidth, int previewHeight) {
		super(new BorderLayout());
		infoLabel = new JLabel();
		imageView = new PreviewComponent(this);
		fixedWidth = previewWidth;
		fixedHeight = previewHeight;
		layoutComponents();
		// Both dimensions must be non-zero to fix the size; the no-argument constructor passes 0,
		// 0 so the view sizes itself.
		if ((previewWidth != 0) && (previewHeight != 0)) {
			setFixedSize(previewWidth, previewHeight);
		}
	}
	
	private void layoutComponents() {
		infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel panel = getPanel();
        panel.add(new JScrollPane(imageView), BorderLayout.CENTER);
        panel.add(infoLabel, BorderLayout.SOUTH);
	}
	
	/** 
	 * Set the size of the preview area.
	 * @param prevWidth the minimum and preferred width
	 * @param prevHeight the minimum and preferred height
	 */
	public void setFixedSize(int prevWidth, int prevHeight) {
		Dimension prefSize = new Dimension(prevWidth, prevHeight);
		imageView.setMinimumSize(prefSize);
        imageView.setPreferredSize(prefSize);
	}
	
	public void clear() {
		// Only the label text and the stored image are reset; no repaint is requested here.
		infoLabel.setText("");
		image = null;		
	}
	
	public boolean isPreviewEnabled() {
		return infoLabel.isEnabled();
	}
	
	public void setPreviewEnabled(boolean enabled) {
		infoLabel.setEnabled(enabled);
		imageView.setEnabled(enabled);
	}
	
	public BufferedImage getImage() {
		return image;
	}
		
	public boolean isKeepAspect() {
		return keepAspect;
	}

	public void setKeepAspect(boolean keepAspect) {
		if (this.keepAspect != keepAspect) {
			this.keepAspect = keepAspect;
			imageView.repaint();
		}
	}
	
	public void setTooltip(String text) {
		imageView.setToolTipText(text.isEmpty()? null : text);
	}
	
	public void setImage(BufferedImage newImage) {
		// Setting the same instance again does nothing, so the label and the view only change for
		// a new image, or for null after an image.
		if (image != newImage) {
			String infoText;
			if (newImage != null) {
				infoText = newImage.getWidth() + " x " 
        				 + newImage.getHeight() + " pixels";
			} else {
				infoText = NO_IMAGE_TEXT;
			}
			image = newImage;
			infoLabel.setText(infoText);
			imageView.repaint();
		}
	}
	
	public int getPreviewWidth() {
		return (fixedWidth != 0)? fixedWidth : imageView.getWidth();
	}
	
	public int getPreviewHeight() {
		return (fixedHeight != 0)? fixedHeight : imageView.getHeight();
	}
	
	protected void paintPreview(Graphics g) {
		if (image == null) {
			return;
		}		
		int compWidth = imageView.getWidth();
		int compHeight = imageView.getHeight();
		int width = getPreviewWidth();
		int height = getPreviewHeight();			
		// With a 200x150 component and a fixed 120x100 area, x is 40 and y is 25. Math.max keeps
		// the origin at 0 when the area is larger than the component.
		int x = Math.max(0, (compWidth - width) / 2);
		int y = Math.max(0, (compHeight - height) / 2);
		
		Graphics2D g2 = GraphicsUtils.bicubicCopy(g);
		ImageRenderer.drawImage(g2, image, x, y, width, height, keepAspect);
		g2.dispose();
	}
}
