/*
 * Edits the actions of an ActionFactory in a modal dialog. The left side is a VehicleTablePanel
 * listing the actions, and the right side is an ItemEditPanel form over the same ActionTable.
 * While the dialog is shown, a model listener keeps the table and the editor in step with
 * additions, removals and resets; prepareShow adds it and storeSelection removes it. A second
 * listener sits only on the action currently selected, moved by the select and deselect hooks, so
 * that its detail changes schedule a form refresh.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.ItemRemoveListener;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.adapter.ActionTableAdapter;
import nl.gallafen.train.swing.editor2.VehicleTablePanel;
import nl.gallafen.train.swing.editor3.ItemEditPanel;
import nl.gallafen.train.swing.table.model.ActionTable;
import nl.gallafen.util.Messages;

public final class ActionEditor extends ItemEditor {
	
	private static final long						serialVersionUID	= -8315006942406137455L;
	
	private				 ActionTableAdapter			actionModelListener;
	private				 ItemRemoveListener			changeListener;
	
	
	public ActionEditor(MainFrame owner, ActionFactory actions) {
		super(owner, actions, Messages.get("action.editor"));
		
		// Runs after the base constructor has stored model and mainWindow, which buildLayout
		// reads.
		buildLayout();
		return;
	}
	
	@Override
	protected void buildLayout() {
		VehicleTablePanel			a = new VehicleTablePanel(mainWindow, (ActionFactory) model, false);
		ActionTable v = (ActionTable) a.getTableModel();
		
		// Both fields must be set before super.buildLayout, which places their components and
		// hooks up the form's item listener.
		itemList		= a;
		itemSelector	= new ItemEditPanel(mainWindow, v);
		
		super.buildLayout();
		
		actionModelListener = new ActionEditorModelListener(this, v);
		changeListener      = new ActionEditorChangeListener(this);
		
		return;
	}
	
	protected void removeListener(ActionElement action) {
		action.removeListener(changeListener);
		return;
	}
	
	protected void addListener(ActionElement action) {
		action.addListener(changeListener);
		return;
	}
	
	@Override
	protected void prepareShow() {
		super.prepareShow();
		
		((ActionFactory) model).addListener(actionModelListener);
		return;
	}
	
	@Override
	protected void storeSelection() {
		super.storeSelection();
		
		((ActionFactory) model).removeListener(actionModelListener);
		return;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onItemSelected(ResourceItem item) {
		addListener((ActionElement) item);
		return;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onItemDeselected(ResourceItem item) {
		removeListener((ActionElement) item);
		return;
	}
	
}
