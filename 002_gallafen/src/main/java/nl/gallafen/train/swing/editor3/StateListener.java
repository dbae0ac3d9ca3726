/*
 * Mode binding that applies the owning panel's decoder type preset to a bound field, and applies
 * only when that type has a preset value.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.BindableField;

class StateListener implements ModeBinding {

	final TurntablePanel owner;
	StateListener(TurntablePanel owner) {
		this.owner = owner;
	}
	@Override
	public boolean isApplicable() {
		return owner.getState().hasPresetValue();
	}
	@Override
	public void apply(final BindableField target) {
		target.applyPreset(owner.getState().getPresetValue());
	}
}
