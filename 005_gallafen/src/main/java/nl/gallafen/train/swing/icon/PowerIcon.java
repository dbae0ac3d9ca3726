/*
 * Holds a block type and paints it centred at a factor of 0.25 through the IconContext. The
 * constructors default to BlockType.NONE and size 1.0, and setPowerSource maps a null source to
 * NONE.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.layout.Painter;

public final class PowerIcon extends SizedIcon {
	private BlockType powerType;
	
	public PowerIcon() {
		this(1.0);
	}
	
	public PowerIcon(double size) {
		this(BlockType.NONE,size);
	}
	
	public PowerIcon(BlockType type) {
		this(type,1.0);
	}
	
	public PowerIcon(BlockType type,double size) {
		super(size);
		
		this.powerType = type;
	}
	
	public void setPowerType(BlockType type) {
		powerType = type;
	}
	
	public void setPowerSource(Block2 source) {
		// A null source shows BlockType.NONE.
		BlockType type = (source != null? source.getType2() : BlockType.NONE);
		
		setPowerType(type);
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconContext canvas = IconContext.getInstance();
		
		canvas.begin(g,x,y,size);
		canvas.setCentered();
		
		Painter painter = canvas.getPainter();
		
		// begin, setCentered and reset all run before paintBlockKind draws, and end closes the
		// paint.
		painter.reset();
		painter.paintBlockKind(powerType,0.25);
		
		canvas.end();
	}
}
