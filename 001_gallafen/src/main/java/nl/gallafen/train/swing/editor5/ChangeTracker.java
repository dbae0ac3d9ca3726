package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.ChangeNotifier;

class ChangeTracker extends ChangeNotifier {
	
	private static final long serialVersionUID = 4186885724101734843L;
	
	final ChangeAwarePanel owner;
	
	ChangeTracker(ChangeAwarePanel owner, Object source) {
		super(source);
		this.owner = owner;
	}

	@Override
	protected boolean shouldFire() {
		// while this component is not active, changes are not notified
		return this.owner.isActive();
	}

	@Override
	public void onFire() {
		// Forwards every fired change to the owner's state hook.
		this.owner.onStateChanged();
	}
	
}
