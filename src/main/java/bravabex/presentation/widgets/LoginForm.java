/*
 * Builds a GridBagLayout editor for a Login widget at one position of a page, filled from the
 * display's widget if there is one. getFormPanel must run first: it creates the fields and stores
 * the event source, page and position that mouseExited needs. Each time the pointer leaves the
 * panel, mouseExited builds a new Login from the current field values and hands it to the event
 * source with createWidget. The model's widget is therefore replaced by a new object rather than
 * updated in place.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.Login;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.helpers.LoginField;
import bravabex.presentation.customcomponents.LoginPanel;
import bravabex.presentation.dialogs.LoginAndCertHTML;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits a Login widget: its input fields, the name its answers are exported to, its intro HTML
 * and its error prompt. Changes reach the model through mouseExited, which rebuilds the widget
 * whenever the pointer leaves the panel.
 */
public class LoginForm extends JPanel implements MouseListener, WidgetForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Matches each character that is not an ASCII letter or digit. populateFields replaces each
	 * match with an underscore, so the default export name holds only letters, digits, underscores
	 * and the hyphen it adds.
	 */
	private static final String SAFE_NAME_PATTERN = "[^A-Za-z0-9]";

	private JTextField txtExportsTo;
	private JCheckBox chbxCustomFormatting;
	private JTextArea txtrIntro;
	private JTextArea txtQuestionPrompt;
	private LoginPanel loginPanel;

	private WidgetUIEventSource event;

	private Login snapShotWidget;
	private int position;
	private String pageID;

	public LoginForm(){}

	/**
	 * Without an existing widget, the fields start with one blank input, the default intro and an
	 * export name made from the page and position.
	 */
	public JPanel getFormPanel(WidgetUIEventDisplay display, WidgetUIEventSource event) {
		if (display.getWidget() != null) {
			// The cast has no check, so the display must carry a Login or no widget at all.
			snapShotWidget = (Login) display.getWidget();
		}

		// The form listens to its own mouse events, and mouseExited is the only handler that does
		// anything.
		this.addMouseListener(this);
		this.event = event;
		this.position = display.getPosition();
		this.pageID = display.getParentPage();

		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		this.add(new JLabel("Exports to:"), gbc);
		txtExportsTo = new JTextField(20);
		gbc.gridx = 1;
		this.add(txtExportsTo, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		this.add(new JLabel("Custom formatting:"), gbc);
		chbxCustomFormatting = new JCheckBox(" ");
		gbc.gridx = 1;
		this.add(chbxCustomFormatting, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		this.add(new JLabel("Intro:"), gbc);
		txtrIntro = new JTextArea(8, 50);
		txtrIntro.setLineWrap(true);
		txtrIntro.setWrapStyleWord(true);
		gbc.gridx = 1;
		this.add(new JScrollPane(txtrIntro), gbc);

		gbc.gridx = 0;
		gbc.gridy = 3;
		this.add(new JLabel("Error prompt:"), gbc);
		txtQuestionPrompt = new JTextArea(3, 50);
		txtQuestionPrompt.setLineWrap(true);
		txtQuestionPrompt.setWrapStyleWord(true);
		gbc.gridx = 1;
		this.add(new JScrollPane(txtQuestionPrompt), gbc);

		// Starts from an empty list when there is no widget or the widget has no fields. Otherwise
		// the widget's own list goes to LoginPanel.
		ArrayList<LoginField> fields = new ArrayList<LoginField>();
		if (snapShotWidget != null && snapShotWidget.getFields() != null) {
			fields = snapShotWidget.getFields();
		}
		loginPanel = new LoginPanel(fields);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		this.add(loginPanel, gbc);

		// Must come after every text component has been created, since populateFields writes into
		// them.
		populateFields();

		return this;
	}

	private void populateFields() {
		String exportsTo = null;
		String intro = null;
		if (snapShotWidget != null) {
			exportsTo = snapShotWidget.getExportsTo();
			intro = snapShotWidget.getLoginIntro();
			chbxCustomFormatting.setSelected(snapShotWidget.getCustomFormatting());
			txtQuestionPrompt.setText(snapShotWidget.getQuestionPrompt());
		}
		if (exportsTo == null || exportsTo.isEmpty()) {
			// The default export name is the page ID with unsafe characters replaced, a hyphen,
			// then the position. For example, page "Page 1" at position 2 gives "Page_1-2".
			exportsTo = String.format("%s-%d", pageID.replaceAll(SAFE_NAME_PATTERN, "_"), position);
		}
		txtExportsTo.setText(exportsTo);
		// An empty intro is kept as it is; only a null one gets the default login HTML.
		txtrIntro.setText(intro == null ? new LoginAndCertHTML().getLogin_html() : intro);
	}

	/**
	 * @return the inputs of the login panel, an unset restriction taken as "default"
	 */
	private ArrayList<LoginField> getFields() {
		ArrayList<LoginField> fields = new ArrayList<LoginField>();
		for (LoginPanel.LoginFieldForm form : loginPanel.getFields()) {
			// For example, a field with no restriction chosen becomes a LoginField with
			// restriction "default".
			String restrict = form.getRestrict() == null ? "default" : form.getRestrict();
			fields.add(new LoginField(form.getLabel(), form.getFieldWidth(), form.getMaxLength(), restrict));
		}
		return fields;
	}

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

	@Override
	public void mouseClicked(MouseEvent arg0) {}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {
		// This runs on every exit, even when nothing changed, so leaving the panel always replaces
		// the widget at this position with one built from what the fields show now.
		Login l = new Login(position, pageID);
		l.setFields(getFields());
		l.setExportsTo(txtExportsTo.getText());
		l.setLoginIntro(txtrIntro.getText());
		l.setCustomFormatting(chbxCustomFormatting.isSelected());
		l.setQuestionPrompt(txtQuestionPrompt.getText());

		// Both flags are set so the rebuilt widget counts as a filled-in widget and not a
		// placeholder.
		l.setPlaceHolder(false);
		l.setInitialized(true);
		event.createWidget(l, pageID, position, true);
	}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}
}
