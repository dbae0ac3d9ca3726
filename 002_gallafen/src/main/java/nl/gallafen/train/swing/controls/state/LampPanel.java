/*
 * Edits a light aspect as up to four lamp rows, each a slider with a spinner, next to a
 * SignalIcon2 preview. The current LightType decides how many rows are shown, how far each slider
 * goes and how row levels map to and from a LightColor. A colour set on the panel applies directly
 * only to single-row types. Programmatic changes are wrapped in beginUpdate and endUpdate. A user
 * change in a row comes back through refreshLamps, which redraws the preview and fires a change.
 */
package nl.gallafen.train.swing.controls.state;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

import nl.gallafen.swing.file.BasePanel;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.icon.SignalIcon2;

public final class LampPanel extends BasePanel {
	
	private final SignalIcon2 preview;
	/**
	 * Holds at most four rows; only the first getChannelCount() of them are laid out, and later
	 * ones stay null until a type needs them.
	 */
	private final LampRow[] lampRows;
	private LightType state = LightType.ON_OFF;
	private Trigger color = Trigger.YELLOW;

	public LampPanel(String label) {
		super(label, new GridBagLayout());
		preview = new SignalIcon2(state, color, LightColor.ON, 1.5);
		lampRows = new LampRow[4];
		// Only row 0 is built and laid out here; setState creates and adds further rows.
		lampRows[0] = new LampRow(this, state.getMaxLevel(), color);
		iconLabel.setIcon(preview);
		content.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(2, 8, 2, 2)
			));
		lampRows[0].addTo(content, 0);
	}
	
	public void resetToDefault() {
		// Only turns the aspect off; the light type and colour stay as they were.
		setLampState(LightColor.OFF);
	}
	
	public void setFrom(LightAccessory signal) {
		if (signal != null) {
			setState(signal.getLamp());
			setColor(signal.getStatus());
			setLampState(signal.getTopLight());
		} else {
			// A null signal falls back to the same type, colour and aspect the fields start with.
			setState(LightType.ON_OFF);
			setColor(Trigger.YELLOW);
			setLampState(LightColor.OFF);
		}
	}
	
	public void setFromWith(LightAccessory signal, LightColor state) {
		if (signal != null) {
			setState(signal.getLamp());
			setColor(signal.getStatus());
		} else {
			setState(LightType.ON_OFF);
			setColor(Trigger.YELLOW);
		}
		// The aspect is applied last because the row count it is spread over depends on the type
		// set just above.
		setLampState(state);
	}
	
	public LightType getState() {
		return state;
	}
	
	public void setState(LightType kind) {
		if (state != kind) {
			int lamps = kind.getMaxLevel();
			// Read from the old type before the state is replaced, so the layout step below can
			// compare old and new row counts.
			int oldRows = state.getChannelCount();
			int lampRowCount = kind.getChannelCount();
			beginUpdate();
			for (int i = 0; i < lampRowCount; i++) {
				// Each row gets its colour from the new type, given the panel colour, and the
				// maximum level of the new type.
				Trigger lampColor = kind.getRowColor(i, color);
				if (lampRows[i] == null) {
					lampRows[i] = new LampRow(this, lamps, lampColor);
				} else {
					lampRows[i].setCount(lamps);
					lampRows[i].setColor(lampColor);
				}
			}
			// Growing only appends the new rows. Shrinking empties the panel and re-adds the first
			// rows; for example, going from 3 rows to 1 re-adds only row 0. The dropped rows stay
			// in the array for reuse.
			if (lampRowCount > oldRows) {
				for (int i = oldRows; i < lampRowCount; i++) {
					lampRows[i].addTo(content, i);
				}
				content.getParent().validate();
			} else if (lampRowCount < oldRows) {
				content.removeAll();
				for (int i = 0; i < lampRowCount; i++) {
					lampRows[i].addTo(content, i);
				}
				content.getParent().validate();
			}
			endUpdate();
			preview.setKind(kind);
			// The new type is stored before getLampState runs, because that method reads the row
			// count from the state.
			this.state = kind;
			preview.setAspect(getLampState());
			iconLabel.repaint();
		}
	}
	
	public void setColor(Trigger color) {
		if (this.color != color) {
			// Multi-row types take their per-row colours from getRowColor during setState, so only
			// a single-row type takes the colour directly. The colour is stored either way, for
			// the next setState.
			if (state.getChannelCount() == 1) {
				lampRows[0].setColor(color);
				preview.setColor(color);
				iconLabel.repaint();
			}
			this.color = color;
		}
	}
	
	public LightColor getLampState() {
		int rowCount = state.getChannelCount();
		// One row maps its level through toColor; several rows pass their levels, in row order, to
		// colorsFor.
		if (rowCount == 1) {
			int lampValue = lampRows[0].getValue();
			return state.toColor(lampValue);
		}
		int[] values = new int[rowCount];
		for (int i = 0; i < rowCount; i++) {
			values[i] = lampRows[i].getValue();
		}
		return state.colorsFor(values);
	}
	
	public void setLampState(LightColor lampState) {
		int rowCount = state.getChannelCount();
		// The inverse of getLampState: the aspect is split into a level for each shown row by the
		// current type.
		beginUpdate();
		preview.setAspect(lampState);
		iconLabel.repaint();
		if (rowCount == 1) {
			int value = state.getLevel(lampState);
			lampRows[0].setValue(value);
		} else {
			for (int i = 0; i < rowCount; i++) {
				int value = state.getChannelLevel(i, lampState);
				lampRows[i].setValue(value);
			}
		}
		endUpdate();
	}
	
	/**
	 * Called by LampRow after the user moves a slider or spinner, so the preview and listeners
	 * follow the rows.
	 */
	void refreshLamps() {
		LightColor lampState = getLampState();
		preview.setAspect(lampState);
		iconLabel.repaint();
		fireChanged();
	}

	public final LightColor getValue() {
		return getLampState();
	}

	public final void setValue(LightColor lampState) {
		setLampState(lampState);
	}

}
