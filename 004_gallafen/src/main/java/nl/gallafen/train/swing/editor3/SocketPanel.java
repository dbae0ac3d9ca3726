/*
 * Collects the settings of a remote socket connection, namely host, port, network interface and
 * timeout, in a form panel that the constructor builds once. Each getter and setter passes
 * straight through to its field, so the panel keeps no copy of the values. On deactivation the
 * list of network interfaces is loaded again, and a message is shown if that fails.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.io.NetworkInterfaceInfo;
import nl.gallafen.swing.BaseController;
import nl.gallafen.swing.UserInterface;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.train.control.Host;
import nl.gallafen.train.swing.settings.HostField;
import nl.gallafen.train.swing.settings.network.InterfaceChooser;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.common.Messages;

/**
 * A BaseController subclass that contains a set of fields to control the location of the remote socket
 */
public final class SocketPanel extends BaseController
{
    private final JPanel panel;
    private final HostField hostField;
    private final FontSizeChooser portField;
    private final SpinnerPanel timeoutField;
    private final InterfaceChooser networkSelector;


    public SocketPanel(UserInterface owner)
    {
        super(owner);

        this.panel = new JPanel();
        this.hostField = new HostField("interface.socket.host", "", 32);
        this.portField = FontSizeChooser.ofNamed("interface.socket.port", 15471);
	this.timeoutField = new SpinnerPanel("interface.socket.timeout", 100, 30000, 100, 2000, TimeUnit2.MS);

        this.networkSelector = new InterfaceChooser();

	buildLayout();
    }


    public JComponent getComponent() { return this.panel; }


    private void buildLayout()
    {
        FormLayout layout = new FormLayout("right:default, 4dlu, left:default, 4dlu, left:default:grow");
        // The builder fills this.panel itself, which is the component getComponent returns.
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this.panel);
        builder.setDefaultDialogBorder();

        // The host field spans three columns (component, gap and growing column), so it takes the
        // full width of its row.
        builder.append(this.hostField.getLabel()); builder.append(this.hostField.getComponent(), 3);
        builder.append(this.portField.getLabel()); builder.append(this.portField.getComponent());
        builder.nextLine();
        builder.append(this.networkSelector.getLabel());
	builder.append(this.networkSelector.getComponent());

	builder.nextLine();
	builder.append(this.timeoutField.getLabel());
	builder.append(this.timeoutField.getComponent());
    }


    @Override
    public void onDeactivate()
    {
        // The interface list is loaded again on every deactivation; a false result only shows the
        // error message.
        if (!this.networkSelector.loadInterfaces())
	{
	    super.showMessage(Messages.get("main.error.interface.network"));
	}
    }


    /**
     * The host as the field's text, next to the Host object that getHostValue gives.
     */
    public String getHost() { return this.hostField.getHostText(); }
    public void setHost(String host) { this.hostField.setHostText(host); }
    public Host getHostValue() { return this.hostField.getHost(); }
    public void setHostValue(Host host) { this.hostField.setHost(host); }


    public void setNetworkSelected(boolean selected)
    {
        // Only enables or disables the interface chooser.
        this.networkSelector.setEnabled3(selected);
    }


    public NetworkInterfaceInfo getProtocol()
    {
        return (NetworkInterfaceInfo) this.networkSelector.getValue(); 
    }


    public void setProtocol(NetworkInterfaceInfo info)
    {
        this.networkSelector.setValue(info);
    }


    public int getPort() { return this.portField.getValue(); }
    public void setPort(int port) { this.portField.setValue(port); }


    public int getTimeout() { return this.timeoutField.getValue(); }
    public void setTimeout(int timeout) { this.timeoutField.setValue(timeout); }
}
