/*
 * Edits the feedback items of a FeedbackManager2 in a modal dialog: a ScheduleTablePanel lists
 * them, and a FeedbackFormPanel on the same AddressNameTable edits one. A model listener, added in
 * prepareShow and removed in storeSelection, forwards additions, removals and resets to the base
 * editor. A change listener is moved onto each newly selected RailItem by the select and deselect
 * hooks, and schedules a form refresh whenever that item's details change.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Controller;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.adapter.FeedbackTableAdapter;
import nl.gallafen.train.swing.editor2.ScheduleTablePanel;
import nl.gallafen.train.swing.panel.FeedbackFormPanel;
import nl.gallafen.train.swing.table.model.AddressNameTable;
import nl.gallafen.train.events.FeedbackItemListener;
import nl.gallafen.util.Messages;

public final class FeedbackEditor extends ItemEditor {
	
	private static final long					serialVersionUID	= 564663726000971080L;
	
	private				 FeedbackTableAdapter	feedbackModelListener;
	private				 FeedbackItemListener			changeListener;
	
	
	public FeedbackEditor(MainFrame owner, FeedbackManager2 model) {
		super(owner, model, Messages.get("feedback.editor"));
		
		buildLayout();
		return;
	}
	
	@Override
	protected void buildLayout() {
		ScheduleTablePanel	a = new ScheduleTablePanel(mainWindow, (FeedbackManager2) model, false);
		AddressNameTable	t = (AddressNameTable) a.getTableModel();
		
		// Both must be set before super.buildLayout, which builds the split panes from them.
		itemList		= a;
		itemSelector	= new FeedbackFormPanel(mainWindow, t);
		
		super.buildLayout();
		
		feedbackModelListener = new FeedbackEditorModelListener(this, t);
		changeListener        = new FeedbackEditorChangeListener(this);
		
		return;
	}
	
	/**
	 * Sets the default input device on the item, then applies the base name check, so the result
	 * is true only when the name had to be changed.
	 */
	protected boolean canEdit(RailItem item) {
		// The device is set whatever the name check returns, so an item passed in keeps the
		// default device even when it is then refused.
		item.setDevice(FeedbackDevice.DEFAULT);
		return super.canAccept(item);
	}
	
	protected void addListener(RailItem item) {
		item.addListener(changeListener);
		return;
	}
	
	protected void removeListener(RailItem item) {
		item.removeListener(changeListener);
		return;
	}
	
	@Override
	protected void prepareShow() {
		super.prepareShow();
		
		((FeedbackManager2) model).addListener(feedbackModelListener);
		return;
	}
	
	@Override
	protected void storeSelection() {
		super.storeSelection();
		
		((FeedbackManager2) model).removeListener(feedbackModelListener);
		return;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected boolean canAccept(ResourceItem data) {
		// Copying in the base editor runs through here, so a copy gets the default device and the
		// base renaming before it reaches the form.
		return canEdit((RailItem) data);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onItemSelected(ResourceItem item) {
		addListener((RailItem) item);
		return;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onItemDeselected(ResourceItem item) {
		removeListener((RailItem) item);
		return;
	}
	
}
