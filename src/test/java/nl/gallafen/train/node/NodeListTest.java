package nl.gallafen.train.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import nl.gallafen.train.model.Identifier;
import org.junit.Test;

public class NodeListTest {

	@Test
	public void nodesAddedAfterAReadAreSortedTogetherWithTheOldOnes() {
		NodeList list = new NodeList();
		Node five = Node.of(Identifier.of(5), Collections.emptyMap());
		Node one = Node.of(Identifier.of(1), Collections.emptyMap());
		Node three = Node.of(Identifier.of(3), Collections.emptyMap());
		list.add(five);
		list.add(one);
		assertSame(one, list.getSorted().get(0));
		list.add(three);
		assertEquals(3, list.getSorted().size());
		assertSame(three, list.getSorted().get(1));
		assertSame(five, list.findByAddress(Identifier.of(5)));
	}
}
