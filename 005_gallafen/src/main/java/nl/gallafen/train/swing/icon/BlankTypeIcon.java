package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.BlankType;

public final class BlankTypeIcon extends SizedIcon {
	public BlankTypeIcon() {
		this(1.0);
	}
	
	public BlankTypeIcon(double size) {
		// The type is accepted but not stored; drawing never depends on it.
		this((BlankType)null,size);
	}
	
	public BlankTypeIcon(BlankType type) {
		this(type,1.0);
	}
	
	public BlankTypeIcon(BlankType type,double size) {
		super(size);
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.painter().drawBlank(canvas.area(1),-1);
		canvas.end();
	}
}
