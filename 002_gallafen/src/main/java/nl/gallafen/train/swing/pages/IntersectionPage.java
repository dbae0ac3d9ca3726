package nl.gallafen.train.swing.pages;

import java.util.Collection;

import nl.gallafen.swing.form.FormBuilder;
import nl.gallafen.train.layout.TrackSelector;
import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.IntersectionPageFactory;
import nl.gallafen.train.swing.editor3.IntersectionEditor;
import nl.gallafen.train.swing.editor3.Toolbar;
import nl.gallafen.train.swing.table.adapter.ControlAdapter;
import nl.gallafen.train.swing.table.model.NameDescriptionTable;
import nl.gallafen.util.Messages;

/**
 * Page for the intersection editor. Adds the switchboard selection to the
 * toolbar and keeps the intersection model in sync with the store while
 * the page is active.
 */
public final class IntersectionPage extends BasePage {

	private final NameDescriptionTable intersectionModel;
	private final ControlAdapter intersectionListener;
	private final ControlCollection intersectionStore;
	private final Toolbar toolbar;
	private final TrackSelector selection = new TrackSelector();
	private final BoardPreview preview = new BoardPreview();

	/** Creates the page wired to the switchboard model. */
	public IntersectionPage(MainFrame ctrl) {
		super(ctrl);
		toolbar = new Toolbar(ctrl.getSwitchboard(), ctrl);
		this.intersectionModel = new NameDescriptionTable();
		this.intersectionListener = new ControlAdapter(intersectionModel);
		this.intersectionStore = ctrl.getModel()
			.getIntersections();
		var editor = new IntersectionEditor(ctrl, null, selection);
		IntersectionPageFactory models = IntersectionPageFactory.create("intersection");
		models.bindModel(intersectionModel);
		this.setContent(editor, models);
	}

	@Override
	protected void fillToolbar(FormBuilder builder) {
		builder.add(Messages.get("switchboard"));
		builder.addPanel(toolbar.getPanel());
	}

	/** Returns the intersection selection. */
	public TrackSelector getSelection() {
		return selection;
	}

	public BoardPreview getPreview() {
		return preview;
	}

	/** Activates the page. */
	@Override
	public void activate() {
		// The toolbar is bound before the model is filled and the store listener attached, so the
		// switchboard panel is live by the time the page becomes active.
		toolbar.bind(selection.getItems());
		intersectionModel.setItems((Collection) intersectionStore.toList());
		// The listener is added only after setItems, so the model starts from the full snapshot
		// and later store changes arrive as updates.
		intersectionStore.addListener(intersectionListener);
		super.activate();
	}

	/** Deactivates the page. */
	@Override
	public void deactivate() {
		// Teardown runs in the reverse order of activate: the base page goes first, then the
		// listener is removed before the model is cleared so no store event refills it.
		super.deactivate();
		intersectionStore.removeListener(intersectionListener);
		intersectionModel.clear();
		selection.reset();
		toolbar.clear();
	}

	/** Disposes the page. */
	@Override
	public void dispose() {
		// The toolbar is released before the base disposal; deactivate only clears it.
		toolbar.release();
		super.dispose();
	}
}
