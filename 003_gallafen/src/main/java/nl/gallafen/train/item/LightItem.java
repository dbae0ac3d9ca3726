/*
 * Grid item for a light of fixed type, with a replaceable link to a light accessory. The type goes
 * out as an attribute and the accessory as a light reference. Both take part in matchesFields, the
 * accessory by identity.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;
import nl.gallafen.train.xml.ItemFormat;

public final class LightItem extends GridItem {

	private final LightType lightType;
	/**
	 * A volatile holder that setLight swaps whole; a null light stores an empty set rather than
	 * null.
	 */
	private volatile ResourceSet lightRef;

	public LightItem(int x, int y, int gridWidth, int gridHeight, LightType lightType) {
		super(x, y, gridWidth, gridHeight);
		this.lightType = lightType;
		lightRef = ResourceSet.empty();
	}

	public LightType getLightType() {
		return lightType;
	}
	public LightAccessory getLight() {
		return (LightAccessory) lightRef.get();
	}
	public void setLight(LightAccessory light) {
		if (light == null) lightRef = ResourceSet.empty();
		else this.lightRef = light.getResources();
	}

	@Override
	protected boolean matchesFields(Item o) {
		LightItem o2 = (LightItem) o;
		return super.matchesFields(o)
			&& lightType == o2.lightType
			&& getLight() == o2.getLight();
	}

	@Override
	public String getTagName() {
		return "light-item";
	}

	@Override
	protected void writeAttributes(XmlWriter target) {
		super.writeAttributes(target);
		// Written after GridItem's size attributes, and always, unlike the optional sizes.
		target.attribute("type", AttributeReader.nameOfEnum(lightType));
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "light", getLight());
	}

}
