/*
 * Board item that paints a picture read from a file path, falling back to a bundled logo resource
 * when the path is empty. The path and the decoded image change together through setImage, which
 * calls invalidate only when the path differs. paintAt scales the image into the item's width and
 * height, and writeXml stores the path and the aspect flag as an image element. Its negative
 * column makes ItemBoard.insertOrMerge return at once, so the item is never stacked onto or merged
 * with what lies beneath it.
 */
package nl.gallafen.train.swing.board;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.swing.icon2.ImageLoader;
import nl.gallafen.swing.icon2.ImageScaler;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.SymbolStyle;

public class ImageItem extends SimpleItem {

	private String filePath;
	private BufferedImage image;
	private boolean keepAspectRatio = true;

	public static final BufferedImage loadDefaultImage() {
		return ImageLoader.load("/images/application/logo.png");
	}

	/**
	 * An empty or null path yields the default logo. A path that is not an existing regular file
	 * yields null, as does one ImageIO cannot decode, after the IOException is printed;
	 * ImageIO.read also returns null for a format it has no reader for.
	 */
	public static final BufferedImage readImage(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return loadDefaultImage();
		}
		File file = new File(filePath);
		BufferedImage image = null;
		if (file.exists() && file.isFile()) {
			try {
				image = ImageIO.read(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	public ImageItem() {
		this.filePath = "";
		this.image = loadDefaultImage();
		this.keepAspectRatio = true;
	}

	/**
	 * The copy keeps the source's BufferedImage reference rather than reading the file again.
	 */
	protected ImageItem(ImageItem source) {
		super(source);
		this.filePath = source.filePath;
		this.image = source.image;
		this.keepAspectRatio = source.keepAspectRatio;
	}

	public ImageItem copyImageItem() {
		return new ImageItem(this);
	}

	/**
	 * Any negative column makes ItemBoard.insertOrMerge return before setting a level, so the
	 * level this item already holds is used as is.
	 */
	@Override
	public int getColumn() {
		return -4;
	}

	@Override
	public void reset() {
		// Only the image is released; filePath keeps its value.
		super.reset();
		if (this.image != null) {
			this.image.flush();
			this.image = null;
		}
	}

	public String getFilePath() {
		return this.filePath;
	}

	public BufferedImage getImage() {
		return this.image;
	}

	public void setFilePath(String filePath) {
		setImage(filePath, readImage(filePath));
	}

	/**
	 * Comparison is on the path only, so passing the current path with a different image leaves
	 * the old image in place and skips invalidate.
	 */
	public void setImage(String filePath, BufferedImage image) {
		if (!this.filePath.equals(filePath)) {
			this.filePath = filePath;
			this.image = image;
			invalidate();
		}
	}

	public boolean isKeepAspectRatio() {
		return this.keepAspectRatio;
	}

	public void setKeepAspectRatio(boolean value) {
		if (this.keepAspectRatio != value) {
			this.keepAspectRatio = value;
			invalidate();
		}
	}

	@Override
	public String describeAt(int x, int y, MouseEvent event) {
		String filePath = this.filePath;
		return filePath.length() > 0 ? filePath : null;
	}

	@Override
	public void paintAt(Graphics2D g, SymbolStyle style, int x, int y) {
		int w = getWidth();
		int h = getHeight();

		// When labels are not visible, a cross marks a missing image and a border outlines the
		// item; the paint and stroke in use before the cross are restored afterwards.
		if (!style.isLabelVisible()) {
			if (this.image == null) {
				Paint oldPaint = g.getPaint();
				Stroke oldStroke = g.getStroke();
				g.setStroke(style.getNormalStroke());
				g.drawLine(x, y, x + w, y + h);
				g.drawLine(x + w, y, x, y + h);
				g.setStroke(oldStroke);
				g.setPaint(oldPaint);
			}
			drawBorder(g, style, x, y, w, h);
		}
		if (this.image != null) {
			ImageScaler.drawScaled(g, this.image, x, y, w, h, this.keepAspectRatio);
		}
	}

	@Override
	protected boolean writeXml(XmlWriter out) {
		// An empty path writes no file attribute, while keep-aspect-ratio is always written.
		String filePath = getFilePath();
		out.startElement("image");
		if (filePath.length() > 0) {
			out.attribute("file", filePath);
		}
		out.attribute("keep-aspect-ratio", isKeepAspectRatio());
		out.endElement();
		return true;
	}

	@Override
	public String getTypeName() {
		return "image-item";
	}

	public LayoutElement copy() {
		return copyImageItem();
	}

}
