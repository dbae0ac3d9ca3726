package nl.gallafen.train.swing.dragdrop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Labelled;

/**
 * Helpers for dragging items: the transferable of an item, the item or text it holds, and the
 * image shown while dragging, a badge with the name of the item.
 */
public final class DragSupport {

	private static final Logger logger = Logger.getLogger(DragSupport.class.getName());

	public static final boolean dragImageSupported = DragSource.isDragImageSupported();

	private static final Font labelFont = new Font("Arial", Font.BOLD, 14);
	private static final Color badgeBackground = new Color(96, 96, 96, 192);
	private static final Color badgeText = Color.WHITE;

	private DragSupport() {
	}

	/**
	 * @return the transferable of the item, or null when there is no item
	 */
	public static Transferable createTransferable(Labelled item) {
		return item != null ? new ItemTransferable(item) : null;
	}

	/**
	 * @return the item the transferable holds, or null when it holds none
	 */
	public static Item getItem(Transferable transferable) {
		if (transferable.isDataFlavorSupported(ItemTransferable.itemFlavor)) {
			try {
				Object data = transferable.getTransferData(ItemTransferable.itemFlavor);
				return data instanceof Item ? (Item) data : null;
			} catch (UnsupportedFlavorException | IOException ex) {
				logger.warning(ex.getMessage());
			}
		}
		return null;
	}

	/**
	 * @return the text the transferable holds, or null when it holds none
	 */
	public static String getText(Transferable transferable) {
		if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				Object data = transferable.getTransferData(DataFlavor.stringFlavor);
				return data instanceof String ? (String) data : null;
			} catch (UnsupportedFlavorException | IOException ex) {
				logger.warning(ex.getMessage());
			}
		}
		return null;
	}

	/**
	 * Starts the drag, with the image where the platform supports drag images.
	 */
	public static void startDrag(DragGestureEvent event, Transferable transferable, BufferedImage image) {
		try {
			if (dragImageSupported && image != null) {
				event.startDrag(null, image, new Point(0, -image.getHeight()), transferable, null);
			} else {
				event.startDrag(null, transferable);
			}
		} catch (InvalidDnDOperationException ex) {
			logger.warning(ex.getMessage());
		}
	}

	/**
	 * @return the drag image of the item, or null when there is no item or no drag image support
	 */
	public static BufferedImage createImage(Labelled item, Component view) {
		return item != null ? createTextImage(item.getName(), view) : null;
	}

	/**
	 * @return the drag image of the item, as {@link #createImage(Labelled, Component)}
	 */
	public static BufferedImage renderImage(Component view, Labelled item) {
		return createImage(item, view);
	}

	private static BufferedImage createTextImage(String text, Component view) {
		if (!dragImageSupported || text == null) {
			return null;
		}
		FontMetrics metrics = view.getFontMetrics(labelFont);
		int textWidth = metrics.stringWidth(text);
		// 3-pixel margin on each side of the text.
		int width = textWidth + 2 * 3;
		int height = metrics.getHeight() + 2 * 3;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setPaint(badgeBackground);
		g2.fillRoundRect(0, 0, width, height, 6, 6);
		g2.setFont(labelFont);
		g2.setColor(badgeText);
		g2.drawString(text, 3, 3 + metrics.getAscent());
		g2.dispose();
		return image;
	}
}
