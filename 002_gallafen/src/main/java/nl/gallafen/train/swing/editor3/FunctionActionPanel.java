package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Marker;

/**
 * Base of the action panels that switch a function of a vehicle. The functions to choose from
 * come from the catalog given at construction.
 */
abstract class FunctionActionPanel extends BasicActionPanel {

	private final FunctionCatalog catalog;

	private ChannelBinding binding;

	/**
	 * Create the panel.
	 *
	 * @param context list of actions this panel belongs to
	 * @param catalog functions of the vehicle type
	 */
	FunctionActionPanel(PanelContext context, FunctionCatalog catalog) {
		super(context);
		this.catalog = catalog;
	}

	public final FunctionCatalog getCatalog() {
		return catalog;
	}

	@Override
	public void setInputEnabled(boolean state) {
		getComponent().setEnabled(state);
	}

	public ChannelBinding getBinding() {
		return binding;
	}

	/**
	 * A binding that is no channel binding leaves no binding set.
	 */
	public void setBinding(Marker value) {
		this.binding = value instanceof ChannelBinding ? (ChannelBinding) value : null;
		fireChanged();
	}
}
