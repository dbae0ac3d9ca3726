package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AspectGroup;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.icon.item.ItemIcon;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.swing.icon.state.StateIcon;

/**
 * This class provides an icon that displays an aspect.
 */
public final class AspectIcon extends ScalableIcon implements ItemIcon, StateIcon {
	/**
	 * Defaults to Block.ALL when built with no arguments.
	 */
	private Block aspect;
	
	/**
	 * Create a new aspect icon.
	 */
	public AspectIcon() {
		this(Block.ALL);
	}
	
	/**
	 * Create a new aspect icon with the specified aspect.
	 * 
	 * @param	aspect	The aspect to use.
	 */
	public AspectIcon(Block aspect) {
		this(aspect,1.0);
	}
	
	/**
	 * Create a new aspect icon.
	 * 
	 * @param	aspect	The aspect to use.
	 * @param	size	The size factor to use.
	 */
	public AspectIcon(Block aspect,double size) {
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
	public Block getAspect() {
		return aspect;
	}
	
	/**
	 * Change the aspect displayed by this icon.
	 * 
	 * @param	aspect	The new aspect.
	 */
	public void setAspect(Block aspect) {
		this.aspect = aspect;
	}
	
	/**
	 * Update the object this icon represents.
	 * 
	 * @param	value	The updated value.
	 */
	@Override
	public void setValue(State value) {
		// Any value that is not a Block, null included, resets the icon to Block.ALL instead of
		// leaving the previous aspect.
		if (value instanceof Block) {
			setAspect((Block)value);
		} else {
			setAspect(Block.ALL);
		}
	}
	
	/**
	 * Update the icon from an accessory: one that is a state shows as that state, as in
	 * {@link #setValue(State)}; any other shows Block.ALL.
	 * 
	 */
	public void setAccessory(Accessory accessory) {
		setValue(accessory instanceof State ? (State) accessory : null);
	}
	
	/**
	 * Shows an accessory state as {@link #setValue(State)} does.
	 */
	@Override
	public void setState(AccessoryState state) {
		setValue(state);
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		// The shared icon context is used on every paint, and begin must come before drawing and end
		// after it.
		IconContext canvas = IconContext.getInstance();
		
		canvas.begin(g,x,y,scale);
		canvas.getPainter().paintNumber(canvas.setCells(1),aspect);
		canvas.end();
	}
}
