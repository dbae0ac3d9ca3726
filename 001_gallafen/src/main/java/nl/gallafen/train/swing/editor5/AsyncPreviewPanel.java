/*
 * Base for form panels that build a preview in a PreviewWorker: load stores the item, cancels any
 * pending worker and starts one that calls buildPreview, whose non-null result goes to
 * applyPreview; a null item or value clears the preview at once.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.LayoutManager;
import java.util.concurrent.Future;

import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.selector.FormPanel;

public abstract class AsyncPreviewPanel extends FormPanel implements ValueEditor {

	private FileLocation currentItem;
	private Future pendingTask;
	
	protected AsyncPreviewPanel(LayoutManager layout) {
		super(layout);
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public final FileLocation getPath() {
		return this.currentItem;
	}

	public abstract void clearPreview();

	@Override
	public final void load(FileLocation item, Object value) {
		// Set before the worker starts, so a worker finishing for an older item finds a different
		// path and drops its result.
		this.currentItem = item;
		if (item != null && value != null) {
			if (this.pendingTask != null) {
				this.pendingTask.cancel(true);
			}
			this.pendingTask = new PreviewWorker(this, "LayoutPreview", item, value).execute();
		}
		else {
			clearPreview();
		}
	}

	final void clearPendingTask() {
		this.pendingTask = null;
	}

	protected abstract Object buildPreview(FileLocation item, Object source);

	protected abstract void applyPreview(Object task);
	
}
