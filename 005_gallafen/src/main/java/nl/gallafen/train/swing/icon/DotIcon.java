/*
 * Holds a dot type and a size factor behind the Swing Icon interface, with a fixed 16 by 16 pixel
 * footprint.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.DotSource;
import nl.gallafen.train.model.DotType;

public final class DotIcon implements Icon {
	private final double size;
	
	private DotType dotType;
	
	public DotIcon() {
		this(1.0);
	}
	
	public DotIcon(double size) {
		this(DotType.OTHER,size);
	}
	
	public DotIcon(DotType type) {
		this(type,1.0);
	}
	
	public DotIcon(DotType type,double size) {
		super();
		
		this.dotType = type;
		this.size = size;
	}
	
	public DotType getDotType() {
		return dotType;
	}
	
	public double getSize() {
		return size;
	}
	
	public void setDotType(DotType type) {
		this.dotType = type;
	}
	
	/**
	 * A null source resets the type to DotType.OTHER instead of keeping the previous type.
	 */
	public void setDotTypeFrom(DotSource source) {
		if (source != null) {
			setDotType(source.getDotType());
		} else {
			setDotType(DotType.OTHER);
		}
	}
	
	/**
	 * The width and height stay 16 whatever the size factor; size is final and set only by the
	 * constructor.
	 */
	@Override
	public int getIconWidth() {
		return 16;
	}
	
	@Override
	public int getIconHeight() {
		return 16;
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
	}
}
