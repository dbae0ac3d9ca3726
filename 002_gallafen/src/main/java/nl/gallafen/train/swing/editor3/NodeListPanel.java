package nl.gallafen.train.swing.editor3;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.train.device.ControlInterface;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;

/**
 * Lists the nodes that an interface reports in its device data, one line per node.
 */
final class NodeListPanel extends JPanel {

    private NodeListPanel(NodeGroup group) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        if (!group.getName().isEmpty()) {
            add(new JLabel(group.getName()));
        }
        for (Object o : group.getNodes()) {
            final Node node = (Node) o;
            // Each line shows the node's name followed by its address, e.g. "Booster (12)".
            add(new JLabel(node.getName() + " (" + node.getAddress() + ")"));
        }
    }

    /**
     * @return a panel listing the nodes of the interface's device data
     */
    static JComponent createFor(ControlInterface device) {
        return new NodeListPanel(device.getDeviceData());
    }
}
