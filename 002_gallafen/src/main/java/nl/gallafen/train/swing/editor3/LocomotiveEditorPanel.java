package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.selection.ItemSelector;
import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.data.model.LocomotiveListModel;

/**
 * Het <code>LocomotiveEditorPanel</code> laat de gebruiker de instellingen
 * van een locomotief inspecteren en wijzigen.
 */
public final class LocomotiveEditorPanel extends AbstractEditPanel {

	//---------------------------------------------------------------
	// Member - variables.
	//---------------------------------------------------------------

	/** Gebruikersinterface voor het selecteren en bewerken van een locomotief. **/
	private final ItemSelector selector = ItemSelector.create("locomotive");

	/** Modelstructuur van de selector. **/
	private final LocomotiveListModel model = new LocomotiveListModel();

	/** Verwerkt meldingen van wijziging van inhoud. **/
	private final ListAdapter listAdapter;

	//---------------------------------------------------------------
	// Constructors.
	//---------------------------------------------------------------

	/**
	 * Creëert een nieuw exemplaar van <code>LocomotiveEditorPanel</code>.
	 * @param controller main controller.
	 */
	public LocomotiveEditorPanel(final MainFrame controller) {
		super(controller);
		// The filter is added before the list adapter and the items exist, so the first fill of
		// the model is already filtered.
		model.addListener(new LocomotiveFilter(this));
		listAdapter = new LocomotiveListAdapter(this, model);
		initialize();
		addListeners();
	}

	//---------------------------------------------------------------
	// Overridden methods.
	//---------------------------------------------------------------

	/**
	 * Initialiseert dit paneel.
	 */
	@Override
	public void initialize() {
		super.initialize();

		// Bij wijziging van de inhoud.
		LocomotiveFactory fac = getContext().getLocomotiveFactory();
		// The adapter listens to the locomotive factory until close removes it; without that
		// removal the panel would keep receiving updates.
		fac.addListener(listAdapter);

		// Raw cast: the model takes the factory's collection as it is.
		model.setItems((Collection) fac.toList());
		selector.setModel(model);

		// Geselecteerde locomotief uit de sessie.
		DecoderLocomotive loc = appController.getLocomotive();
		// A locomotive is preselected only if the session has one.
		if (loc != null) {
			selectLocomotive(loc);
		}
	}

	/**
	 * Meldt de listener af en verwijdert alle locomotieven
	 * uit dit paneel.
	 */
	@Override
	public void close() {
		super.close();

		// The adapter is removed through the train model's locomotive factory, the counterpart of
		// the listener added in initialize.
		appController.getContext().getLocomotiveFactory().removeListener(listAdapter);

		model.clear();
		selector.reset();
	}

	@Override
	public ControlType getCategory() {
		return ControlType.VEHICLES;
	}

	/**
	 * Levert het paneel met de locomotief-selectie.
	 * @return een <code>ItemSelectorBase</code> object.
	 */
	@Override
	protected ItemSelectorBase getItemPanel() {
		return selector;
	}

	/**
	 * Edits the locomotive; setItem also selects it in the selector.
	 */
	public void selectLocomotive(final DecoderLocomotive loc) {
		setItem(loc);
	}

	//---------------------------------------------------------------
	// Extra methods for ListAdapter.
	//---------------------------------------------------------------

	/**
	 * Verwerkt een melding voor de geselecteerde locomotief: bij groep 0
	 * wanneer de controller overeenkomt, anders wanneer de index van de
	 * route van de locomotief overeenkomt.
	 */
	final void onDeviceEvent(final Controller w, final int g, final int gn, final int value) {
		DecoderLocomotive loc = (DecoderLocomotive)selector.getValue();
		if (loc != null) {
			// Group 0 events count only when they come from this panel's workspace. Other groups
			// count only when they equal the route index of the selected locomotive. With no
			// selection, events are ignored.
			if (g == 0) {
				if(getWorkspace() == w) {
					handleReading(gn, value);
				}
			} else {
				AddressList route = loc.getRoute();
				if (route != null && route.getAddress() == g)	{
					handleReading(gn, value);
				}
			}
		}
	}

}
