/*
 * Edits the locomotives of a LocomotiveRegistry, using a LocomotiveTablePanel table and a
 * LocomotivePanel form that share one LocomotivePanelModel. LocomotiveLayoutAdapter watches the
 * registry while the dialog is shown, and LocomotiveFunctionListener watches the current
 * locomotive. On opening, the app's current locomotive is selected when there is one. Accepted
 * locomotives are passed to the app through setLayout.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.LocomotivePanel;
import nl.gallafen.train.swing.table.adapter.LayoutItemAdapter;
import nl.gallafen.train.swing.view.model.LocomotivePanelModel;
import nl.gallafen.train.swing.itemtable.LocomotiveTablePanel;

/**
 * <P>
 * Description:<BR>
 * A user interface for modifying the registry.
 * </P>
 */
public final class LocomotiveListEditor extends AbstractItemEditor {
	private static final long serialVersionUID = -2981236311469403525L;

	private LayoutItemAdapter locomotiveListener;
	private DecoderFunctionListener changeListener;

	public LocomotiveListEditor(TrainController app, LocomotiveRegistry model) {
		super(app, model, Messages.getString("locomotive.editor"));
		init();
	}

	@Override
	protected void init() {
		LocomotiveTablePanel listPanel = new LocomotiveTablePanel(app, (LocomotiveRegistry) collection);
		LocomotivePanelModel editorModel = (LocomotivePanelModel) listPanel.getModel();
		this.listPanel = listPanel;
		// Both panels must be assigned before super.init(), which lays them out and wires the
		// form's change listener.
		this.detailPanel = new LocomotivePanel(app, editorModel);

		super.init();

		locomotiveListener = new LocomotiveLayoutAdapter(this, editorModel);
		changeListener = new LocomotiveFunctionListener(this);
	}

	/**
	 * Copies and new items get second address 0, address 0 and a unique name.
	 */
	protected boolean prepareNew(Locomotive2 loco) {
		loco.setSecondAddress(0);
		loco.setAddress(0);
		return super.ensureUniqueName(loco);
	}

	protected boolean saveItem(Locomotive2 loco) {
		app.setLayout(loco);
		return true;
	}

	protected void detachListener(Locomotive2 loco) {
		loco.removeListener(changeListener);
	}

	protected void attachListener(Locomotive2 loco) {
		loco.addListener(changeListener);
	}

	@Override
	protected void initEditor() {
		super.initEditor();
		// This runs after super.initEditor, so the app's current locomotive replaces the
		// remembered row whenever it is non-null.
		Locomotive2 current = app.getLayout2();
		if (current != null) {
			listPanel.selectItem(current);
		}
		((LocomotiveRegistry) collection).addListener(locomotiveListener);
	}

	@Override
	protected void saveState() {
		super.saveState();
		((LocomotiveRegistry) collection).removeListener(locomotiveListener);
	}

	@Override
	protected boolean ensureUniqueName(Configurable2 item) {
		return prepareNew((Locomotive2) item);
	}

	@Override
	protected void onItemSelected(Configurable2 item) {
		// The change listener follows the selected locomotive and is removed from the previous one
		// in onItemDeselected.
		attachListener((Locomotive2)item);
	}

	@Override
	protected void onItemDeselected(Configurable2 item) {
		detachListener((Locomotive2)item);
	}

	@Override
	protected boolean acceptItem(Configurable2 item) {
		// Accepting an item from the table makes it the app's layout locomotive and always reports
		// success.
		return saveItem((Locomotive2) item);
	}
}
