/*
 * Lists the transfer tables of the model's accessory store next to the transfer table editor. The
 * table is filled and kept in sync through transferListener only while the page is active.
 */
package nl.gallafen.train.swing.pages;

import java.util.Collection;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.adapter.TrackEventAdapter;
import nl.gallafen.train.swing.controls.TransferPageFactory;
import nl.gallafen.train.swing.editor3.TransferTablePanel;
import nl.gallafen.train.swing.models.TransferModel;

/**
 * Page for the transfer table editor.
 */
public final class TransferTablePage extends BasePage {

	private final TransferModel  transferModel;
	private final TrackEventAdapter transferListener;
	private final AccessoryFactory2 transferStore;

	/** Creates the page wired to the accessory store. */
	public TransferTablePage(MainFrame ctrl) {
		super(ctrl);
		this.transferModel = new TransferModel();
		this.transferListener = new TrackEventAdapter(transferModel);
		this.transferStore = ctrl.getModel()
			.getAccessories();
		var editor = new TransferTablePanel(ctrl, null);
		TransferPageFactory models = TransferPageFactory.create("transfer.table", ctrl.getViewSettings());
		models.bindModel(transferModel);
		this.setContent(editor, models);
	}

	/** Activates the page. */
	@Override
	public void activate() {
		// Only the transfer tables are loaded into the table, but the listener is registered on
		// the whole accessory store; super.activate runs once the model is filled.
		transferModel.setItems((Collection) transferStore.getTransferTables());
		transferStore.addListener(transferListener);
		super.activate();
	}

	/** Deactivates the page. */
	@Override
	public void deactivate() {
		// Undoes activate in reverse order: super.deactivate first, then the listener is removed
		// and the table emptied.
		super.deactivate();
		transferStore.removeListener(transferListener);
		transferModel.clear();
	}

}
