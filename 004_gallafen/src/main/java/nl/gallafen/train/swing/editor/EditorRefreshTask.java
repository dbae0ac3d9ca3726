/*
 * Runnable queued by scheduleRefresh that reloads the editor's form when it has no unsaved
 * changes.
 */
package nl.gallafen.train.swing.editor;

class EditorRefreshTask implements Runnable {
	final AbstractItemEditor outer;

	EditorRefreshTask(AbstractItemEditor outer) {
		this.outer = outer;
	}

	public void run() {
		outer.refreshIfNeeded();
	}
}
