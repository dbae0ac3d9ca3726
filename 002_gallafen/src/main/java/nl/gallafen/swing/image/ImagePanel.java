package nl.gallafen.swing.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel that paints the image it is given, scaled to fit its size with the aspect kept.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = -3168257940721453880L;

	private BufferedImage image;
	private String source = "";
	private boolean readOnly;

	public ImagePanel() {
		super();
	}

	/**
	 * Sets the preferred size of the panel.
	 */
	public void setDimensions(int width, int height) {
		final Dimension size = new Dimension(width, height);
		setPreferredSize(size);
		setMinimumSize(size);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Sets the name of the image source; it is shown as the tooltip.
	 */
	public void setSource(String source) {
		this.source = source == null ? "" : source;
		setToolTipText(this.source.isEmpty() ? null : this.source);
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	public JComponent getComponent() {
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			return;
		}
		final int width = getWidth();
		final int height = getHeight();
		final double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
		final int w = (int) (image.getWidth() * scale);
		final int h = (int) (image.getHeight() * scale);
		g.drawImage(image, (width - w) / 2, (height - h) / 2, w, h, null);
	}
}
