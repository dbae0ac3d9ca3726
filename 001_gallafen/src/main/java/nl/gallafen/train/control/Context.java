package nl.gallafen.train.control;

import nl.gallafen.train.model.Host;

/**
 * What the listeners and devices of an interface work in: the system that owns them, the queue
 * their commands go to, the layout they watch and the kinds of items they leave alone.
 */
public interface Context
{
	/**
	 * @return the system the interface belongs to
	 */
	TrainSystem getOwner();

	/**
	 * @return the queue the commands of the interface go to
	 */
	CommandQueue getCommandQueue();

	/**
	 * @return the layout whose items are watched
	 */
	Host getLayout();

	/**
	 * @return whether locomotives, switches and signals are left alone
	 */
	boolean disablesAccessories();

	/**
	 * @return whether blocks are left alone
	 */
	boolean disablesBlocks();
}
