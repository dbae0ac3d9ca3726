/*
 * Lets IntersectionAdapter handle each collection event first, then forwards it to the
 * IntersectionEditor. An added or removed intersection goes to onItemAdded or onItemRemoved, and a
 * cleared collection goes to onModelChanged so the editor reloads as a whole.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.swing.table.adapter.IntersectionAdapter;
import nl.gallafen.train.swing.table.model.NameDescriptionTable;

class IntersectionPresenter extends IntersectionAdapter {
	final IntersectionEditor editor;

	IntersectionPresenter(final IntersectionEditor e, final NameDescriptionTable t) {
		super(t);

		editor = e;
	}

	@Override
	protected void onAdded(final ControlCollection m, final Intersection c) {
		super.onAdded(m, c);

		editor.onItemAdded(c);
	}

	@Override
	protected void onRemoved(final ControlCollection m, final Intersection c) {
		super.onRemoved(m, c);

		editor.onItemRemoved(c);
	}

	@Override
	protected void onCleared(final ControlCollection m) {
		super.onCleared(m);

		editor.onModelChanged();
	}
}
