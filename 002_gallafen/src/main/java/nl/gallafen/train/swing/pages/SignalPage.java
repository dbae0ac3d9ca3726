package nl.gallafen.train.swing.pages;

import java.util.Collection;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.adapter.SignalListener;
import nl.gallafen.train.swing.controls.SignalPageFactory;
import nl.gallafen.train.swing.editor3.SignalEditor;
import nl.gallafen.train.swing.models.SignalModel;

/**
 * Page for the signal editor.
 *
 * <p>Exposes {@link #getSignal()} and {@link #setSignal(SymbolKind)}
 * that delegate to the inner {@link SignalEditor}.
 */
public final class SignalPage extends BasePage {

	private final SignalModel        signalModel;
	private final SignalListener     signalListener;
	private final AccessoryFactory2 signalStore;

	/** Creates the page wired to the accessory store. */
	public SignalPage(MainFrame ctrl) {
		super(ctrl);
		this.signalModel = new SignalModel();
		this.signalListener = new SignalListener(signalModel);
		this.signalStore = ctrl.getModel()
			.getAccessories();
		var editor = new SignalEditor(ctrl, null);
		SignalPageFactory models = SignalPageFactory.create("signal", ctrl.getViewSettings());
		models.bindModel(signalModel);
		this.setContent(editor, models);
	}

	/** Activates the page. */
	@Override
	public void activate() {
		// The model is filled from the store's signal blocks, not from the complete accessory
		// list.
		signalModel.setItems((Collection) signalStore.getSignals());
		signalStore.addListener(signalListener);
		super.activate();
	}

	/** Deactivates the page. */
	@Override
	public void deactivate() {
		// The listener is removed before the model is cleared, so a store event cannot refill the
		// cleared model.
		super.deactivate();
		signalStore.removeListener(signalListener);
		signalModel.clear();
	}

	/** Returns the current signal context from the editor. */
	public SymbolKind getSignal() {
		// Fails with a ClassCastException if the content editor is not a SignalEditor; setContent
		// in the constructor installs one.
		return ((SignalEditor) getEditor()).getSignalType();
	}

	/** Pushes {@code signal} into the editor. */
	public void setSignal(SymbolKind signal) {
		((SignalEditor) getEditor()).setType(signal);
	}

}
