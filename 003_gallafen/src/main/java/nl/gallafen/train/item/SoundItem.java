/*
 * Grid item for a sound of fixed type, with a replaceable link to a sound configuration. The type
 * goes out as an attribute and the configuration as a sound reference. Both take part in
 * matchesFields, the configuration by identity.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

public final class SoundItem extends GridItem {

	private final SoundType soundType;
	/**
	 * A volatile holder that setSound swaps whole; a null sound stores an empty set.
	 */
	private volatile ResourceSet soundRef;

	public SoundItem(int x, int y, int gridWidth, int gridHeight, SoundType soundType) {
		super(x, y, gridWidth, gridHeight);
		this.soundType = soundType;
		soundRef = ResourceSet.empty();
	}

	public SoundType getSoundType() {
		return soundType;
	}

	public SoundConfig getSound() {
		return (SoundConfig) soundRef.get();
	}
	public void setSound(SoundConfig sound) {
		if (sound == null) soundRef = ResourceSet.empty();
		else this.soundRef = sound.getResources();
	}

	@Override
	protected boolean matchesFields(Item o) {
		SoundItem o2 = (SoundItem) o;
		return super.matchesFields(o)
			&& soundType == o2.soundType
			&& getSound() == o2.getSound();
	}

	@Override
	public String getTagName() {
		return "sound-item";
	}

	@Override
	protected void writeAttributes(XmlWriter target) {
		super.writeAttributes(target);
		// The type attribute is always written, following GridItem's optional size attributes.
		target.attribute("type", AttributeReader.nameOfEnum(soundType));
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "sound", getSound());
	}

}
