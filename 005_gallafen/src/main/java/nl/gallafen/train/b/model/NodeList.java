/*
 * Wraps an ImmutableList of nodes in an iterable view that hands iteration, filtering and lookups
 * to that list. of returns the shared EMPTY instance for any empty list. Equality compares the
 * element sequences through sameElements, and hashCode comes from the list.
 */
package nl.gallafen.train.b.model;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Node;

public final class NodeList implements Iterable {
	
	public static final NodeList EMPTY = new NodeList(ImmutableList.empty()); 
	
	public static final NodeList of(ImmutableList nodes) {
		if (nodes.isEmpty()) return EMPTY;
		return new NodeList(nodes);
	}

	private final ImmutableList nodes;
	
	private NodeList(ImmutableList nodes) {
		this.nodes = nodes;
	}
	
	public boolean isEmpty() {
		return nodes.isEmpty();
	}
	
	public int size() {
		return nodes.size();
	}
	
	@Override
	public Iterator iterator() {
		return nodes.iterator();
	}
	
	@Override
	public void forEach(Consumer consumer) {
		nodes.forEach(consumer);
	}
	
	public void forEachMatching(Predicate predicate, Consumer consumer) {
		nodes.forEachMatching(predicate, consumer);
	}
	
	public ImmutableList filter(Predicate predicate) {
		return nodes.filter(predicate);
	}
	
	public Node findByAddress(DeviceAddress address) {
		// Matches each node's getAddress against the given address.
		return (Node) nodes.findBy((Function<Node, DeviceAddress>) Node::getAddress, address);
	}
	
	public Node find(Predicate predicate) {
		return (Node) nodes.find(predicate);
	}
	
	@Override
	public int hashCode() {
		return nodes.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || (getClass() != obj.getClass())) return false;
		
		NodeList that = (NodeList) obj;
		return nodes.sameElements(that.nodes);
	}
	
	@Override
	public String toString() {
		return "Nodes: " + nodes;
	}
}
