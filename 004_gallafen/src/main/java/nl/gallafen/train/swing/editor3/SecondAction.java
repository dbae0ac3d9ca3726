/*
 * Swing action, labelled with the given name, that asks its BlockPanel to insert a relay whenever
 * it is triggered.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SecondAction extends AbstractAction {

		
		private static final long serialVersionUID = -7515882072101271646L;
		final BlockPanel owner;

		SecondAction(final BlockPanel blockOwner, final String localizedName) {
			super(localizedName);
			this.owner=blockOwner;
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			owner.insertRelay();
		}

	}
