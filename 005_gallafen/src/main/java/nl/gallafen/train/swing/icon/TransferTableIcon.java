/*
 * Holds a crossing type, a crossing alignment, an optional side and an accessory configuration,
 * and paints a level crossing facing north into one cell of the IconContext. setValue maps generic
 * states to an alignment, while type, side and configuration are set directly. The defaults are
 * type NONE, alignment ALL and size 1.0, with no side.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.CrossingSide;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.swing.icon.item.ItemIcon;

public final class TransferTableIcon extends ScalableIcon implements ItemIcon {
	private ParameterList config = ParameterList.DEFAULT;

	private CrossingType tableType;
	
	private CrossingState tableAlignment;
	/**
	 * No constructor sets it, so it starts null until setSide is called.
	 */
	private CrossingSide side;
	
	public TransferTableIcon() {
		this(CrossingType.NONE);
	}
	
	public TransferTableIcon(CrossingType type) {
		this(type,CrossingState.ALL);
	}
	
	public TransferTableIcon(CrossingType type,CrossingState alignment) {
		this(type,alignment,1.0);
	}
	
	public TransferTableIcon(CrossingType type,CrossingState alignment,double size) {
		super(size);
		
		this.tableType = type;
		this.tableAlignment = alignment;
	}
	
	public CrossingType getTableType() {
		return tableType;
	}
	
	public void setTableType(CrossingType type) {
		this.tableType = type;
	}
	
	public CrossingState getTableAlignment() {
		return tableAlignment;
	}
	
	public void setTableAlignment(CrossingState alignment) {
		this.tableAlignment = alignment;
	}
	
	/**
	 * The side of the crossing this icon stands for; null when it stands for the whole crossing.
	 */
	public CrossingSide getSide() {
		return side;
	}

	public void setSide(CrossingSide side) {
		this.side = side;
	}

	@Override
	public void setValue(State value) {
		// Any value that is not a CrossingState, null included, resets the alignment to ALL.
		if (value instanceof CrossingState) {
			setTableAlignment((CrossingState)value);
		} else {
			setTableAlignment(CrossingState.ALL);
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

	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconContext canvas = IconContext.getInstance();
		
		canvas.begin(g,x,y,scale);
		// The drawing depends only on the type and the alignment, and always faces NORTH.
		canvas.getPainter().paintLevelCrossing(canvas.setCells(1),Direction.NORTH,tableType,tableAlignment);
		canvas.end();
	}
}
