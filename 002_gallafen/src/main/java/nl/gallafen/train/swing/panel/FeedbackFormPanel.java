package nl.gallafen.train.swing.panel;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.AddressNameTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the feedback editor; a new feedback is made by the feedback manager of the layout,
 * as an occupancy feedback with no label.
 */
public final class FeedbackFormPanel extends NameEditorPanel {

	public FeedbackFormPanel(final MainFrame mainWindow, final AddressNameTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getFeedbackManager().createFeedback(name, "", FeedbackType.OCCUPANCY);
	}
}
