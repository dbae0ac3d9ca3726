/*
 * Builds square application icons from PNG resources. A logical name is first translated through
 * an alias table. An image of the icon's pixel size is then loaded, and a double-size image is
 * added when needed for scaled displays. Painting draws whichever image the superclass picks, or a
 * placeholder box when neither loaded.
 */
package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Map;

import nl.gallafen.swing.image.ImageRenderer;
import nl.gallafen.train.swing.images.ImageCache;
import nl.gallafen.util.MapFactory;

/**
 * An application resource icon.
 */
public final class ResourceIcon extends SizedIcon {
	private static final long serialVersionUID = -6029401734758521402L;

	/**
	 * Maps logical action names to image file names; any name not listed is used as the file name
	 * unchanged.
	 */
	private static final Map iconNames = MapFactory.newHashMap();

	static {
		iconNames.put("end", "stop");
		iconNames.put("previous", "left");
		iconNames.put("next", "right");

		iconNames.put("pack", "box");

		iconNames.put("go", "green_ball");
		iconNames.put("stop", "red_ball");
		iconNames.put("program", "blue_ball");
		iconNames.put("unknown", "yellow_ball");

		iconNames.put("offline", "switch");
		iconNames.put("online", "switch_up");
		iconNames.put("setup", "configure");

		iconNames.put("print", "printer");

		iconNames.put("zoom.in", "zoom_in");
		iconNames.put("zoom.out", "zoom_out");

		iconNames.put("marker.start", "marker_start");
		iconNames.put("marker.finish", "marker_finish");
		iconNames.put("marker.finish.start", "marker_finish_start");
	}

	private static BufferedImage loadImage(String name, int size) {
		return ImageCache.loadResource("!/images/application/" + size + '/' + name + ".png");
	}

	public static ResourceIcon create(String name, IconSize size) {
		ResourceIcon result = new ResourceIcon(size);
		// For example "stop" maps to "red_ball", so at NORMAL size the path ends in
		// /16/red_ball.png and the double image in /32/red_ball.png.
		String imageName = (String) iconNames.get(name);
		if (imageName == null)
			imageName = name;
		int imageSize = size.getSize();
		BufferedImage image = loadImage(imageName, imageSize);
		// The double-size image is also loaded when the normal one is missing, so it can be shrunk
		// in its place.
		result.setImages(image, hiDpi || image == null ? loadImage(imageName, imageSize << 1) : null);
		return result;
	}

	private ResourceIcon(IconSize size) {
		super(size);
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		if (!paintImage(g, x, y)) {
			int size = getSizeValue();
			ImageRenderer.drawNoImage(c, g, x, y, size, size);
		}
	}
}
