package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.item.ItemModelBase;
import nl.gallafen.train.swing.item.adapter.FeedbackItemAdapter;

/**
 * Keeps the feedback editor in step with changes to the layout model.
 */
class FeedbackListListener extends FeedbackItemAdapter {
	final FeedbackListEditor outer;

	FeedbackListListener(FeedbackListEditor outer, ItemModelBase model) {
		super(model);
		this.outer = outer;
	}

	@Override
	protected void itemChanged(LayoutModel model, Sensor item) {
		super.itemChanged(model, item);
		if (item == outer.getCurrentItem()) {
			outer.setDetailEditable(false);
		}
	}

	@Override
	public void itemsChanged(LayoutModel model) {
		super.itemsChanged(model);
		outer.revalidateCurrent();
	}
}
