package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Mode;
import nl.gallafen.train.model.ModeOption;

/**
 * Icon of the mode of a signal and the option it is set to. It is drawn as an empty framed cell.
 */
public final class SignalModeIcon extends SizedIcon {
	private Mode mode;
	
	private ModeOption option;
	
	public SignalModeIcon() {
		this(1.0);
	}
	
	public SignalModeIcon(double size) {
		super(size);
		
		this.mode = Mode.NONE;
		this.option = ModeOption.NONE;
	}
	
	public Mode getMode() {
		return mode;
	}
	
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	public ModeOption getOption() {
		return option;
	}
	
	public void setOption(ModeOption option) {
		this.option = option;
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.painter().drawBlank(canvas.area(1),-1);
		canvas.end();
	}
}
