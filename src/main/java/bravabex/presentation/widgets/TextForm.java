/*
 * Edits a text widget in a Swing panel. getFormPanel lays out a label, a wrapping text area
 * prefilled from the displayed widget and a Cancel button, and records the page ID and position
 * the widget occupies. Each time the mouse leaves the panel, mouseExited builds a new Text from
 * the area's contents and hands it to the event source, so edits are published as they happen
 * rather than through a save action. Cancel republishes the widget captured when the form opened,
 * then asks the event source to cancel at that slot.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.Text;
import bravabex.models.widgets.Widget;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TextForm extends JPanel implements MouseListener, WidgetForm {

	private static final long serialVersionUID = 1L;
	private WidgetUIEventSource event;
	/**
	 * Widget as it was when the form opened. It stays null when the display carried no widget, and
	 * it is what Cancel sends back.
	 */
	private Text snapShotWidget;
	
	private JTextArea txtrEnterText;
	private int position;
	private String pageID;
	
	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display, WidgetUIEventSource event) {
		if (display.getWidget() != null)
			snapShotWidget = (Text) display.getWidget();
		addMouseListener(this);
		this.event = event;
		position = display.getPosition();
		pageID = display.getParentPage();
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{244};
		gridBagLayout.rowHeights = new int[]{83, 14, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0};
		// One column and three real rows. The trailing zero height and Double.MIN_VALUE weight
		// follow the usual GridBagLayout pattern, so only row 2 (weight 1.0) takes extra height
		// and pushes the SOUTH-anchored button row to the bottom.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JLabel lblAddYourText = new JLabel("Add your text:");
		GridBagConstraints gbc_lblAddYourText = new GridBagConstraints();
		gbc_lblAddYourText.insets = new Insets(0, 0, 5, 0);
		gbc_lblAddYourText.gridx = 0;
		gbc_lblAddYourText.gridy = 0;
		add(lblAddYourText, gbc_lblAddYourText);
		
		txtrEnterText = new JTextArea();
		if(display.getWidget() != null) {
			Text t = (Text)display.getWidget();
			txtrEnterText.setText(t.getContent());
		}
		
		txtrEnterText.setColumns(50);
		txtrEnterText.setRows(4);
		txtrEnterText.setLineWrap(true);
		txtrEnterText.setWrapStyleWord(true);
		GridBagConstraints gbc_txtrEnterText = new GridBagConstraints();
		gbc_txtrEnterText.insets = new Insets(0, 0, 5, 0);
		gbc_txtrEnterText.gridx = 0;
		gbc_txtrEnterText.gridy = 1;
		add(txtrEnterText, gbc_txtrEnterText);
		
		JPanel buttonPane = new JPanel();
		GridBagConstraints gbc_buttonPane = new GridBagConstraints();
		gbc_buttonPane.anchor = GridBagConstraints.SOUTH;
		gbc_buttonPane.gridx = 0;
		gbc_buttonPane.gridy = 2;
		add(buttonPane, gbc_buttonPane);
		
		JButton btnCancelVignette = new JButton("Cancel");
		btnCancelVignette.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Publishing the snapshot first puts the original widget back at this page and
				// position, replacing what mouseExited pushed, before the cancel is signalled.
				event.createWidget(snapShotWidget, pageID, position, true);
				event.cancelWidget(display.getParentPage(), display.getPosition());
			}
		});
		buttonPane.add(btnCancelVignette);
		
		return this;
	}
	
	/**
	 * The result is always marked initialized and not a placeholder, even when widgetText is
	 * empty. It reuses the page ID and position stored by getFormPanel, so it depends on that
	 * method having run.
	 */
	public void createTextWidget(String widgetText) {
		Text t = new Text(widgetText, position, pageID);
		t.setPlaceHolder(false);
		t.setInitialized(true);
		event.createWidget(t, pageID, position, true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		createTextWidget(txtrEnterText.getText());
	}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	@Override
	public boolean saveWidget() {
		return false;
	}

	@Override
	public void cancelChanges() {
		
	}

	@Override
	public boolean restoreState(Widget widget) {
		return false;
	}
	
}
