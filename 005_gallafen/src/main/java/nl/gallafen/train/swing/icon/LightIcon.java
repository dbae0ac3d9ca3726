package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.LightAspect;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightState;
import nl.gallafen.train.model.Value;

public final class LightIcon extends SignalBase {
	private LightState lightState;

	private LightColor lightColor;

	private LightAspect lightAspect;

	public LightIcon() {
		this(LightState.NONE);
	}

	public LightIcon(LightState state) {
		// Yellow and the default aspect are used when they are not given.
		this(state,LightColor.YELLOW,LightAspect.DEFAULT);
	}

	public LightIcon(LightState state,LightAspect aspect) {
		this(state,LightColor.YELLOW,aspect,1.0);
	}

	public LightIcon(LightState state,LightColor color,LightAspect aspect) {
		this(state,color,aspect,1.0);
	}

	public LightIcon(LightState state,LightColor color,LightAspect aspect,double size) {
		super(size);

		this.lightState = state;
		this.lightColor = color;
		this.lightAspect = aspect;
	}

	public LightState getLightState() {
		return lightState;
	}

	public void setLightState(LightState state) {
		this.lightState = state;
	}

	public LightColor getLightColor() {
		return lightColor;
	}

	public void setLightColor(LightColor color) {
		this.lightColor = color;
	}

	public LightAspect getLightAspect() {
		return lightAspect;
	}

	public void setLightAspect(LightAspect aspect) {
		this.lightAspect = aspect;
	}

	@Override
	public void setValue(Value value) {
		// Any value that is not a LightAspect, null included, resets the aspect to
		// LightAspect.DEFAULT; the state and colour are left as they were.
		if (value instanceof LightAspect) {
			setLightAspect((LightAspect)value);
		} else {
			setLightAspect(LightAspect.DEFAULT);
		}
	}

	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();

		canvas.begin(g,x,y,size);
		canvas.painter().drawLight(canvas.area(1),lightState,lightColor,lightAspect);
		canvas.end();
	}
}
