package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerCommand;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.entry.AbstractEntry;
import nl.gallafen.util.entry.Entry;

/**
 * Base for commands that target an accessory
 */
public abstract class TrackCommand extends AbstractEntry implements ControllerCommand {
	protected final TrackElement elementName;
	
	public TrackCommand(TrackElement elementName) {
		this.elementName = elementName;
	}
	
	/**
	 * Needs the exact same runtime class and the same accessory instance, so any two commands of
	 * one kind for one accessory share a target.
	 */
	@Override
	public boolean matchesTarget(Entry e) {
		if (getClass() == e.getClass()) {
			return elementName == ((TrackCommand)e).elementName;
		}
		
		return false;
	}
	
	/**
	 * Subclasses call this first and then append their own fields after it.
	 */
	@Override
	public void describe(StringBuilder sb) {
		sb.append("Accessory: ");
		sb.append(elementName.getName());
	}
}
