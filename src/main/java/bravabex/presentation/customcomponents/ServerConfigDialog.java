/*
 * Modal dialog where the user picks a host and port, starts or stops the vignette preview server
 * through BusinessLogic and DialogHelper, and opens the preview in a browser. A read-only field
 * shows the URL, rebuilt from the host and port text on every key event in either box. The started
 * flag is the one piece of shared state. The start and stop handlers set it, setEnabledStates
 * turns it into which controls are usable, and the URL field refuses to open anything while it is
 * false.
 */
package bravabex.presentation.customcomponents;

import bravabex.bll.BusinessLogic;
import bravabex.presentation.DialogHelper;
import bravabex.preview.VignetteServerException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog to configure vignette server 
 *
 */
public class ServerConfigDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Instructions shown at the top of the dialog
	 */
	private static final String INSTRUCT_STING = "<html><div style=\"width:280px;\">" 
			+ "This feature allows users to connect and view your vignette without deploying on a server." 
			+ " Simply click start below to start the server, and instruct users to navigate to the URL"
			+ " below in their browser.</div></html>";

	
	/**
	 * Format of the URL to connect to (host, port)
	 */
	private static final String URL_FORMAT = "http://%s:%s/v/";
	
	/**
	 * Text box containing the URL
	 */
	private JTextField urlText;
	
	/**
	 * Port number text box
	 */
	private JTextField port;
	
	
	/**
	 * Host text the server binds to, prefilled with the local host address and checked by name
	 * resolution before the server starts.
	 */
	private JTextField host;
	
	/**
	 * {@link BusinessLogic} to start and stop server
	 */
	private final BusinessLogic logic;
	
	/**
	 * If server has been started
	 */
	private boolean started;
	
	/**
	 * Button to start server
	 */
	private JButton start;
	/**
	 * Button to stop server
	 */
	private JButton stop;
	
	/**
	 * Creates the dialog
	 * 
	 * @param owner Parent component
	 * @param businessLogic Reference to business logic for starting server
	 */
	public ServerConfigDialog(Component owner, BusinessLogic businessLogic) {
		this.logic = businessLogic;
		
		setTitle("Configure Vignette Server");
		this.setModal(true);
		this.setSize(new Dimension(400, 300));
		this.setResizable(true);
				
		// Placed after setSize so the centring uses the final 400 by 300 size.
		this.setLocationRelativeTo(owner);
		
		this.setLayout(new BorderLayout());
		
		// Layout
		JPanel form = new JPanel(new BorderLayout());
		form.setBorder(new EmptyBorder(5, 5, 5, 5));
		JPanel hostNPort = new JPanel(new FlowLayout());
		
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		start = new JButton("Start");
		stop = new JButton("Stop");
		// Nothing runs yet, so only Start is usable; from here on setEnabledStates keeps Start and
		// Stop opposite.
		stop.setEnabled(false);
		
		JButton close = new JButton("Close");
		buttons.add(start);
		buttons.add(stop);
		buttons.add(close);
				
		
		JLabel hostLabel = new JLabel("Bind to host:");
		host = new JTextField(10);
		host.setToolTipText("The host to bind the server to."); 
		try {
			InetAddress local = InetAddress.getLocalHost();
			// getLocalHost can throw when the machine name does not resolve, and the catch below
			// handles that case.
			host.setText(local.getHostAddress());
		}
		catch (Exception e) {
			// If the we can't get the local host for whatever reason, set as unknown
			host.setText("unknown");
		}
		
		JLabel portLabel = new JLabel("Port:");
		port = new JTextField(5);
		port.setToolTipText("The port number to bind the server to. Must be unused and allowed through your firewall.");
		// Default port; Start accepts it only after it parses as an int between 1 and 65535.
		port.setText("39228");
				
		hostNPort.add(hostLabel);
		hostNPort.add(host);
		hostNPort.add(portLabel);
		hostNPort.add(port);
		
		JLabel instructions = new JLabel(INSTRUCT_STING);
		
		form.add(instructions, BorderLayout.NORTH);
		form.add(hostNPort, BorderLayout.CENTER);
		
		JPanel url = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		urlText = new JTextField("");
		// Not editable because the field acts as a link, styled blue with a hand cursor, and its
		// click handler opens the preview.
		urlText.setEditable(false);
		urlText.setBorder(new EmptyBorder(0,0,10,0));
		urlText.setToolTipText("Url to connect to once the server has been started");
		url.add(urlText);
		urlText.setForeground(Color.blue);
		urlText.setCursor(new Cursor(Cursor.HAND_CURSOR));
		urlText.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent event) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent event) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent event) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent event) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent event) {
				// started is set only by the Start and Stop handlers, so clicking before a
				// successful start just shows an error.
				if (!started) {
					JOptionPane.showMessageDialog(ServerConfigDialog.this, 
							"Server not started.", "Vignette Server", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				URL vigPreview;
				try {
					// The address that gets opened comes from the business logic, not from the
					// text shown in urlText.
					vigPreview =  logic.getPreviewURL();
				} catch (VignetteServerException e) {
					DialogHelper.handleVignetteServerException(ServerConfigDialog.this, e);
					return;
				}
				
				// Uses the platform browser when the Desktop API supports browsing; otherwise it
				// falls back to running xdg-open.
				if( Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) ) {
					try {
						Desktop.getDesktop().browse(vigPreview.toURI());
					} catch(IOException e) {
						DialogHelper.handleIOException(ServerConfigDialog.this, e);
					}
					catch (URISyntaxException e) {
						e.printStackTrace();
						return;
					}
				} else {
					Runtime runtime = Runtime.getRuntime();
					try {
						// exec(String) splits the command on whitespace, so the URL is passed as
						// the single argument after xdg-open.
						runtime.exec("xdg-open " + vigPreview.toString());
					} catch (IOException e) {
						DialogHelper.handleIOException(ServerConfigDialog.this, e);
						return;
					}
				}

			}
		});
		
		form.add(url, BorderLayout.SOUTH);
		
		// Add the buttons to the bottom, and the form to the center
		this.add(buttons, BorderLayout.SOUTH);
		this.add(form, BorderLayout.CENTER);
		// Fills the URL field once for the prefilled host and port, before any key event has
		// fired.
		redoUrl();
		
		// Define actionlisteners
		// Start button - validate host and port, then start the server
		start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Integer portNum = null;
				String hostStr = host.getText();
				try {
					// Text that does not parse as an int is rejected here, including empty text.
					portNum = Integer.parseInt(port.getText()); 
				}
				catch (NumberFormatException e) {
					DialogHelper.handleValidationError(ServerConfigDialog.this, "Port must be a number between 1 and 65535.");
					return;
				}
				// Parsing alone lets through 0, negatives and values over 65535, and this check
				// limits the result to valid ports: 70000 or 0 is rejected, while 39228 passes.
				if (portNum < 1 || portNum > 65535) {
					DialogHelper.handleValidationError(ServerConfigDialog.this, "Port must be a number between 1 and 65535.");
					return;
				}
				
				
				try {
					// Resolves the host text only to validate it; the result is discarded, and the
					// original text, not the resolved address, is passed to the server.
					InetAddress.getByName(hostStr);
				} catch (UnknownHostException e) {
					DialogHelper.handleValidationError(ServerConfigDialog.this, "Host must be a valid hostname or IP address.");
					return;
				}
				
				
				// started takes DialogHelper's result, so a failed start leaves the host, port and
				// Start button editable for another try.
				started = DialogHelper.startVignetteServer(ServerConfigDialog.this, logic, hostStr, portNum, false);
				setEnabledStates();
			}
		});
		
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				try {
					// started is cleared only after a successful stop; if stopping throws, the
					// dialog still treats the server as running and Stop stays enabled.
					logic.stopVignettePreview();
					started = false;
					setEnabledStates();
				} catch (VignetteServerException e) {
					DialogHelper.handleVignetteServerException(ServerConfigDialog.this, e);
				}			
			}
		});
		
		// Close button - simply canel the dialog
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disposes the dialog without calling stopVignettePreview, so a running server
				// keeps running after Close.
				ServerConfigDialog.this.dispose();
			}
		});
		
		// Swing calls key listeners before the field inserts the typed character. keyPressed and
		// keyTyped therefore still see the old text, and keyReleased is the call that shows the
		// edited value.
		KeyListener keyList = new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent event) {
				redoUrl();
				
			}
			
			@Override
			public void keyReleased(KeyEvent event) {
				redoUrl();
				
			}
			
			@Override
			public void keyPressed(KeyEvent event) {
				redoUrl();
				
			}
		};
		
		host.addKeyListener(keyList);
		port.addKeyListener(keyList);
		
		setFocusable(true);
	}
	
	/**
	 * Regenerates URL based on UI elements
	 */
	private void redoUrl() {
			// Both texts go into the format unchecked, so an empty or non-numeric port still
			// yields URL text; validation happens only when Start is pressed.
			urlText.setText(String.format(URL_FORMAT, host.getText(), port.getText()));
			urlText.revalidate();
			urlText.repaint();
	}
	
	/**
	 * Enables and disables buttons
	 */
	private void setEnabledStates() {
		// Start and Stop always have opposite states, and host and port are locked while running
		// so the shown URL keeps matching the bound server.
		stop.setEnabled(started);
		start.setEnabled(!started);
		host.setEnabled(!started);
		port.setEnabled(!started);
	}
}
