package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for signals on their own tab: the name, description and address on the general tab, and
 * the kind of signal symbol that its tab chose.
 */
public final class SignalEditorPanel extends AccessoryEditorBase {

	/** The kind of signal symbol, as the tab chose it. */
	private SymbolKind signal = SymbolKind.NONE;

	public SignalEditorPanel(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of element that is edited by this panel. */
	@Override
	public ElementType getType() {
		return ElementType.SIGNAL;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	/** @return The kind of signal symbol of the edited signal. */
	public SymbolKind getSignal() {
		return signal;
	}

	public void setSignal(SymbolKind signal) {
		this.signal = (signal == null) ? SymbolKind.NONE : signal;
		notifyChanged();
	}

	@Override
	public void reset() {
		super.reset();
		signal = SymbolKind.NONE;
	}
}
