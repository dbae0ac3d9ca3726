/*
 * Button bar hooks on the owning RouteEditorPanel: append calls addElement, insert calls
 * copyElement and remove calls deleteElement.
 */
package nl.gallafen.train.swing.editor3;

class ZoomActionAdapter extends ButtonBarPanel {
	final RouteEditorPanel owner;
	ZoomActionAdapter(RouteEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	protected void onAppend() {
		this.owner.addElement();
	}

	@Override
	protected void onInsert() {
		this.owner.copyElement();
	}

	@Override
	protected void onRemove() {
		this.owner.deleteElement();
	}
}
