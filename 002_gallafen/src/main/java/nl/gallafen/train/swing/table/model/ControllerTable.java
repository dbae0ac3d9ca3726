/*
 * Table model for controllers with four columns: active, control type, name and description. Each
 * controller attribute change is passed to the inherited updateRow.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.swing.table.ControllerTableListener;
import nl.gallafen.train.swing.table.column.ActiveColumn;
import nl.gallafen.train.swing.table.model.column.ControlTypeColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

public final class ControllerTable 
	extends AbstractTableModel2 
	implements ControllerTableListener 
{
	private static final long serialVersionUID = 4553128967619893647L;

	public ControllerTable() {
		addColumn(new ActiveColumn(ControlAttribute.ACTIVE));
		// The control type column comes from the table.model.column package, unlike the other
		// columns, and takes no attribute.
		addColumn(new ControlTypeColumn());
		addColumn(new NameColumn(ControlAttribute.NAME));
		addColumn(new DescriptionColumn(ControlAttribute.DESCRIPTION));
	}

	@Override
	public void propertyChanged(DeviceRegistry railCam, Controller camera, ControlAttribute prop) {
		// Forwards the controller and the changed attribute.
		updateRow(camera, prop);
	}
}
