/*
 * Holds a booster type and a booster state, and paints a booster switch into one cell of an
 * IconCanvas, scaled by the inherited size factor. The constructors chain down to the
 * three-argument one, defaulting the type to OTHER, the state to UNKNOWN and the size to 1.0.
 * setSwitchInfo copies only the type from a booster, while paintIcon draws from the state with the
 * default side and layout.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterLayout;
import nl.gallafen.train.model.BoosterSide;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.track.draw.SignalPainter;

public final class BoosterSwitchIcon extends SizedIcon {
	private BoosterType switchType;
	
	private BoosterState switchState;
	
	public BoosterSwitchIcon() {
		this(1.0);
	}
	
	public BoosterSwitchIcon(double size) {
		this(BoosterType.OTHER,size);
	}
	
	public BoosterSwitchIcon(BoosterType type) {
		this(type,BoosterState.UNKNOWN);
	}
	
	public BoosterSwitchIcon(BoosterType type,BoosterState state) {
		this(type,state,1.0);
	}
	
	public BoosterSwitchIcon(BoosterType type,double size) {
		this(type,BoosterState.UNKNOWN,size);
	}
	
	/**
	 * Every other constructor ends here, so the state stays UNKNOWN unless it is given here or
	 * later through setSwitchState.
	 */
	public BoosterSwitchIcon(BoosterType type,BoosterState state,double size) {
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
	 * Only the type is taken from the booster; the state is left unchanged. A null booster, or one
	 * whose accessory is gone, gives BoosterType.OTHER.
	 */
	public void setSwitchInfo(Booster source) {
		// The condition refers to the booster accessory, which holds the booster type.
		Accessory booster = source != null ? (Accessory)source.getRef() : null;
		// getRef is cast to Accessory before this test, so a reference that is not an Accessory
		// throws ClassCastException instead of falling back to OTHER.
		if (booster != null) {
			setSwitchType(booster.getBoosterType());
		} else {
			setSwitchType(BoosterType.OTHER);
		}
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		// Painting runs begin, draw and end on the canvas in that order.
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		
		SignalPainter painter = canvas.painter();
		
		// Side and layout are always DEFAULT, so only switchState changes the picture.
		painter.drawBooster(canvas.area(1),switchState,BoosterSide.DEFAULT,BoosterLayout.DEFAULT);
		canvas.end();
	}
}
