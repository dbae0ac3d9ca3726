/*
 * Holds a shift mode and a shift state, and paints a shift drawing on a track from east to north
 * through an IconCanvas. The setState overloads and setValue translate accessory states,
 * shift-table positions and generic values into a ShiftState. A parameter configuration and a
 * ShiftTableConfig can also be stored. The no-argument constructor uses size 0.8, mode ON_OFF and
 * state ACTIVE.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.ShiftState;
import nl.gallafen.train.model.ShiftTableConfig;
import nl.gallafen.train.model.accessory.ShiftTableState;
import nl.gallafen.train.model.Value;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.track.draw.SignalPainter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.swing.icon.item.ItemIcon;
import nl.gallafen.train.swing.icon.state.StateIcon;

public final class ShiftTableIcon extends SignalBase implements ItemIcon, StateIcon {
	private ParameterList config = ParameterList.DEFAULT;

	private DecouplerType shiftMode;
	
	private ShiftState shiftState;
	
	private ShiftTableConfig tableConfig = ShiftTableConfig.EMPTY;
	
	public ShiftTableIcon() {
		this(0.8);
	}
	
	/**
	 * Mode and state are set to ON_OFF and ACTIVE here, while the two-argument constructor takes
	 * them as arguments and uses size 1.0.
	 */
	public ShiftTableIcon(double size) {
		super(size);
		
		this.shiftMode = DecouplerType.ON_OFF;
		this.shiftState = ShiftState.ACTIVE;
	}
	
	public ShiftTableIcon(DecouplerType mode,ShiftState state) {
		super(1.0);
		
		this.shiftMode = mode;
		this.shiftState = state;
	}
	
	public DecouplerType getShiftMode() {
		return shiftMode;
	}
	
	public void setShiftMode(DecouplerType mode) {
		this.shiftMode = mode;
	}
	
	public ShiftState getShiftState() {
		return shiftState;
	}
	
	public void setShiftState(ShiftState state) {
		this.shiftState = state;
	}
	
	/**
	 * Shows an accessory state: ALL as every state, NO and NONE as no state, any other as active.
	 */
	public void setState(AccessoryState state) {
		// ALL is checked first, so it wins over the isDefined test; null is caught before
		// isDefined would be called.
		if (state == AccessoryState.ALL) {
			setShiftState(ShiftState.ALL);
		} else if (state == null || !state.isDefined()) {
			setShiftState(ShiftState.NONE);
		} else {
			setShiftState(ShiftState.ACTIVE);
		}
	}
	
	/**
	 * Sets the positions of the shift table the icon shows.
	 */
	public void setConfig(ShiftTableConfig config) {
		this.tableConfig = config;
	}
	
	/**
	 * Shows a shift table position: NONE as no state, any other as active.
	 */
	public void setState(ShiftTableState state) {
		// A null position is treated like NONE.
		if (state == null || state == ShiftTableState.NONE) {
			setShiftState(ShiftState.NONE);
		} else {
			setShiftState(ShiftState.ACTIVE);
		}
	}
	
	@Override
	public void setValue(Value value) {
		// Anything that is not a ShiftState, null included, resets the state to ShiftState.ALL.
		if (value instanceof ShiftState) {
			setShiftState((ShiftState)value);
		} else {
			setShiftState(ShiftState.ALL);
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
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.prepare();
		
		SignalPainter painter = canvas.painter();
		
		// The pattern and painter are cleared first, then the entry EAST and the exit NORTH are
		// set before drawShift draws with the current mode and state.
		painter.setPattern(null);
		painter.clear();
		painter.setEntry(Direction.EAST);
		painter.setExit(Direction.NORTH);
		painter.drawShift(shiftMode,shiftState);
		
		canvas.end();
	}
}
