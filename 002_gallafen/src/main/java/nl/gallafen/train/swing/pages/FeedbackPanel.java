/*
 * Lists feedback items from the context's FeedbackManager2 and shows a form with direction,
 * maximum width and alignment. The page keeps no current item: setFeedback copies a StopHolder's
 * values into the controls, and applyToFeedback copies them back whenever the caller chooses. The
 * width control only switches whether alignment is enabled, and activate and deactivate tie the
 * table model to the manager.
 */
package nl.gallafen.train.swing.pages;

import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.file.WidthSpinner;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.text.Alignment;
import nl.gallafen.train.layout.StopHolder;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.AlignmentSelector;
import nl.gallafen.train.swing.editor5.OrientationSelector;
import nl.gallafen.train.swing.editor3.FeedbackEditPanel;
import nl.gallafen.train.swing.table.adapter.FeedbackAdapter;
import nl.gallafen.train.swing.table.models.FeedbackModel;
import nl.gallafen.train.swing.view.group.FeedbackGroup;

/**
 * Panel for editing feedback.
 */
public final class FeedbackPanel extends BasePage
{
	private final FeedbackModel model = new FeedbackModel();
	private final FeedbackAdapter listener = new FeedbackAdapter(model);
	private final FeedbackManager2 catalog;
	private final OrientationSelector direction;
	private final AlignmentSelector align;
	private final WidthSpinner width;

	public FeedbackPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		//create fields.
		this.catalog = mainWindow.getContext().getFeedbackManager();
		this.direction = new OrientationSelector("text.direction");
		this.align = new AlignmentSelector("text.align", Alignment.CENTER, Alignment.LEFT, Alignment.RIGHT);
		// Alignment is not editable, but its enabled state still follows the width in
		// updateWidthState.
		this.align.setEditable(false);
		this.width = WidthSpinner.create("text.width.max", 1.0f, 10.0f, 0.5f, 1.0f, 0.0f);
		// A width change only updates the alignment state; nothing is written to a feedback until
		// applyToFeedback is called.
		this.width.setChangeListener((ChangeEvent e) -> {updateWidthState();});

		// modify panel
		FeedbackEditPanel panel = new FeedbackEditPanel(mainWindow, null);

		// modify table
		FeedbackGroup table = FeedbackGroup.create("feedback", mainWindow.getNameProvider());
		table.setModel(model);

		addPanel(panel, table);
	}

	@Override
	protected void fillPanel(FormBuilder builder)
	{
		// The base rows are added first, and this row ends with a row break.
		super.fillPanel(builder);
		builder.add(this.direction.getLabel());
		builder.add(this.direction.getControl());
		builder.add(this.width.getComponent());
		builder.add(this.width.getLabel());
		builder.add(this.align.getLabel());
		builder.add(this.align.getControl());
		builder.nextRow();
	}

	void updateWidthState()
	{
		float width = this.width.getValue();
		// A positive width enables alignment and a width of 0 disables it; for example, 1.0
		// enables it.
		this.align.setEnabled(width > 0f);
	}

	/**
	 * feedback must not be null. updateWidthState runs after loading, so alignment's enabled state
	 * matches the loaded width.
	 */
	public void setFeedback(StopHolder feedback)
	{
		this.direction.setValue(feedback.getOrientation());
		this.align.setValue(feedback.getAlignment());
		this.width.setValue(feedback.getSpacing());
		updateWidthState();
	}

	public void applyToFeedback(StopHolder feedback)
	{
		feedback.setOrientation(this.direction.getValue());
		feedback.setAlignment(this.align.getValue());
		feedback.setSpacing(this.width.getValue());
	}

	@Override
	public void activate()
	{
		// The snapshot is loaded first and the adapter subscribes after it, so only later changes
		// come through the listener.
		this.model.setItems(this.catalog.toList());
		this.catalog.addListener(this.listener);
		super.activate();
	}

	@Override
	public void deactivate()
	{
		// The listener is removed before the model is emptied, in the reverse order of activate.
		super.deactivate();
		this.catalog.removeListener(this.listener);
		this.model.clear();
	}
}
