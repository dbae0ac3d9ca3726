/*
 * Edits the wagons of a WagonFactory in a modal dialog: a WagonDialog table lists them, and the
 * form package's WagonEditor edits one over the same AddressTypeTrainTable. The model listener is
 * added in prepareShow and removed in storeSelection. The change listener follows the selected
 * TrainVehicle through the select and deselect hooks and schedules form refreshes. A copy gets the
 * default controller before the base name check decides whether it is shown.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Controller;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.events.JunctionObserver;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.adapter.WagonTableAdapter;
import nl.gallafen.train.swing.editor2.WagonDialog;
import nl.gallafen.train.swing.table.model.AddressTypeTrainTable;
import nl.gallafen.util.Messages;

public final class WagonEditor extends ItemEditor {
	
	private static final long							serialVersionUID	= -7104730892241513982L;
	
	private				 WagonTableAdapter				wagonModelListener;
	private				 JunctionObserver				changeListener;
	
	
	public WagonEditor(MainFrame owner, WagonFactory model) {
		super(owner, model, Messages.get("wagon.editor"));
		
		buildLayout();
		return;
	}
	
	@Override
	protected void buildLayout() {
		WagonDialog				a = new WagonDialog(mainWindow, (WagonFactory) model, false);
		AddressTypeTrainTable	t = (AddressTypeTrainTable) a.getTableModel();
		
		itemList		=  a;
		// The form class is named in full because the simple name WagonEditor here refers to this
		// dialog class.
		itemSelector	= new nl.gallafen.train.swing.form.WagonEditor(mainWindow, t);
		
		// Both fields must be set before this call, which builds the split panes from them.
		super.buildLayout();
		
		wagonModelListener = new WagonEditorModelListener(this, t);
		changeListener     = new WagonEditorChangeListener(this);
		
		return;
	}
	
	protected boolean canEdit(TrainVehicle module) {
		// The controller is set whatever the name check returns, so an item passed in keeps the
		// default controller even when refused.
		module.setController(Controller.DEFAULT_CONTROLLER);
		return super.canAccept(module);
	}
	
	/**
	 * Selects the item in the main window on every accept and always reports success.
	 */
	protected boolean acceptItem(TrainVehicle data) {
		mainWindow.selectItem(data);
		return true;
	}
	
	protected void removeListener(TrainVehicle module) {
		module.removeListener(changeListener);
		return;
	}
	
	protected void addListener(TrainVehicle module) {
		module.addListener(changeListener);
		return;
	}
	
	@Override
	protected void prepareShow() {
		super.prepareShow();
		
		((WagonFactory) model).addListener(wagonModelListener);
		return;
	}
	
	@Override
	protected void storeSelection() {
		super.storeSelection();
		
		((WagonFactory) model).removeListener(wagonModelListener);
		return;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected boolean canAccept(ResourceItem item) {
		// Copying in the base editor runs through here, so a copy gets the default controller and
		// the base renaming.
		return canEdit((TrainVehicle) item);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onItemSelected(ResourceItem item) {
		addListener((TrainVehicle) item);
		return;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onItemDeselected(ResourceItem item) {
		removeListener((TrainVehicle) item);
		return;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected boolean acceptItem(ResourceItem item) {
		// Narrows the item and goes to the TrainVehicle overload above.
		return acceptItem((TrainVehicle) item);
	}
	
}
