/*
 * Holds a lamp state, colour and aspect, plus an accessory configuration, and paints a light into
 * one cell of an IconCanvas. Item and state callers reach it through setValue and setState, which
 * translate model values into these fields, and paintIcon reads the state, colour and aspect.
 * Defaults are state NONE, colour YELLOW, aspect DEFAULT and size 1.0.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.LightAspect;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightState;
import nl.gallafen.train.model.Value;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.swing.icon.item.ItemIcon;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Light;
import nl.gallafen.train.swing.icon.state.StateIcon;

public final class LightIcon extends SignalBase implements ItemIcon, StateIcon {
	/**
	 * Starts as ParameterList.DEFAULT and is replaced only through setValue(ParameterList).
	 */
	private ParameterList config = ParameterList.DEFAULT;

	private LightState lightState;

	private LightColor lightColor;

	private LightAspect lightAspect;

	public LightIcon() {
		this(LightState.NONE);
	}

	public LightIcon(LightState state) {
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
		// LightAspect.DEFAULT instead of keeping the old one.
		if (value instanceof LightAspect) {
			setLightAspect((LightAspect)value);
		} else {
			setLightAspect(LightAspect.DEFAULT);
		}
	}

	public ParameterList getConfig() {
		return config;
	}

	/**
	 * Sets the configuration of the accessory the icon shows.
	 */
	public void setValue(ParameterList config) {
		this.config = config;
	}

	/**
	 * Shows the lamp state of the light kind.
	 */
	public void setLightState(Light light) {
		// light must not be null, because its lamp state is read directly.
		setLightState(light.getLightState());
	}

	/**
	 * Shows an accessory state: HALT as red, FREI as green, NO and NONE as no state, any other as
	 * the default.
	 */
	@Override
	public void setState(AccessoryState state) {
		// The null test comes first, so isDefined is never called on null; an undefined state maps
		// to NONE before the HALT and FREI comparisons run.
		if (state == null || !state.isDefined()) {
			setLightState(LightState.NONE);
		} else if (state == AccessoryState.HALT) {
			setLightState(LightState.RED);
		} else if (state == AccessoryState.FREI) {
			setLightState(LightState.GREEN);
		} else {
			setLightState(LightState.DEFAULT);
		}
	}

	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();

		canvas.begin(g,x,y,size);
		// Draws one cell; begin must come before the drawing and end after it.
		canvas.painter().drawLight(canvas.area(1),lightState,lightColor,lightAspect);
		canvas.end();
	}
}
