package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.ControlInterface;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.model.TurntableModel;

/**
 * Shows the control label and connection name, falling back to the device title when the name is
 * empty.
 */
public class InterfaceColumn extends FilteredColumn {	
	public InterfaceColumn(boolean active){
		super("interface",SwingConstants.LEFT, active);
	}

	protected void showModel(TurntableModel item){
		ControlInterface control = item.getControlInterface();
		if ( control != null ) {
			Connection2 input = control.getConnection();
			if ( input != null ) {
				String label = input.getDevice().getTitle();
				String name = input.getName();
				// Device title stands in for an empty connection name and is also used as tooltip.
				if ( name.length() == 0 ) name = label;
				this.label.setText(control.getLabel() + " : " + name);
				this.label.setToolTipText(label);
			}
			else {
				// No control or no connection shows "-" with no tooltip.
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
