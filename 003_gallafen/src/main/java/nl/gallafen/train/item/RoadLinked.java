/*
 * Road items take their connection from their lane; implementers supply getLaneElement.
 */
package nl.gallafen.train.item;

public interface RoadLinked extends Connected {

	LaneElement getLaneElement();

	@Override
	default Group getConnection() {
		return getLaneElement();
	}

}
