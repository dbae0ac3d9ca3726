/*
 * Edits an action that sets a signal aspect through an operator and a numeric channel index, with
 * the aspect chosen from the aspect model. Each control reports its changes to this panel.
 * buildSnapshot reads the three controls into an AspectChange stamped with the owner's current
 * timing, and applyAccessory copies a stored AspectChange back into the same controls, so the two
 * methods round-trip.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.IntSpinner;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.AspectChange;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.ChannelAddress;
import nl.gallafen.train.model.Operator;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.swing.controls.OperatorSelector;
import nl.gallafen.train.swing.controls.elements.ElementSelector;
import nl.gallafen.train.swing.models.lists.AspectModel;

/**
 * Manipulate aspect change event.
 *
 */
public final class AspectChangeItem extends ListenerPanel {

	private final ElementSelector aspectHandle ;
	private final OperatorSelector controlHandle ;
	private final IntSpinner signalHandle ;
	
	/**
	 * Kept so each snapshot reads the timing from the owner when it is built, not when the panel
	 * is constructed.
	 */
	final PanelContext owner ;
	
	/**
	 * Create event to switch aspect.
	 * 
	 * @param owner input panel owner
	 * @param model aspect model
	 */
	public AspectChangeItem(PanelContext owner, AspectModel model) {
		super(owner);
		
		this.owner = owner ;
		
		// The selector is given the layout the owner's layout context holds at construction time.
		this.aspectHandle = ElementSelector.create("aspect",owner.getLayoutContext().getLayout());
		this.aspectHandle.setModel(model);
		this.aspectHandle.addListener(this);
		
		this.controlHandle = new OperatorSelector(null);
		this.controlHandle.addListener(this);

		// The spinner supplies the channel index that buildSnapshot pairs with the chosen
		// operator.
		this.signalHandle = IntSpinner.create(null, 0, 255, 1, 0);
		this.signalHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.ASPECT_CHANGE ;
	}

	@Override
	public void buildLayout() {
		
		LayoutBuilder l = this.layoutBuilder() ;
		l.add(this.aspectHandle.getLabel());
		l.addField(this.aspectHandle.getComponent());
		l.add(this.controlHandle.getComponent());
		l.add(this.signalHandle.getComponent());
	}

	@Override
	public void setEditable(boolean ena) {
		
		this.aspectHandle.setEditable(ena);
		this.controlHandle.setEditable(ena);
		
		// The spinner is switched with setEnabled, which keeps it in step with the editable state
		// of the two selectors.
		this.signalHandle.setEnabled(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public AspectChange buildSnapshot() {
		
		AspectElement aspect = (AspectElement) this.aspectHandle.getSelected();
		
		// Operator and index are combined into one ChannelAddress; for operator X and index 3 the
		// AspectChange carries the address (X, 3).
		Operator control = (Operator) this.controlHandle.getSelected();
		int index = this.signalHandle.getValue();
		ChannelAddress mapping = new ChannelAddress(control, index);
		
		return new AspectChange(aspect,mapping,this.owner.getTiming());
	}

	@Override
	public void applyAccessory(TrackAccessory value) {

		// Values of any other accessory type are ignored, and the controls keep their current
		// contents.
		if (value instanceof AspectChange) {
			
			AspectChange change = (AspectChange) value ;
			// The host is read back as the aspect. getBlock and getIndex of the stored address
			// then refill the operator selector and the spinner, which reverses what buildSnapshot
			// did.
			AspectElement aspect = (AspectElement) change.getHost();

			ChannelAddress mapping = change.getAspectState();
			
			this.aspectHandle.setSelected(aspect);
			this.controlHandle.setSelected(mapping.getBlock());
			this.signalHandle.setValue(mapping.getIndex());
		}
	}

	@Override
	public Action2 snapshot() {
		return buildSnapshot();
	}
	
	@Override
	public Object typeValue() {
		return type();
	}
}
