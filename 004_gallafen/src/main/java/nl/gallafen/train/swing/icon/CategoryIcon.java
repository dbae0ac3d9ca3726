/*
 * Holds a StationType category for a vehicle, set either directly or from a BlockController2, and
 * reports a fixed 16 by 16 pixel size.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationType;

/**
 * Type icon for vehicles.
 */
public class CategoryIcon implements Icon {

	private final double size;
	private StationType category;

	public CategoryIcon() {
		this(1.0);
	}

	public CategoryIcon(double size) {
		this(StationType.OTHER, size);
	}

	public CategoryIcon(StationType category) {
		this(category, 1.0);
	}

	public CategoryIcon(StationType category, double size) {
		this.category = category;
		this.size = size;
	}

	public StationType getCategory() {
		return category;
	}

	public void setCategory(StationType category) {
		this.category = category;
	}

	/**
	 * A null vehicle falls back to OTHER, the same category the size-only constructors use.
	 */
	public void setFromVehicle(BlockController2 vehicle) {
		if (vehicle != null) {
			category = vehicle.getStationType();
		} else {
			category = StationType.OTHER;
		}
	}

	/**
	 * The stored size factor plays no part in the reported dimensions.
	 */
	public int getIconWidth() {
		return 16;
	}

	public int getIconHeight() {
		return 16;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

}
