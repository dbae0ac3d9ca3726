package nl.gallafen.train.layout;

import java.util.List;

/**
 * Task executing a notifyReleased call on the controller.
 */
class NotifyListsTask implements Runnable {
	final List items;
	final BlockController controller;

	NotifyListsTask(BlockController host, List items) {
		super();
		this.controller = host;
		// The list is stored by reference, so changes made before run() are visible to the
		// controller.
		this.items = items;
	}

	@Override
	public void run() {
		this.controller.notifyReleased(this.items);
	}
}
