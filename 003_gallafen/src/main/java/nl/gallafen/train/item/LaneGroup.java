/*
 * Lane that wraps a turnout through the turnout's resource set. Equality and hashing follow the
 * identity of that set, so two LaneGroups holding the same ResourceSet object are equal. The lane
 * writes itself as a lane tag named after the turnout.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

public final class LaneGroup implements LaneElement {


	private final ResourceSet handle;

	public LaneGroup(Turnout group) {
		super();
		// A null turnout is stored as an empty set instead of null.
		handle = group != null ? group.getResources(): ResourceSet.empty();
	}

	public Turnout getGroup() {
		return fetchGroup();
	}
	public Turnout fetchGroup() {
		return (Turnout) handle.get();
	}

	@Override
	public Turnout getElement() {
		return getGroup();
	}

	@Override
	public int hashCode() {
		return handle.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		LaneGroup o = (LaneGroup) obj;
		return sameHandle(o);
	}

	public final boolean sameHandle(LaneGroup o) {
		return handle == o.handle;
	}

	@Override
	public String toString() {
		return "LaneGroup: " + fetchGroup();
	}

	@Override
	public String getTagName() {
		return "lane";
	}

	@Override
	public void writeTo(XmlWriter target) {
		Turnout group = fetchGroup();
		target.beginTag(getTagName());
		// The name attribute is skipped when the set yields no turnout.
		if (group != null)
			target.attribute("name", group.getName());
		target.closeStartTag();
	}

}
