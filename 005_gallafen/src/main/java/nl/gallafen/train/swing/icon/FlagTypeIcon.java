package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.FlagInfo;
import nl.gallafen.train.model.FlagType;
import nl.gallafen.train.track.draw.SignalPainter;

public final class FlagTypeIcon extends SizedIcon {
	/**
	 * Starts as true; setFlagInfo with a null source sets it to false. paintIcon draws only the
	 * flag type and never reads this field.
	 */
	private boolean flag;
	
	private FlagType flagType;
	
	public FlagTypeIcon() {
		this(1.0);
	}
	
	public FlagTypeIcon(double size) {
		this(FlagType.NONE,size);
	}
	
	public FlagTypeIcon(FlagType type) {
		this(type,1.0);
	}
	
	public FlagTypeIcon(FlagType type,double size) {
		super(size);
		
		this.flag = true;
		this.flagType = type;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public FlagType getFlagType() {
		return flagType;
	}
	
	public void setFlagType(FlagType type) {
		this.flagType = type;
	}
	
	public void setFlagInfo(FlagInfo source) {
		if (source != null) {
			setFlag(source.isFlag());
			setFlagType(source.getType());
		} else {
			setFlag(false);
			setFlagType(FlagType.NONE);
		}
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.prepare();
		
		SignalPainter painter = canvas.painter();
		
		painter.reset();
		painter.drawFlag(flagType);
		canvas.end();
	}
}
