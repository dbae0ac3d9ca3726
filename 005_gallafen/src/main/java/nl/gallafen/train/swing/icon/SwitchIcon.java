package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterLayout;
import nl.gallafen.train.model.BoosterSide;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.track.draw.SignalPainter;

/**
 * The switch type is stored and can be set from a Booster, but paintIcon draws only the state with
 * the default side and layout.
 */
public final class SwitchIcon extends SizedIcon {
	private BoosterType switchType;
	
	private BoosterState switchState;
	
	public SwitchIcon() {
		this(1.0);
	}
	
	public SwitchIcon(double size) {
		this(BoosterType.OTHER,size);
	}
	
	public SwitchIcon(BoosterType type) {
		this(type,BoosterState.UNKNOWN);
	}
	
	public SwitchIcon(BoosterType type,BoosterState state) {
		this(type,state,1.0);
	}
	
	public SwitchIcon(BoosterType type,double size) {
		this(type,BoosterState.UNKNOWN,size);
	}
	
	public SwitchIcon(BoosterType type,BoosterState state,double size) {
		super(size);

		this.switchType = type;
		this.switchState = state;
	}
	
	public BoosterType getSwitchType() {
		return switchType;
	}
	
	public void setSwitchType(BoosterType type) {
		this.switchType = type;
	}
	
	public BoosterState getSwitchState() {
		return switchState;
	}
	
	public void setSwitchState(BoosterState state) {
		this.switchState = state;
	}
	
	/**
	 * Only the type is taken from the booster; the state is left unchanged. A null booster gives
	 * BoosterType.OTHER.
	 */
	public void setSwitchInfo(Booster source) {
		if (source != null) {
			setSwitchType(source.getType());
		} else {
			setSwitchType(BoosterType.OTHER);
		}
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		
		SignalPainter painter = canvas.painter();
		
		painter.drawBooster(canvas.area(1),switchState,BoosterSide.DEFAULT,BoosterLayout.DEFAULT);
		canvas.end();
	}
}
