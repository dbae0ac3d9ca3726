package nl.gallafen.train.control.command;

import nl.gallafen.train.control.ControllerCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.util.entry.Entry;

/**
 * Commands for the interface itself: track power on (GO) or off (STOP), and a refresh of its
 * state.
 */
public enum InterfaceCommand implements ControllerCommand {
	GO {
		@Override
		public void dispatch(ControllerListener l) {
			l.onError();
		}
	},
	STOP {
		@Override
		public void dispatch(ControllerListener l) {
			l.onResume();
		}
	},
	REFRESH {
		@Override
		public void dispatch(ControllerListener l) {
			l.onWarning();
		}
	};

	@Override
	public boolean matches(Entry entry) {
		return entry == this;
	}

	/**
	 * GO and STOP both set the track power, so a newer one replaces an older one.
	 */
	@Override
	public boolean matchesTarget(Entry entry) {
		if (entry instanceof InterfaceCommand) {
			return entry == this || (this != REFRESH && entry != REFRESH);
		}
		return false;
	}

	@Override
	public void describe(StringBuilder sb) {
		sb.append("Interface: ");
		sb.append(name());
	}
}
