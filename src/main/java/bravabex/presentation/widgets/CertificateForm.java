/*
 * Edits a Certificate widget. getFormPanel lays out an imports-from combo filled with the
 * exports-to names of the Login widgets in the vignette, a back-button checkbox and a content
 * area, then fills them from the widget being reopened. Each save builds a new Certificate from
 * the three fields for the cached page and position. getExportsTo reads event, so getFormPanel
 * must assign it before building the combo.
 */
package bravabex.presentation.widgets;

import bravabex.models.Page;
import bravabex.models.widgets.Certificate;
import bravabex.models.widgets.Login;
import bravabex.models.widgets.Widget;
import bravabex.presentation.dialogs.CertificateHelpDialog;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Edits a Certificate widget. Changes reach the model through mouseExited, which rebuilds the
 * widget whenever the pointer leaves the panel, and through saveWidget.
 */
public class CertificateForm extends JPanel implements MouseListener, WidgetForm {
	
	private static final long serialVersionUID = 1L;
	
	private JComboBox<String> cmbxImportsFrom;
	private JCheckBox chbxPreventBack;
	private JTextArea txtrHTMLContents;

	private WidgetUIEventSource event;
	
	/**
	 * The widget being reopened, or null for a new one; only populateFields reads it.
	 */
	private Certificate snapShotWidget;
	private int position;
	private String pageID;
	
	public CertificateForm(){}
	
	public JPanel getFormPanel(WidgetUIEventDisplay display, WidgetUIEventSource event) {
		// If reopening an existing widget
		if (display.getWidget() != null) {
			snapShotWidget = (Certificate) display.getWidget();
		}
		
		this.addMouseListener(this);
		this.event = event;
		this.position = display.getPosition();
		this.pageID = display.getParentPage();

		// Initialize form GUI
		this.setLayout(new GridBagLayout());
		// One constraints object is reused for every component, so each add keeps any field that
		// an earlier add changed and did not reset.
		GridBagConstraints gbc = new GridBagConstraints();
		
		// Outer Panel weights
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(5, 5, 5, 0);
		
		// Options
		JPanel optionsPanel = new JPanel(new GridBagLayout());
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.SOUTH;
		this.add(optionsPanel, gbc);

		JLabel lblImportsFrom = new JLabel("Imports from:");
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.BASELINE_TRAILING;
		optionsPanel.add(lblImportsFrom, gbc);

		cmbxImportsFrom = new JComboBox<String>();
		// Names appear in page order and then widget order.
		for (String exp : getExportsTo()) {
			cmbxImportsFrom.addItem(exp);
		}

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 6, 5, 0);
		gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		optionsPanel.add(cmbxImportsFrom, gbc);

		// Prevent back button
		JLabel lblPreventBack = new JLabel("Disable \"back\" button:");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.BASELINE_TRAILING;
		optionsPanel.add(lblPreventBack, gbc);

		chbxPreventBack = new JCheckBox(" ");
		gbc.insets = new Insets(5, 2, 5, 0);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		optionsPanel.add(chbxPreventBack, gbc);

		// Certificate content
		JPanel labelPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.SOUTH;
		this.add(labelPanel, gbc);

		// Open Help dialog
		JLabel lblHelp = new JLabel("<html><a href=\"\">?</a></html>");
		lblHelp.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblHelp.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				// Each click creates a new help dialog with no owner frame.
				new CertificateHelpDialog(null);
			}

			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {}
			
			public void mouseReleased(MouseEvent e) {}
		});
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		labelPanel.add(lblHelp, gbc);

		JLabel lblContent = new JLabel("Content:");
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		labelPanel.add(lblContent, gbc);

		txtrHTMLContents = new JTextArea();
		txtrHTMLContents.setColumns(50);
		txtrHTMLContents.setRows(8);
		txtrHTMLContents.setLineWrap(true);
		txtrHTMLContents.setWrapStyleWord(true);

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTH;
		// The empty row 2 takes no space in the grid, so the content area sits directly below
		// labelPanel.
		add(txtrHTMLContents, gbc);

		// Runs last, once every field exists.
		populateFields();

		return this;
	}

	/**
	 * Does nothing for a new widget. For a reopened one, it selects the matching import name (the
	 * combo keeps its default when none matches) and copies the flag and the content.
	 */
	private void populateFields() {
		if (snapShotWidget != null) {
			// Populate import selection
			for (String s : getExportsTo()) {
				if (s.equals(snapShotWidget.getImportsFrom()))
					cmbxImportsFrom.setSelectedItem(s);
			}

			chbxPreventBack.setSelected(snapShotWidget.getPreventBack());

			txtrHTMLContents.setText(snapShotWidget.getContent());
		}
	}

	/**
	 * Duplicates are kept; with no Login widgets, the list and the combo stay empty.
	 */
	private List<String> getExportsTo() {
		LinkedList<String> list = new LinkedList<String>();
		for (Page p : event.getVignette().getPages()) {
			for (Widget w : p.getWidgets()) {
				if (w instanceof Login) {
					list.add(((Login) w).getExportsTo());
				}
			}
		}

		return list;
	}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	@Override
	public boolean saveWidget() {
		// Passing null works because mouseExited never reads its event argument.
		mouseExited(null);
		return true;
	}

	@Override
	public void cancelChanges() {
	}

	@Override
	public boolean restoreState(Widget widget) {
		return false;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {
		// Always builds a new Certificate rather than editing the snapshot; the selected item is
		// null when the combo is empty.
		Certificate c = new Certificate(position, pageID);
		c.setImportsFrom((String) cmbxImportsFrom.getSelectedItem());
		c.setPreventBack(chbxPreventBack.isSelected());
		c.setContent(txtrHTMLContents.getText());
		
		// Marked as initialized and not a placeholder, whatever the content is.
		c.setPlaceHolder(false);
		c.setInitialized(true);
		event.createWidget(c, pageID, position, true);
	}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}
}
