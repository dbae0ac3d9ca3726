package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.listener2.IntervalGate;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Locomotive;

/**
 * Base of the listeners that pass model events on only for the selected decoder, block,
 * locomotive or accessory. Selecting an item keeps it and tells the subclass.
 */
public abstract class SelectionListenerBase {

	private final IntervalGate gate;

	private Decoder selectedDecoder;
	private Block2 selectedBlock;
	private Locomotive selectedLocomotive;
	private Accessories selectedAccessory;

	protected SelectionListenerBase(final IntervalGate gate) {
		this.gate = gate;
	}

	/**
	 * The gate that limits how often the events of a running locomotive are passed on.
	 */
	public IntervalGate getGate() {
		return gate;
	}

	public Decoder getSelectedDecoder() {
		return selectedDecoder;
	}

	public Block2 getSelectedBlock() {
		return selectedBlock;
	}

	public Locomotive getSelectedLocomotive() {
		return selectedLocomotive;
	}

	public Accessories getSelectedAccessory() {
		return selectedAccessory;
	}

	public void selectDecoder(final Decoder decoder) {
		selectedDecoder = decoder;
		decoderSelected(decoder);
	}

	public void selectBlock(final Block2 block) {
		selectedBlock = block;
		blockSelected(block);
	}

	public void selectLocomotive(final Locomotive locomotive) {
		selectedLocomotive = locomotive;
		locomotiveSelected(locomotive);
	}

	public void selectAccessory(final Accessories accessory) {
		selectedAccessory = accessory;
		accessorySelected(accessory);
	}

	protected abstract void decoderSelected(final Decoder decoder);

	protected abstract void blockSelected(final Block2 block);

	protected abstract void locomotiveSelected(final Locomotive locomotive);

	protected abstract void accessorySelected(final Accessories accessory);
}
