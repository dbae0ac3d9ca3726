package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.Option;
import nl.gallafen.train.model.OptionHolder;
import nl.gallafen.train.model.ProfileType;

/**
 * Icon of a profile type, 16 by 16; it keeps the type it is set to and paints a blank
 * placeholder.
 */
public final class ProfileIcon implements Icon {
	private ProfileType profileType;
	
	public ProfileIcon() {
	}
	
	public ProfileType getProfileType() {
		return profileType;
	}
	
	public void setProfileType(ProfileType profileType) {
		this.profileType = profileType;
	}
	
	/**
	 * Takes the profile type the holder holds; a holder of another option leaves the type as it
	 * was.
	 */
	public void update(OptionHolder holder) {
		Option option = holder.getOption();
		if (option instanceof ProfileType) {
			setProfileType((ProfileType) option);
		}
	}
	
	@Override
	public int getIconWidth() {
		return 16;
	}
	
	@Override
	public int getIconHeight() {
		return 16;
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		// No image: the area stays blank.
	}
}
