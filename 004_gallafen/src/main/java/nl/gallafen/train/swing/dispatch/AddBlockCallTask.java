package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;

/**
 * @brief EDT で区間を呼び出すタスクである。
 */
class AddBlockCallTask implements Runnable {
	/**
	 * @brief EDT で区間を呼び出すタスクを構築する。
	 * 
	 * @param holder 列車選択ホルダー
	 * @param element 設備品
	 */
	AddBlockCallTask(TrainSelectionHolder holder, LayoutBlock element) {
		owner = holder;
		item = element;
	}

	@Override
	public void run() {
		// Calls the holder straight away like AddTrainCallTask, but for an equipment item.
		owner.onSelectionBound(item);
	}
	/** 列車選択ホルダー */
	final TrainSelectionHolder owner;
	/** 設備品 */
	final LayoutBlock item;
}
