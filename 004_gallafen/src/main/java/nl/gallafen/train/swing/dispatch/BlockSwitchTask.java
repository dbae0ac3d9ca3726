package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;

/**
 * @brief EDT で向きの変更を処理するタスクである。
 */
class BlockSwitchTask implements Runnable {
	/**
	 * @brief EDT で向きの変更を処理するタスクを構築する。
	 * 
	 * @param listener EDT の区間リスナー
	 * @param element 設備品
	 * @param newDirection 向き
	 */
	BlockSwitchTask(EdtBlockListener listener, LayoutBlock element, Direction newDirection) {
		owner = listener;
		item = element;
		// The direction from the event is fixed here, even if the item turns again before the task
		// runs.
		direction = newDirection;
	}

	@Override
	public void run() {
		owner.view.onSelectionChange(item, direction);
	}
	/** EDT の区間リスナー */
	final EdtBlockListener owner;
	/** 設備品 */
	final LayoutBlock item;
	/** 向き */
	final Direction direction;
}
