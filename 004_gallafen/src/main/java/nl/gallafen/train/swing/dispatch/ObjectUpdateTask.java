package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;

/**
 * @brief EDT でオブジェクト追加を処理するタスクである。
 */
class ObjectUpdateTask implements Runnable {

	/**
	 * @brief EDT でオブジェクト追加を処理するタスクを構築する。
	 * 
	 * @param listener EDT のオブジェクトリスナー
	 * @param locomotiveRegistry 登録情報
	 * @param locomotive 列車
	 */
	ObjectUpdateTask(EdtObjectListener listener, LocomotiveRegistry locomotiveRegistry, Locomotive2 locomotive) {
		// Captures registry and train for a later call of handleObjectAdded on the EDT.
		owner = listener;
		registry = locomotiveRegistry;
		train = locomotive;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT; the subclass handler must not assume it runs right away after the
		// event.
		owner.handleObjectAdded(registry, train);
	}
	/** EDT のオブジェクトリスナー */
	final EdtObjectListener owner;
	/** 登録情報 */
	final LocomotiveRegistry registry;
	/** 列車 */
	final Locomotive2 train;
}
