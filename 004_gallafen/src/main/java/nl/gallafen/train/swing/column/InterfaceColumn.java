/*
 * Left-aligned column showing how a turntable model is controlled: the control type label and the
 * connection name as text, with the interface type description as tooltip. A missing slot or
 * connection shows "-".
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.model.TurntableModel;

public class InterfaceColumn extends FilteredColumn {	
	public InterfaceColumn(boolean active){
		super("interface",SwingConstants.LEFT, active);
	}

	protected void showModel(TurntableModel item){
		Slot control = item.getInterface();
		if ( control != null ) {
			Connection2 input = control.getInterface();
			if ( input != null ) {
				String label = input.getInterfaceType().getDescription();
				String name = input.getName();
				// The interface type stands in for an empty connection name and is also used as tooltip.
				if ( name.length() == 0 ) name = label;
				// The local variable label hides the field, hence this.label.
				this.label.setText(control.getControlType().getLabel() + " : " + name);
				this.label.setToolTipText(label);
			}
			else {
				showText((String)null);
			}
		}
		else {
			showText((String)null);
		}
	}

	@Override
	protected void showItem(ReadOnlyDescribed item) {
		showModel((TurntableModel)item);
	}
}
