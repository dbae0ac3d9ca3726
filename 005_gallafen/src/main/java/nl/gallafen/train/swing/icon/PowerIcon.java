package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.TrackType;
import nl.gallafen.train.track.draw.SignalPainter;

public final class PowerIcon extends SizedIcon {
	private TrackType powerType;
	
	public PowerIcon() {
		this(1.0);
	}
	
	public PowerIcon(double size) {
		this(TrackType.NONE,size);
	}
	
	public PowerIcon(TrackType type) {
		this(type,1.0);
	}
	
	public PowerIcon(TrackType type,double size) {
		super(size);
		
		this.powerType = type;
	}
	
	public void setPowerType(TrackType type) {
		powerType = type;
	}
	
	public void setPowerSource(Block source) {
		// A null source shows TrackType.NONE.
		TrackType type = (source != null? source.getTrackType() : TrackType.NONE);
		
		setPowerType(type);
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.prepare();
		
		SignalPainter painter = canvas.painter();
		
		painter.reset();
		// The 0.25 argument is passed to the painter together with the track type.
		painter.drawTrack(powerType,0.25);
		
		canvas.end();
	}
}
