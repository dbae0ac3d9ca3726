/*
 * Names a set of member entities that can be looked up by device address through an IndexedList
 * keyed on each member's address. The factories return the shared EMPTY instance when there is
 * neither a name nor a member.
 */
package nl.gallafen.train.b.model;

import java.util.List;

import nl.gallafen.collection.IndexedList;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.DeviceAddress;

public final class Group {
	
	public static final Group EMPTY = new Group("", ImmutableList.empty());
	
	public static Group of(String name) {
		if (name.isEmpty()) return EMPTY;
		return new Group(name, ImmutableList.empty());
	}
	
	public static Group ofMember(String name, Entity member) {
		// A null member falls back to of, so ofMember("", null) also yields EMPTY.
		if (member == null) return of(name);
		return new Group(name, ImmutableList.of(member));
	}
	
	public static Group ofMembers(String name, ImmutableList members) {
		if (name.isEmpty() && members.isEmpty()) return EMPTY;
		return new Group(name, ImmutableList.copyOfList((List) members));
	}
	
	private final String name;
	private final IndexedList members;
	
	private Group(String name, ImmutableList members) {
		this.name = name;
		this.members = IndexedList.of(members, member -> ((Entity) member).getAddress());
	}

	public boolean isEmpty() {
		return name.isEmpty() && getMembers().isEmpty();
	}

	public String getName() {
		return name;
	}

	public ImmutableList getMembers() {
		return members.getItems();
	}
	
	public Entity findMember(DeviceAddress address) {
		return (Entity) members.findByKey(address);
	}
	
	@Override
	public String toString() {
		return name;
	}
}
