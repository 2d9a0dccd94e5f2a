/*
 * Swing form panel for editing a Youtube widget with an autoplay checkbox and a URL text field.
 * getFormPanel must be called first: it stores the event source and the display event, takes the
 * display event's widget as the snapshot, builds the controls and fills them from that widget.
 * Each time the mouse leaves the panel, the current field values are written into the snapshot and
 * sent to the event source as a create event with switchView set to true.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.Widget;
import bravabex.models.widgets.Youtube;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class YoutubeForm extends JPanel implements WidgetForm, MouseListener {

	private static final long serialVersionUID = 1L;

	// Fields
	private WidgetUIEventSource event;
	private WidgetUIEventDisplay display;
	/**
	 * The same object the display event holds, so changes made here are visible through that event
	 * too.
	 */
	private Youtube snapShotWidget;
	private JTextField txtURL;
	private JCheckBox chkAutoplay;
	private static final int MARGINS = 10;

	private void initUI() {
		setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(MARGINS, MARGINS));
		mainPanel.setBorder(new EmptyBorder(MARGINS, MARGINS, MARGINS, MARGINS));

		setLayout(new BorderLayout());

		JPanel pnlYoutubeURL = new JPanel();
		pnlYoutubeURL.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		chkAutoplay = new JCheckBox("Autoplay");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, MARGINS, 0);
		chkAutoplay.setSelected(true);
		pnlYoutubeURL.add(chkAutoplay, gbc);

		txtURL = new JTextField(40);
		gbc.gridy = 1;
		pnlYoutubeURL.add(txtURL, gbc);
		mainPanel.add(pnlYoutubeURL, BorderLayout.CENTER);

		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Sets the parentPage string as the widget id. A null or empty path leaves the widget a
	 * placeholder; any other text, such as a pasted link, marks it initialized and not a
	 * placeholder. The autoplay flag and position are copied in before the create event is fired.
	 */
	public void createYoutubeWidget(String filePath, String parentPage, int position) {
		snapShotWidget.setId(parentPage);
		snapShotWidget.setYoutubeURL(filePath);
		snapShotWidget.setPlaceHolder(true);

		if (filePath != null && !filePath.equals("")) {

			snapShotWidget.setInitialized(true);
			snapShotWidget.setPlaceHolder(false);
		}

		snapShotWidget.setAutoplay(chkAutoplay.isSelected());
		snapShotWidget.setWidgetPoistion(position);
		this.event.createWidget(snapShotWidget, parentPage, position, true);
	}

	public void deleteWidget(String parentPage, int position) {
		this.event.deleteWidget(parentPage, position);
	}

	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay event, WidgetUIEventSource source) {
		this.event = source;
		this.display = event;

		// Throws ClassCastException if the display event carries a widget that is not a Youtube.
		this.snapShotWidget = (Youtube) this.display.getWidget();

		this.initUI();
		this.addMouseListener(this);
		// Must come after initUI, because restoreState writes into controls that initUI creates; a
		// null widget keeps the defaults of autoplay checked and an empty URL.
		this.restoreState(this.snapShotWidget);
		return this;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Within this class, leaving the panel with the mouse is the only thing that sends the
		// field values out.
		this.createYoutubeWidget(this.txtURL.getText(), this.display.getParentPage(), this.display.getPosition());
	}

	@Override
	public JComponent getWidgetPreview(Dimension panelDimension) {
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
		// Returns false for null without touching the fields; any other widget must be a Youtube
		// or the cast throws.
		if (widget == null) {
			return false;
		}

		Youtube youtube = (Youtube) widget;
		chkAutoplay.setSelected(youtube.isAutoplay());
		txtURL.setText(youtube.getYoutubeURL());

		return true;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {

	}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}
}
