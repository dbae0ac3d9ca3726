package nl.gallafen.train.swing.dnd;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.control4.TrainSegment;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.swing.icon.BlankIcon;
import nl.gallafen.train.swing.icon.PowerIcon;
import nl.gallafen.train.swing.icon.ElementIcon;
import nl.gallafen.train.swing.icon.FlagIcon;
import nl.gallafen.train.swing.icon.ItemIcon;
import nl.gallafen.train.swing.icon.ModeIcon;
import nl.gallafen.train.swing.icon.NextTrackIcon;
import nl.gallafen.train.swing.icon.PointsIcon;
import nl.gallafen.train.swing.icon.RouteIcon;
import nl.gallafen.train.swing.icon.StateIcon;
import nl.gallafen.train.swing.icon.TrackEndIcon;
import nl.gallafen.train.swing.icon.FeedbackStateIcon;
import nl.gallafen.train.swing.icon.TransferTableIcon;
import nl.gallafen.train.swing.icon.TypeIcon;

/**
 * Support class for drag-and-drop.
 * 
 * @see		ElementTransferable
 * @see		DragSupport#createDragImage(Item, Component)
 */
public class DragSupport {

	/*******************************************************************************************
	 *	Fields.
	 *******************************************************************************************/

	private static final Logger						logger = Logger.getLogger(DragSupport.class.getName());

	/**
	 * <code>true</code> if the platform on which the current VM is running supports
	 * drag images, as reported by <code>DragSource.isDragImageSupported()</code>.
	 *
	 * @see		DragSource
	 * @see		DragSupport
	 */
	public static final boolean	dragImageSupported = DragSource.isDragImageSupported();

	/**
	 * Default label font.
	 * 
	 * @see		#createTextImage(String, Component)
	 */
	public static final Font				labelFont = new Font("Arial", Font.BOLD, 14);

	/**
	 * Default light gray color: 192 gray level.
	 */
	public static final Color				lightGray = Color.LIGHT_GRAY;
	/**
	 * 96 gray level, 75% opaque.
	 */
	public static final Color				badgeBackground = new Color(96, 96, 96, 192);
	/**
	 * White.
	 */
	public static final Color				badgeText = Color.WHITE;

	/*******************************************************************************************
	 *	Construction.
	 *******************************************************************************************/

	private DragSupport() {}

	/*******************************************************************************************
	 *	Exported behavior.
	 *******************************************************************************************/

	/**
	 * Create the drag image.
	 *
	 * @param		item			The drag item for which to create the image.
	 * @param		child		The child component that will initiate the drag.
	 *
	 * @return			The new image.
	 *
	 * @see			DragSupport
	 */
	public static BufferedImage createDragImage(ResourceItem item, Component child) {
		if (!dragImageSupported)
			return null;
		String string;
		Icon icon = null;
		// Trains and vehicle models use picture-based images; they are checked first because they
		// are not described by DescriptionFormatter.
		if (item instanceof Train2) return createCompositeDragImage(child, (Train2) item);
		if (item instanceof VehicleModel) {
			VehicleModel node = (VehicleModel) item;
			return createLabeledImage(child, node.getName(), (BufferedImage) node.getSettings().getData());
		}
		// The remaining items are drawn as icon plus description. The instanceof chain is ordered,
		// so a type that matches several branches gets the first one's icon.
		string = DescriptionFormatter.describe(item);
		if (item instanceof RailItem) {
			RailItem portNode = (RailItem) item;
			icon = new FeedbackStateIcon(portNode.getType(), portNode.getState());
		} else if (item instanceof SwitchingRoute) {
			icon = new ItemIcon();
		} else if (item instanceof TrackElement) {
			if (item instanceof Locomotive3)
				icon = new ElementIcon(((Locomotive3) item).getSignalContext());
			else if (item instanceof TrainSettings)
				icon = new TrackEndIcon(((TrainSettings) item).getFirstSetting());
			else if (item instanceof Relay)
				icon = new PointsIcon(((Relay) item).getType());
			else if (item instanceof DecouplerFeedbacks)
				icon = new ModeIcon();
			else if (item instanceof TwinSwitchable)
				icon = new TransferTableIcon(((TwinSwitchable) item).getCrossingType());
			else if (item instanceof TurnoutControl) {
				NextTrackIcon nextTrackIcon = new NextTrackIcon();
				nextTrackIcon.setDetail(((TurnoutControl) item).getTurntableItem());
				icon = nextTrackIcon;
			} else if (item instanceof TrainPorts) {
				RouteIcon routeIcon = new RouteIcon();
				routeIcon.setDetail(((TrainPorts) item).getConnectionSet());
				icon = routeIcon;
			}
		} else if (item instanceof Block2) icon = new PowerIcon(((Block2) item).getType2());
		else if (item instanceof Turnout) icon = new FlagIcon(((Turnout) item).getTrackType());
		else if (item instanceof InterfaceConfig) icon = new StateIcon(((InterfaceConfig) item).getMode());
		else if (item instanceof Accessory) icon = new TypeIcon(((Accessory) item).getAccessoryType());
		else if (item instanceof ActionElement) icon = new BlankIcon((ActionElement) item);
		// If no branch matched, icon stays null and the result is a text-only badge.
		return createIconTextImage(icon, string, child);
	}

	/**
	 * Create the label image.
	 *
	 * @param		string		The string to write in the label.
	 * @param		child		The child component that will initiate the drag.
	 *
	 * @return			The new image.
	 *
	 * @see			DragSupport
	 */
	public static BufferedImage createTextImage(String string, Component child) {
		if (!dragImageSupported) return null;
		Font font = labelFont;
		FontMetrics fontMetrics = child.getFontMetrics(font);
		int stringWidth = fontMetrics.stringWidth(string);
		int stringHeight = fontMetrics.getHeight();
		// 3-pixel margin on each side of the text.
		int width = stringWidth + 2 * 3;
		int height = stringHeight + 2 * 3;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		Graphics2D graphics2D = GraphicsUtils.bicubicImageGraphics(image);
		graphics2D.setPaint(badgeBackground);
		graphics2D.fillRoundRect(0, 0, width, height, 6, 6);
		graphics2D.setFont(font);
		graphics2D.setColor(badgeText);
		// A y of margin plus ascent puts the top of the text 3 pixels below the edge of the badge.
		graphics2D.drawString(string, (width - stringWidth) / 2, 3 + fontMetrics.getAscent());
		graphics2D.dispose();
		return image;
	}

	/**
	 * Create the label image.
	 *
	 * @param		icon				The icon to display on the image.
	 * @param		string		The string to write in the label.
	 * @param		child		The child component that will initiate the drag.
	 *
	 * @return			The new image.
	 *
	 * @see			DragSupport
	 */
	public static BufferedImage createIconTextImage(Icon icon, String string, Component child) {
		if (!dragImageSupported) return null;
		// A null icon gives the same badge as createTextImage.
		if (icon == null) return createTextImage(string, child);
		Font font = labelFont;
		FontMetrics fontMetrics = child.getFontMetrics(font);
		int stringWidth = fontMetrics.stringWidth(string);
		int stringHeight = fontMetrics.getHeight();
		int iconWidth = icon.getIconWidth();
		int iconHeight = icon.getIconHeight();
		// Icon, a 3-pixel gap, and text, with a 3-pixel margin at both ends.
		int width = iconWidth + stringWidth + 3 + 2 * 3;
		int height = Math.max(iconHeight, stringHeight) + 2 * 3;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		Graphics2D graphics2D = GraphicsUtils.bicubicImageGraphics(image);
		graphics2D.setPaint(badgeBackground);
		graphics2D.fillRoundRect(0, 0, width, height, 6, 6);
		// The icon and the text are each centred vertically in the taller of the two.
		icon.paintIcon(child, graphics2D, 3, (height - iconHeight)/2);
		graphics2D.setFont(font);
		graphics2D.setColor(badgeText);
		graphics2D.drawString(string, iconWidth + 3 + 3, (height - stringHeight)/2 + fontMetrics.getAscent());
		graphics2D.dispose();
		return image;
	}

	/**
	 * Create the drag image.
	 *
	 * @param		child		The child component that will initiate the drag.
	 * @param		item			The drag item for which to create the image.
	 *
	 * @return			The new image.
	 *
	 * @see			DragSupport
	 */
	public static BufferedImage createDragImageFor(Component child, ResourceItem item) {
		// Unlike createDragImage, this returns null for every item that is neither a train nor a
		// vehicle model.
		if (item instanceof Train2)
			return createCompositeDragImage(child, (Train2) item);
		if (item instanceof VehicleModel)
			return createNodeDragImage(child, (VehicleModel) item);
		return null;
	}

	/**
	 * Create the drag image.
	 *
	 * @param		child		The child component that will initiate the drag.
	 * @param		element			The drag element for which to create the image.
	 *
	 * @return			The new image.
	 *
	 * @see			DragSupport
	 */
	public static BufferedImage createNodeDragImage(Component child, VehicleModel element) {
		return createLabeledImage(child, element.getName(), (BufferedImage) element.getSettings().getData());
	}

	/**
	 * Create the drag image.
	 *
	 * @param		child		The child component that will initiate the drag.
	 * @param		item			The drag item for which to create the image.
	 *
	 * @return			The new image.
	 *
	 * @see			DragSupport
	 */
	public static BufferedImage createCompositeDragImage(Component child, Train2 item) {
		String string = item.getName();
		Consist composite = item.getConsist();
		// The array is sized from size() and filled from getEntries(); the two must agree or the
		// fill goes out of bounds or leaves trailing nulls.
		BufferedImage[] images = new BufferedImage[composite.size()];
		int i = images.length;
		// Entries are placed in reverse order.
		for (TrainSegment element : composite.getEntries())
			images[--i] = (BufferedImage) element.getImage().getData();
		return createStackedImage(child, string, images);
	}

	public static BufferedImage createLabeledImage(Component child, String string, BufferedImage image) {
		// Without an image the result is a text-only badge.
		return image != null? createStackedImage(child, string, new BufferedImage[] { image }) : createTextImage(string, child);
	}

	/**
	 * Create the label image.
	 *
	 * @param		string		The string to write in the label.
	 * @param		child		The child component that will initiate the drag.
	 * @param		images		The images.
	 *
	 * @return			The new image.
	 *
	 * @see			DragSupport
	 */
	public static BufferedImage createStackedImage(Component child, String string, BufferedImage... images) {
		if (!dragImageSupported) return null;
		int length = images.length;
		// Length zero, or a single null image, falls back to a plain text badge; several images
		// that are all null still draw crossed-out placeholders.
		if (length == 0 || length == 1 && images[0] == null) return createTextImage(string, child);
		Font font = labelFont;
		FontMetrics fontMetrics = child.getFontMetrics(font);
		// Long consists get a third of the size limits rather than two thirds. With 5 or more
		// images each slot is at most round(180/3)=60 wide and round(80/3)=27 high; with up to 4
		// it is 120 by 53.
		float part =
				length > 4? 1.0f / 3
				:
				2.0f / 3;
		int maxImageWidth = Math.round(180 * part);
		int blankWidth = Math.round(80 * part);
		// The height limit equals the placeholder width, so a missing image takes a square slot in
		// the row.
		int maxImageHeight = blankWidth;
		int totalImageWidth = 0;
		for (int i = 0; i < length; i++) {
			BufferedImage image = images[i];
			if (image == null) totalImageWidth += blankWidth;
			else {
				int width = image.getWidth();
				// This scale must match the one used when drawing below, or the images overrun or
				// fall short of the measured width. A 200x100 image with two thirds gives
				// min(120/200, 53/100) = 0.53, a slot 106 wide.
				float scale = Math.min(maxImageWidth/(float) width, maxImageHeight/(float) image.getHeight());
				totalImageWidth += Math.round(width * scale);
			}
		}
		int stringWidth = fontMetrics.stringWidth(string);
		int stringHeight = fontMetrics.getHeight();
		// One 3-pixel gap after each image plus the 3-pixel left margin, with another 3 added
		// after that. The drawing loop uses the same gaps.
		int width = totalImageWidth + 3 + length * 3 + 3;
		// Images sit in one row of fixed height with the name below them, each with a 3-pixel
		// margin.
		int height = maxImageHeight + 3 + 3 + stringHeight;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		Graphics2D graphics2D = GraphicsUtils.bicubicImageGraphics(image);
		graphics2D.setPaint(badgeBackground);
		graphics2D.fillRoundRect(0, 0, width, height, 6, 6);
		graphics2D.setFont(font);
		graphics2D.setColor(badgeText);
		// The baseline is placed under the image row: top margin, row height, gap, then ascent.
		graphics2D.drawString(string, (width - stringWidth) / 2, 3 + maxImageHeight + 3 + fontMetrics.getAscent());

		int offset = 3;
		int originY = 3;
		for (int i = 0; i < length; i++) {
			BufferedImage img = images[i];
			if (img != null) {
				float imgWidth = (float) img.getWidth();
				float imgHeight = (float) img.getHeight();
				float scale = Math.min((float) maxImageWidth / imgWidth, (float) maxImageHeight / imgHeight);
				int imageWidth = Math.round(imgWidth * scale);
				int imageHeight = Math.round(imgHeight * scale);
				// Images are bottom-aligned within the row, so shorter images leave the space
				// above them empty.
				graphics2D.drawImage(img, offset, originY + maxImageHeight - imageHeight, imageWidth, imageHeight, null);
				offset += imageWidth;
			} else {
				// Missing image: crossed-out placeholder.
				graphics2D.setColor(lightGray);
				graphics2D.fillRect(offset, originY, blankWidth, maxImageHeight);
				graphics2D.setColor(badgeBackground);
				graphics2D.drawLine(offset, originY, offset + blankWidth, originY + maxImageHeight);
				graphics2D.drawLine(offset, originY + maxImageHeight, offset + blankWidth, originY);
				offset += blankWidth;
			}
			offset += 3;
		}
		graphics2D.dispose();
		return image;
	}

	/**
	 * Start the drag, using the image when drag images are supported
	 * and an image is given.
	 *
	 *	@param	event				The <code>DragGestureEvent</code>.
	 *	@param	transferable	The <code>Transferable</code> use as the subject of the drag.
	 *	@param	image				The <code>BufferedImage</code> represent the drag parcel.
	 *
	 *	@see	ElementTransferable
	 *	@see	DataFlavor
	 * @see		DragSupport
	 */
	public static void startDragWithImage(DragGestureEvent event, Transferable transferable, BufferedImage image) {
		try {
			// The image is only offered when the platform supports drag images; otherwise the drag
			// starts with the default cursor and no image.
			if (dragImageSupported && image != null)
				event.startDrag(
					null,
					image,
					new Point(0, -image.getHeight()),
					transferable, null);
			else event.startDrag(null, transferable);
		} catch (InvalidDnDOperationException ex) {
			// A refused drag is only logged; the caller is not told that no drag started.
			logger.warning(ex.getMessage());
		}
	}

	/**
	 * Construct a new <code>ElementTransferable</code>.
	 * 
	 * @param		element				The model element that is the object of the transfer.
	 * 
	 * @return		The <code>Transferable</code> or <code>null</code> if none created,
	 * this happens when the specified element is <code>null</code>.
	 * 
	 * @see			ElementTransferable
	 */
	public static final Transferable toTransferable(Object element) {
		// A null element gives null rather than an empty transferable.
		return element != null? new ElementTransferable(element) : null;
	}

	/**
	 * Get the item from a <code>Transferable</code>.
	 * 
	 * @param		transferable		The <code>Transferable</code>.
	 * 
	 * @return		The item, or <code>null</code> if the transferable holds none.
	 * 
	 * @see			ElementTransferable
	 */
	public static final ResourceItem fromTransferable(Transferable transferable) {
		// Returns null when the flavor is missing, when the data is not an Item, or when reading
		// it fails. Any failure is printed and swallowed.
		if (transferable.isDataFlavorSupported(ElementTransferable.FLAVOR)) {
			try {
				Object transferData = transferable.getTransferData(ElementTransferable.FLAVOR);
				if (!(transferData instanceof ResourceItem)) return null;
				return (ResourceItem) transferData;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Get the text from a <code>Transferable</code>.
	 * 
	 * @param		transferable		The <code>Transferable</code>.
	 * 
	 * @return		The text, or <code>null</code> if the transferable holds none.
	 */
	public static final String textFromTransferable(Transferable transferable) {
		// Same contract as fromTransferable, for plain string data.
		if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				Object transferData = transferable.getTransferData(DataFlavor.stringFlavor);
				if (!(transferData instanceof String)) return null;
				return (String) transferData;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

}
