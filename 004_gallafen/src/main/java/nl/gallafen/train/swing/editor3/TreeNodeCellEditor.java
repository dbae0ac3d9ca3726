/*
 * Tree cell editor for a BlockPanel that edits a node's value with a selection box picked by the
 * node's item type. Turnout, relay, turntable and transfer table nodes each get their own
 * selector, and any other node gets a plain one. setModels supplies the list model of each
 * selector. Picking a value in the active box fires stateChanged, which ends editing at once; if
 * the panel has auto-apply on, it then applies the changes.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeCellEditor;

import nl.gallafen.swing.combo.SelectBox;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.SectionState;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.swing.settings.list.PlainListSelector;
import nl.gallafen.train.swing.settings.list.RouteListSelector;
import nl.gallafen.train.swing.settings.list.ScaleListSelector;
import nl.gallafen.train.swing.settings.list.SignalListSelector;
import nl.gallafen.train.swing.settings.list.TrackListSelector;
import nl.gallafen.train.swing.format.TrainFormatter;

class TreeNodeCellEditor extends AbstractCellEditor implements ChangeListener, TreeCellEditor {

	private static final long serialVersionUID = 4373854293810534291L;
	
	private final SignalListSelector turnoutEditor;
	private final ScaleListSelector relayEditor;
	private final RouteListSelector turntableEditor;
	private final TrackListSelector transferTableEditor;
	private final PlainListSelector defaultEditor;
	/**
	 * Box returned by the last getTreeCellEditorComponent call, whose selection is the editor
	 * value; it starts as the plain selector's box.
	 */
	private SelectBox activeEditor;
	/**
	 * True only while the editor sets a box's initial selection.
	 */
	private boolean selecting;
	final BlockPanel owner;
	
	public TreeNodeCellEditor(final BlockPanel blockOwner, final TrainFormatter managed) {
		super();
		this.owner=blockOwner;
		this.turnoutEditor = new SignalListSelector(managed);
		this.relayEditor = new ScaleListSelector(managed);
		this.turntableEditor = new RouteListSelector(managed);
		this.transferTableEditor = new TrackListSelector(managed);
		this.defaultEditor = new PlainListSelector(null, true);
		this.turnoutEditor.setChangeListener(this);
		this.relayEditor.setChangeListener(this);
		this.turntableEditor.setChangeListener(this);
		this.transferTableEditor.setChangeListener(this);
		this.defaultEditor.setChangeListener(this);
		this.activeEditor = this.defaultEditor.getCombo();
	}

	public void setModels(final ListModel turnout, final ListModel relay, final ListModel turntable,
			final ListModel transferTable, final ListModel s) {
		this.turnoutEditor.setModel(turnout);
		this.relayEditor.setModel(relay);
		this.turntableEditor.setModel(turntable);
		this.transferTableEditor.setModel(transferTable);
		this.defaultEditor.setModel(s);
	}

	/**
	 * Mouse events need at least a double click; any other event, or null, starts editing.
	 */
	public boolean isCellEditable(final EventObject event) {
		if (event instanceof MouseEvent) {
			return (((MouseEvent) event).getClickCount() >= 2);
		}
		return (true);
	}

	public Component getTreeCellEditorComponent(final JTree tree, Object value, final boolean sel, final boolean expanded,
			final boolean leaf, final int row) {
		// Values that are not ItemNode keep UNKNOWN and go to the plain selector unchanged. For an
		// ItemNode the user object is unwrapped, a BlockPosition to its block and a SectionState
		// to its section, so the box selects the underlying item.
		ItemType type = ItemType.UNKNOWN;
		if (value instanceof ItemNode) {
			final ItemNode node = (ItemNode) value;
			value = node.getUserObject();
			if (value instanceof BlockPosition) {
				value = ((BlockPosition) value).getBlock();
			}
			if (value instanceof SectionState) {
				value = ((SectionState) value).getSection();
			}
			type = node.getType();
		}
		switch (type) {
		case TURNOUT:
			this.activeEditor = this.turnoutEditor.getCombo();
			break;
		case RELAY:
			this.activeEditor = this.relayEditor.getCombo();
			break;
		case TURNTABLE:
			this.activeEditor = this.turntableEditor.getCombo();
			break;
		case TRANSFER_TABLE:
			this.activeEditor = this.transferTableEditor.getCombo();
			break;
		default:
			this.activeEditor = this.defaultEditor.getCombo();
			break;
		}
		// The selection is set before the box is returned. A change fired while setting it is
		// ignored.
		this.selecting = true;
		try {
			this.activeEditor.setSelectedItem(value);
		} finally {
			this.selecting = false;
		}
		return (this.activeEditor);
	}

	public Object getCellEditorValue() {
		// Read from whichever box was returned last.
		return (this.activeEditor.getSelectedItem());
	}

	public void stateChanged(final ChangeEvent e) {
		if (this.selecting) {
			return;
		}
		stopCellEditing();
	}

	public boolean stopCellEditing() {
		// Auto-apply runs only when stopping succeeded.
		final boolean stopped = super.stopCellEditing();
		if (stopped && owner.isAutoApply()) {
			owner.applyChanges();
		}
		return (stopped);
	}

}
