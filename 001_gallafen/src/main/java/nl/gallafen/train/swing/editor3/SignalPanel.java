/*
 * Edits a signal state with one slider-and-spinner row per light part of the current aspect type,
 * and shows that state in a preview icon on the panel label. setAspect fits the rows to the
 * aspect. setState spreads a state over the rows through toValue, and updateState, called from a
 * row, reads the rows back through toState and fires a change. Changes made from code run between
 * beginUpdate and endUpdate.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

import nl.gallafen.swing.input.LabeledPanel;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.LightLampColor;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.swing.icons.PartSignalIcon;

public final class SignalPanel extends LabeledPanel {

	/**
	 * Holds four slots. Slot 0 is made in the constructor, and setAspect creates later slots the
	 * first time an aspect needs them.
	 */
	private final SignalAspectRow rows[];

	private SignalAspectType aspect = SignalAspectType.ON_OFF;
	private LightLampColor lamp = LightLampColor.YELLOW;

	private final PartSignalIcon preview;

	/**
	 * constructor
	 */
	public SignalPanel(String key) {
		super(key, new GridBagLayout());

		preview = new PartSignalIcon(aspect, lamp, SignalState.NONE, 1.5d);
		rows = new SignalAspectRow[4];
		rows[0] = new SignalAspectRow(this, aspect.getMaxValue(), lamp);

		label.setIcon(preview);

		/*
		 * add first line based on light parts
		 */
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(), 
				BorderFactory.createEmptyBorder(2,8,2,2)));
		rows[0].addTo(panel, 0);
	}

	/**
	 * @return false while the panel changes its rows from code, so the rows don't pass it on
	 */
	public boolean isListening() {
		return shouldNotify();
	}

	public void clearSelection() {
		setState(SignalState.NONE);
	}
	
	/**
	 * Null resets the panel to ON_OFF, a yellow lamp and no state.
	 */
	public void setLightPart(LightPart part) {
		if(part != null) {
			setAspect(part.getAspectType());
			setLamp(part.getColor());
			setState(part.getInitialState());
		} else {
			setAspect(SignalAspectType.ON_OFF);
			setLamp(LightLampColor.YELLOW);
			setState(SignalState.NONE);
		}
	}
	
	public void setLightPart(LightPart part, SignalState state) {
		if(part != null) {
			setAspect(part.getAspectType());
			setLamp(part.getColor());
		} else {
			setAspect(SignalAspectType.ON_OFF);
			setLamp(LightLampColor.YELLOW);
		}
		setState(state);
	}
	
	/**
	 * get aspect type
	 * 
	 * @return aspect type
	 */
	public SignalAspectType getAspect() {
		return aspect;
	}

	/**
	 * set aspect type and rebuild the rows
	 * 
	 * @param newAspect
	 */
	public void setAspect(SignalAspectType newAspect) {
		if(aspect != newAspect) {
			// Every row, whether reused or new, gets the new aspect's maximum and its part color
			// for the current lamp.
			final int mx = newAspect.getMaxValue();
			final int rOld = aspect.getPartCount(); 
			final int rNew = newAspect.getPartCount();
	
			beginUpdate();
			
			for(int i=0; i<rNew; i++) {
				LightLampColor partColor = newAspect.getPartAspect(i, lamp);
				if(rows[i] == null)
					rows[i] = new SignalAspectRow(this, mx, partColor);
				else {
					rows[i].setMaximum(mx);
					rows[i].setAspect(partColor);
				}
			}

			// Growing only appends the new rows at their grid rows. Shrinking clears the panel and
			// re-adds the kept rows so the dropped rows leave the layout. Either way the parent is
			// then validated.
			if(rNew > rOld) {
				for(int i=rOld; i<rNew; i++)
					rows[i].addTo(panel, i);
				
				panel.getParent().validate();
			}
			else if(rNew < rOld) {
				panel.removeAll();
				
				for(int i=0; i<rNew; i++)
					rows[i].addTo(panel, i);

				panel.getParent().validate();
			}
			
			endUpdate();

			preview.setKind(newAspect);
			// The aspect is assigned before getState, so the preview style is read through the new
			// aspect from the rows' current values.
			aspect = newAspect;
			preview.setStyle(getState());
			label.repaint();
		}
	}

	/**
	 * @param newLamp
	 */
	public void setLamp(LightLampColor newLamp) {
		if(lamp != newLamp) {
			// Only a single-part aspect shows the lamp on row 0 and in the preview. With more
			// parts the lamp is only stored, and the next setAspect uses it for part colors.
			if(aspect.getPartCount() == 1) {
				rows[0].setAspect(newLamp);
				preview.setColor(newLamp);
				label.repaint();
			}
			lamp = newLamp;
		}
	}

	/**
	 * get aspect style
	 * 
	 * @return style
	 */
	public SignalState getState() {
		int partCount = aspect.getPartCount();
		
		// With one part, row 0's value goes to toState(int); with three parts, the three row
		// values go to toState(int[]) as an array.
		if(partCount == 1) {
			int state = rows[0].getValue();
			return aspect.toState(state);
		} else {
			int[] aspects = new int[partCount];
			for(int i=0; i<aspects.length; i++)
				aspects[i] = rows[i].getValue();
			
			return aspect.toState(aspects);
		}
	}

	public void setState(SignalState state) {
		int partCount = aspect.getPartCount();
		
		beginUpdate();
		
		preview.setStyle(state);
		label.repaint();
		
		if(partCount == 1) {
			int value = aspect.toValue(state);
			rows[0].setValue(value);
		} else {
			for(int i=0; i<partCount; i++) {
				int value = aspect.toValue(i, state);
				rows[i].setValue(value);
			}
		}
		
		endUpdate();
	}

	/**
	 * Recomputes the state from all rows, refreshes the preview and then notifies listeners.
	 */
	void updateState() {
		SignalState state = getState();
		
		preview.setStyle(state);
		label.repaint();

		fireChanged();
	}
	
	public final SignalState getValue() {
		return getState();
	}

	public final void setValue(SignalState state) {
		setState(state);
	}
}
