package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.swing.render.FeedbackItem;

/**
 * Sizing and drawing are left to FeedbackItem for the stored type and scale.
 */
public class FeedbackTypeIcon implements Icon {

	private final double size;
	private FeedbackType type;
	/**
	 * Boxed Boolean, so null is also passed on to FeedbackItem as a third value beside true and
	 * false.
	 */
	private Boolean highlighted;

	public FeedbackTypeIcon() {
		this(1.0);
	}

	public FeedbackTypeIcon(double size) {
	    this(FeedbackType.OTHER, size);
	}

	public FeedbackTypeIcon(FeedbackType type) {
		this(type, 1.0);
	}

	public FeedbackTypeIcon(FeedbackType type, double size) {
		this.type = type;
		this.size = size;
	}

	public void setType(FeedbackType type) {
		this.type = type;
	}

	public void setHighlighted(Boolean highlight) {
		this.highlighted = highlight;
	}

	public int getIconWidth() {
		return FeedbackItem.iconWidth(size);
	}

	public int getIconHeight() {
		return FeedbackItem.iconHeight(size);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		FeedbackItem.drawIcon(g, x, y, size, type, highlighted);
	}

}
