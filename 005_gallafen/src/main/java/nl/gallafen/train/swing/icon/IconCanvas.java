package nl.gallafen.train.swing.icon;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import nl.gallafen.train.track.draw.SignalPainter;

/**
 * Single shared canvas for the accessory icons; the state set by begin lasts until end, so
 * painting must not nest or run on several threads.
 */
public final class IconCanvas {
	private static IconCanvas instance;
	
	private final SignalPainter painter = new SignalPainter();
	
	private final Rectangle area = new Rectangle();
	
	private Graphics2D graphics;
	
	private int cell;
	
	public static IconCanvas create() {
		// Lazy creation without locking assumes access from the event thread only.
		if (instance == null) {
			instance = new IconCanvas();
		}
		return instance;
	}
	
	private IconCanvas() {
	}
	
	public SignalPainter painter() {
		return painter;
	}
	
	public void begin(Graphics g,int x,int y,double size) {
		// Drawing goes to a copy of the Graphics, which end disposes.
		graphics = (Graphics2D)g.create();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.translate(x,y);
		cell = IconContext.scaled(size);
		painter.begin(graphics,cell);
	}
	
	public void prepare() {
		// The origin moves to the centre of the first cell.
		painter.setOrigin(0.5 * cell,0.5 * cell);
	}
	
	public Rectangle area(int cells) {
		area.setBounds(0,0,cell * cells,cell);
		return area;
	}
	
	public void end() {
		painter.end();
		graphics.dispose();
		graphics = null;
	}
}
