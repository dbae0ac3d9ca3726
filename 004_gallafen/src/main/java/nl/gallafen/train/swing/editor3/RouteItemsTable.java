package nl.gallafen.train.swing.editor3;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.cell.ComboBoxCellEditor;
import nl.gallafen.swing.cell.FormFieldCellEditor;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.swing.table.render.TableRenderer;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.swing.data.table.RouteItemEntry;
import nl.gallafen.train.swing.selector.SignalSelector;
import nl.gallafen.train.swing.selector.TrackStateSelector;
import nl.gallafen.train.swing.selector.TurnoutSelector;
import nl.gallafen.train.swing.render.RelayIcon;
import nl.gallafen.train.swing.render.SignalAspectIcon;
import nl.gallafen.train.swing.render.TurnoutIcon;

/**
 * Table whose editors and renderers for columns 1 and 2 depend on the item type of each row.
 */
class RouteItemsTable extends ResizableTable {

    private static final long serialVersionUID = -7874066311052465939L;

    private final TurnoutIcon turnoutIconRenderer = new TurnoutIcon();
    private final SignalAspectIcon signalAspectRenderer = new SignalAspectIcon();
    private final RelayIcon relayRenderer = new RelayIcon();

    private final TableCellRenderer turnoutRenderer = new TableRenderer(turnoutIconRenderer);
    private final TableCellRenderer signalRenderer = new TableRenderer(signalAspectRenderer);
    private final TableCellRenderer relayCellView = new TableRenderer(relayRenderer);

    final ComboBoxCellEditor nameEditor;
    final ComboBoxCellEditor turnoutEditor;
    final ComboBoxCellEditor signalEditor;
    final ComboBoxCellEditor relayEditor;

    final TurnoutSelector turnoutDetailEditor;
    final ComboBoxCellEditor turnoutDetailSelector;

    final SignalSelector signalDetailEditor;
    final ComboBoxCellEditor signalDetailSelector;

    final TrackStateSelector relayDetailEditor;
    final ComboBoxCellEditor relayDetailSelector;

    final FormFieldCellEditor commandEditor;

    final RouteItemsPanel owner;

    RouteItemsTable(RouteItemsPanel owner, ComboBoxCellEditor nameEditor, ComboBoxCellEditor turnoutEditor,
	ComboBoxCellEditor signalEditor, ComboBoxCellEditor relayEditor,
	TurnoutSelector turnoutDetailEditor, ComboBoxCellEditor turnoutDetailSelector,
	SignalSelector signalDetailEditor, ComboBoxCellEditor signalDetailSelector,
	TrackStateSelector relayDetailEditor, ComboBoxCellEditor relayDetailSelector,
	FormFieldCellEditor commandEditor) {
	super();
	this.owner = owner;
	this.nameEditor = nameEditor;
	this.turnoutEditor = turnoutEditor;
	this.signalEditor = signalEditor;
	this.relayEditor = relayEditor;
	this.turnoutDetailEditor = turnoutDetailEditor;
	this.turnoutDetailSelector = turnoutDetailSelector;
	this.signalDetailEditor = signalDetailEditor;
	this.signalDetailSelector = signalDetailSelector;
	this.relayDetailEditor = relayDetailEditor;
	this.relayDetailSelector = relayDetailSelector;
	this.commandEditor = commandEditor;
    }

    /**
     * An entry with no type, or a column beyond 3, falls back to the default editor.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
	RouteItemEntry entry = owner.itemAt(row);
	ItemType type = entry.getType();

	/* switch based on column. */
	switch(column) {
	case 0:
	    return nameEditor;
	case 1:
	    if(type == ItemType.TURNOUT) {
		return turnoutEditor;
	    } else if(type == ItemType.SIGNAL) {
		return signalEditor;
	    } else if(type == ItemType.RELAY) {
		return relayEditor;
	    }
	    break;
	case 2:
	    if(type == ItemType.TURNOUT) {
		// The state editor is pointed at this row's accessory before use, so it offers that
		// device's states. The shared editor therefore always reflects the last row edited.
		turnoutDetailEditor.setTurnout(((TurnoutModel) entry.getDetail()));
		return turnoutDetailSelector;
	    } else if(type == ItemType.SIGNAL) {
		signalDetailEditor.setSignal(((SpeedControl) entry.getDetail()));
		return signalDetailSelector;
	    } else if(type == ItemType.RELAY) {
		relayDetailEditor.setTrack(((TrackSection) entry.getDetail()));
		return relayDetailSelector;
	    }
	    break;
	case 3:
	    return commandEditor;
	}
	return super.getCellEditor(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
	if(column == 2) {
	    RouteItemEntry entry = owner.itemAt(row);
	    ItemType type = entry.getType();
	    if(type == ItemType.TURNOUT) {
		TurnoutModel device = (TurnoutModel) entry.getDetail();
		if(device != null) {
		    turnoutIconRenderer.setState(device.getTurnoutType());
		}
		return turnoutRenderer;
	    } else if(type == ItemType.SIGNAL) {
		SpeedControl device = ((SpeedControl) entry.getDetail());
		if(device != null) {
		    signalAspectRenderer.setAspect(device.getAspect());
		}
		return signalRenderer;
	    } else if(type == ItemType.RELAY) {
		TrackSection device = ((TrackSection) entry.getDetail());
		if(device != null) {
		    relayRenderer.setSignal(device.getSignal());
		}
		return relayCellView;
	    }
	}
	return super.getCellRenderer(row, column);
    }
}
