/*
 * Edits the sensors of a LayoutModel, using a SignalTablePanel table and a FeedbackPanel2 form
 * that share one FeedbackPanelModel. FeedbackListListener watches the model while the dialog is
 * shown, and FeedbackEditorStateListener watches the current sensor, so outside changes lock or
 * refresh the form. Copies get address 0 and a unique name. Item requests from the table keep the
 * inherited answer, false.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.SwitchListener2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.FeedbackPanel2;
import nl.gallafen.train.swing.table.adapter.ModelItemAdapter;
import nl.gallafen.train.swing.table.model.FeedbackPanelModel;
import nl.gallafen.train.swing.itemtable.SignalTablePanel;

/**
 * <P>
 * Description:<BR>
 * A dialog for maintaining feedbacks made available in the control system.
 * </P>
 */
public class FeedbackListEditor extends AbstractItemEditor {
	private static final long serialVersionUID = 564663726000971080L;

	private ModelItemAdapter feedbackListener;
	private SwitchListener2 changeListener;

	public FeedbackListEditor(TrainController app, LayoutModel model) {
		super(app, model, Messages.getString("feedback.editor"));
		init();
	}

	@Override
	protected void init() {
		SignalTablePanel listPanel = new SignalTablePanel(app, (LayoutModel) collection);
		FeedbackPanelModel editorModel = (FeedbackPanelModel) listPanel.getModel();
		this.listPanel = listPanel;
		// Both panels must be assigned before super.init(), which lays them out and wires the
		// form's change listener.
		this.detailPanel = new FeedbackPanel2(app, editorModel);
		super.init();

		feedbackListener = new FeedbackListListener(this, editorModel);
		changeListener = new FeedbackEditorStateListener(this);
	}

	protected boolean prepareNew(Sensor feedback) {
		feedback.setAddress(0);
		return super.ensureUniqueName(feedback);
	}

	protected void attachListener(Sensor item) {
		item.addListener(changeListener);
	}

	protected void detachListener(Sensor feedback) {
		feedback.removeListener(changeListener);
	}

	@Override
	protected void initEditor() {
		// The model listener is added for each showing and removed in saveState.
		super.initEditor();
		((LayoutModel) collection).addListener(feedbackListener);
	}

	@Override
	protected void saveState() {
		super.saveState();
		((LayoutModel) collection).removeListener(feedbackListener);
	}

	@Override
	protected boolean ensureUniqueName(Configurable2 item) {
		return prepareNew((Sensor) item);
	}

	@Override
	protected void onItemSelected(Configurable2 newItem) {
		// The change listener follows the selected sensor and is removed from the previous one in
		// onItemDeselected.
		attachListener((Sensor) newItem);
	}

	@Override
	protected void onItemDeselected(Configurable2 currentItem) {
		detachListener((Sensor) currentItem);
	}
}
