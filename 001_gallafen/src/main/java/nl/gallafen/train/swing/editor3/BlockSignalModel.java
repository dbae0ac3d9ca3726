package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.BlockSignalRef;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.swing.renderer.BlockSignalSelector;
import nl.gallafen.util.ImmutableList;

/**
 * Combo box for block signal positions
 * 
 */
public final class BlockSignalModel extends TypedSelectorModel {

	private final BlockSignalSelector selector = new BlockSignalSelector();

	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public BlockSignalModel(String label) {
		super(label);
		
		// Items start from the current position's states, with the first selected.
		setItems(selector.getPosition().getStates(), 0);
		setRenderer(selector);
	}
	
	/**
	 * set position connection to change
	 * 
	 * @param rail
	 */
	public void setElement(BlockSignalRef rail) {
		setPosition(rail != null ? rail.getMode() : 
			SoundType.NONE);
	}
	
	/**
	 * set position connection to change
	 * 
	 * @param pos
	 */
	public void setPosition(SoundType pos) {
		if(selector.getPosition() != pos) {
			selector.setPosition(pos);
			setItems(pos.getStates(), 0);
		}
	}
	
	@Override
	public void clearSelection() {
		// An empty position falls back to the NONE state.
		ImmutableList states = selector.getPosition().getStates();
		setSelected(states.isEmpty()
				? SoundState.NONE
				: (SoundState) states.get(0));
	}

	/**
	 * set state from block signal
	 * 
	 * @param rail
	 * @param state
	 */
	public void setElement(BlockSignalRef rail, SoundState state) {
		// Takes the options from the accessory and selects the given state.
		if(rail != null) {
			selector.setPosition(rail.getMode());
			setItems(rail.getAccessory()
					.getOptions(SoundState.class),
					state);
		} else {
			setPosition(SoundType.NONE);
		}
	}
}
