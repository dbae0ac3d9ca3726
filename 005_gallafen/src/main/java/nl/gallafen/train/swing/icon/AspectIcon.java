package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Aspect;
import nl.gallafen.train.model.AspectGroup;
import nl.gallafen.train.model.Value;

/**
 * This class provides an icon that displays an aspect.
 */
public final class AspectIcon extends SignalBase {
	/**
	 * Defaults to Aspect.ALL when built with no arguments.
	 */
	private Aspect aspect;
	
	/**
	 * Create a new aspect icon.
	 */
	public AspectIcon() {
		this(Aspect.ALL);
	}
	
	/**
	 * Create a new aspect icon with the specified aspect.
	 * 
	 * @param	aspect	The aspect to use.
	 */
	public AspectIcon(Aspect aspect) {
		this(aspect,1.0);
	}
	
	/**
	 * Create a new aspect icon.
	 * 
	 * @param	aspect	The aspect to use.
	 * @param	size	The size factor to use.
	 */
	public AspectIcon(Aspect aspect,double size) {
		super(size);
		
		this.aspect = aspect;
	}
	
	/**
	 * Notify this icon of a change in aspect group.
	 * 
	 * @param	group	The aspect group.
	 */
	public void onAspectChange(AspectGroup group) {
		// Nothing to do here.
	}
	
	/**
	 * Get the aspect displayed by this icon.
	 * 
	 * @return	The aspect.
	 */
	public Aspect getAspect() {
		return aspect;
	}
	
	/**
	 * Change the aspect displayed by this icon.
	 * 
	 * @param	aspect	The new aspect.
	 */
	public void setAspect(Aspect aspect) {
		this.aspect = aspect;
	}
	
	/**
	 * Update the object this icon represents.
	 * 
	 * @param	value	The updated value.
	 */
	@Override
	public void setValue(Value value) {
		// Any value that is not an Aspect, null included, resets the icon to Aspect.ALL instead of
		// leaving the previous aspect.
		if (value instanceof Aspect) {
			setAspect((Aspect)value);
		} else {
			setAspect(Aspect.ALL);
		}
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		// A fresh canvas is made on every paint, and begin must come before drawing and end after
		// it.
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.painter().drawAspect(canvas.area(1),aspect);
		canvas.end();
	}
}
