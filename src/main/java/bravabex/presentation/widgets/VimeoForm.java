/*
 * Edits a Vimeo widget through a URL field and an autoplay checkbox. getFormPanel keeps the
 * display and the event source, takes the displayed widget as snapShotWidget, builds the
 * components in initUI, then fills them through restoreState. Whenever the mouse leaves the panel,
 * mouseExited passes the field's URL and the display's page and position to createVimeoWidget.
 * That method writes them, together with the checkbox state, into snapShotWidget and publishes it.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.Vimeo;
import bravabex.models.widgets.Widget;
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

public class VimeoForm extends JPanel implements WidgetForm, MouseListener {

	private static final long serialVersionUID = 1L;
	private WidgetUIEventSource event;
	private WidgetUIEventDisplay display;
	
	private Vimeo snapShotWidget;
	private JTextField txtURL;
	private JCheckBox chkAutoplay;
	
	/**
	 * Pixel gap used both as the BorderLayout spacing and as the empty border around the main
	 * panel.
	 */
	private static final int MARGINS = 10;
	
	private void initUI() {
        
        setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));

        JPanel mainPanel = new JPanel();
        
        mainPanel.setLayout(new BorderLayout(MARGINS, MARGINS));
        mainPanel.setBorder(new EmptyBorder(MARGINS, MARGINS, MARGINS, MARGINS));

        setLayout(new BorderLayout());
        
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
		
        
        chkAutoplay = new JCheckBox("Autoplay");
        gbc.gridx = 0;
        gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 10, 0);
        // Autoplay starts on. restoreState overwrites it when a widget is present.
        chkAutoplay.setSelected(true);
        contentPanel.add(chkAutoplay, gbc);
        
        txtURL = new JTextField(40);
     
        // gbc is reused, so the URL field keeps gridx 0 and the 10-pixel bottom inset and only
        // moves to row 1.
        gbc.gridy = 1;
        contentPanel.add(txtURL, gbc);
        
        mainPanel.add(contentPanel, BorderLayout.CENTER);
        

        add(mainPanel, BorderLayout.CENTER);

    }
	
	/**
	 * Load vimeo
	 */
	public void createVimeoWidget(String filePath, String parentPage, int position) {
		// The widget's ID is set to the parent page ID. The placeholder flag is set first and
		// cleared only for a non-null, non-empty URL, so "" stays a placeholder with an empty URL.
		// snapShotWidget is changed in place before it is published.
		snapShotWidget.setId(parentPage);
		snapShotWidget.setVimeoURL(filePath);
		snapShotWidget.setPlaceHolder(true);
		if (filePath != null && ! filePath.equals("")) {
			snapShotWidget.setInitialized(true);
			snapShotWidget.setPlaceHolder(false);
		}
		snapShotWidget.setAutoplay(chkAutoplay.isSelected());
		snapShotWidget.setWidgetPoistion(position);
		
		event.createWidget(snapShotWidget, parentPage, position, true);
	}

	/**
	 * Remove widget from vignette
	 */
	public void deleteWidget(String parentPage, int position) {
		event.deleteWidget(parentPage ,position);
	}

	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay display, WidgetUIEventSource event) {
		this.event = event;
		this.display = display;
		snapShotWidget = (Vimeo) display.getWidget();
		// initUI must run before restoreState, which writes into the checkbox and text field that
		// initUI creates.
		initUI();
		addMouseListener(this);
		this.restoreState(snapShotWidget);
		return this;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		createVimeoWidget(txtURL.getText(), display.getParentPage(), display.getPosition());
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
		// With no widget the components keep their defaults: autoplay on and an empty URL.
		if (widget == null)
			return false;
		
		Vimeo vw = (Vimeo) widget;
		chkAutoplay.setSelected(vw.isAutoplay());
		txtURL.setText(vw.getVimeoURL());
		
		return true;
	}
}
