package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ReferencedDelay;
import nl.gallafen.train.swing.controls.elements.ActionSelector;
import nl.gallafen.train.swing.models.lists.ActionModel;

/**
 * Base for events that refer to a single action.
 *
 */
abstract class ActionBase extends ActionPanel {

	private final ActionSelector actionHandle ;
	
	/**
	 * Subclasses such as ActionExecItem keep their own copy of the owner as well.
	 */
	final PanelContext owner ;
	
	/**
	 * Create event that refers to an action.
	 * 
	 * @param owner input panel owner
	 * @param model available actions
	 */
	public ActionBase(PanelContext owner, ActionModel model) {
		super(owner);
		
		this.owner = owner ;
		
		this.actionHandle = ActionSelector.create("action");
		this.actionHandle.setModel(model);
		this.actionHandle.addListener(this);
	}

	/**
	 * Get current action state.
	 * @return current state
	 */
	public final ActionElement currentState() {
		// A null selection is returned as null.
		return (ActionElement) this.actionHandle.getSelected();
	}

	/**
	 * The layout is final, so subclasses cannot add controls beyond the action selector.
	 */
	@Override
	public final void buildLayout() {

		LayoutBuilder l = this.layoutBuilder() ;
		l.add(this.actionHandle.getLabel());
		l.addField(this.actionHandle.getComponent());
	}

	@Override
	public void setEditable(boolean ena) {

		this.actionHandle.setEditable(ena);
	}

	@Override
	public void applySnapshot(Action2 value) {

		// Any action that refers to an element is accepted, so its element is assumed to belong
		// to the action model.
		if (value instanceof ReferencedDelay) {
			ReferencedDelay aa = (ReferencedDelay) value ;
			
			this.actionHandle.setSelected(aa.getRef());
		}
	}
}
