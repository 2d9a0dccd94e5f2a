/*
 * Builds the page editing panel: a bevelled panel holding a fixed split pane, with a scrolling
 * column of widget-type icons on the left and, on the right, a canvas laid out for the page's
 * type. Nothing exists to show until updatePageView has run, and each call replaces the panel, the
 * canvas and the active preview. The canvas is picked by an instanceof test on the page type and
 * filled by one of the initialise methods. Each slot gets a PreviewWidgetPanel that shares this
 * view, the content panel, the page title and the event source. Built-in icons are read from
 * classpath images, and add-on icons are read through per-widget class loaders held in the
 * application state.
 */
package bravabex.presentation.views;

import bravabex.Application;
import bravabex.models.FourType;
import bravabex.models.Page;
import bravabex.models.PageType;
import bravabex.models.PlainType;
import bravabex.models.TwoFlipType;
import bravabex.models.TwoType;
import bravabex.models.VignetteBuilderImpl;
import bravabex.presentation.canvas.FourTypePageCanvas;
import bravabex.presentation.canvas.PageCanvas;
import bravabex.presentation.canvas.PlainPageCanvas;
import bravabex.presentation.canvas.TwoFlipTypePageCanvas;
import bravabex.presentation.canvas.TwoTypePageCanvas;
import bravabex.presentation.widgetuievents.WidgetUIEventListener;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.SystemColor;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Displays the canvas for the currently active page
 */
public class PageView {
    
    /**
     * These labels serve both as the visible caption under each icon and as keys into the widget
     * map below, so changing one changes the lookup too. The html forms make Swing draw the text
     * as two centred lines.
     */
    private static final String LOGIN_LABEL = "Login";
    private static final String TEXT_LABEL = "Text";
    private static final String VIDEO_LABEL = "Video";
    private static final String QUESTION_LABEL = "Question";
    private static final String ANALYSIS_LABEL = "X-Y Analysis";
    private static final String TABLE_LABEL = "Table";
    private static final String GRAPH_LABEL = "Graph";
    private static final String SLIDER_LABEL = "Slider Branch";
    private static final String FRAME_LABEL = "Frame Player";
    private static final String ANSWER_LABEL = "Answer";
    private static final String IMAGE_LABEL = "Image";
    private static final String CERTIFICATE_LABEL = "Certificate";
    private static final String TABLEDATA_LABEL = "Table Data";
    private static final String DISPLACEMENT_LABEL = "<html><center>Displacement<br>Analysis</center></html>";
    private static final String BARGRAPH_LABEL = "Bar Graph";
    private static final String ENHANCEDTEXT_LABEL = "<html><center>Enhanced<br>Text</center></html>";
    private static final String DROPDOWN_LABEL = "<html><center>DropDown<br>Branch</center></html>";
    private static final String VIMEO_LABEL = "Vimeo";
    private static final String TEXT_BRANCH_LABEL = "Text Branch";
    private static final String DRAG_AND_DROP_LABEL = "<html><center>Drag<br>and Drop</center></html>";
    private static final String YOUTUBE_LABEL = "Youtube";
    
    /**
     * Replaced on every updatePageView call, so holders of an earlier getPanel result keep the old
     * panel.
     */
    private JPanel contentPane;
    /**
     * Set by whichever initialise method ran last, and placed as the right side of the split pane.
     */
    private PageCanvas canvas;
    /**
     * Passed to every PreviewWidgetPanel and used to register listeners, so all previews on a page
     * report through one source.
     */
    private WidgetUIEventSource eventGen;
    /**
     * Holds the page title, not a separate identifier, and is left unchanged when updatePageView
     * gets a null page.
     */
    private String pageID;
    /**
     * Cleared on each rebuild so no preview from the previous page stays marked as active.
     */
    public PreviewWidgetPanel active;
    public PreviewWidgetPanel previous;
    
    /**
     * Only stores the source; no panel exists until updatePageView is called.
     */
    public PageView(WidgetUIEventSource source) {
        eventGen = source;
    }
    
    @Override
    public String toString() {
        return "PageView";
    }
    
    /**
     * Creates a new page view from a given page model.
     * 
     * @param page
     *            the page object to create a view for
     * @throws IOException
     *             if an image can not be found
     */
    public void updatePageView(Page page) throws IOException {
        // The title must be set before the initialise methods run, because they hand pageID to
        // each preview panel.
        if (page != null) {
            pageID = page.getTitle();
        }
        // Resets the selection before the new page's previews are created.
        active = null;
        // The content panel is created before any initialise call, since each preview panel
        // receives it in its constructor.
        contentPane = new JPanel();
        contentPane.setBorder(new BevelBorder(BevelBorder.LOWERED, null,
                null, null, null));

        // A single cell whose weights of 1.0 give it all spare space, so the split pane added
        // below fills the whole panel.
        GridBagLayout gbl_contentPane = new GridBagLayout();
        gbl_contentPane.columnWidths = new int[] { 446, 0 };
        gbl_contentPane.rowHeights = new int[] { 296, 0 };
        gbl_contentPane.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        gbl_contentPane.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
        contentPane.setLayout(gbl_contentPane);

        
        // Each pair holds a caption and its image; this list alone sets the order of the built-in
        // entries in the column.
        List<Pair<String, Image>> widgetIcons = new ArrayList<>();
        // Icons are added in display order. An IOException stops loading, so only the icons read
        // before it appear.
        try {
            widgetIcons.add(Pair.of(ANSWER_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/answer.png"))));
            widgetIcons.add(Pair.of(BARGRAPH_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/bargraph.png"))));
            widgetIcons.add(Pair.of(CERTIFICATE_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/certificate.png"))));
            widgetIcons.add(Pair.of(DISPLACEMENT_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/displacement_analysis.png"))));
            widgetIcons.add(Pair.of(DRAG_AND_DROP_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/draganddrop.png"))));
            widgetIcons.add(Pair.of(DROPDOWN_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/DropDownBranch.png"))));
            widgetIcons.add(Pair.of(ENHANCEDTEXT_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/enhancedtext.png"))));
            widgetIcons.add(Pair.of(FRAME_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/frameplayer.png"))));
            widgetIcons.add(Pair.of(GRAPH_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/graph.png"))));
            widgetIcons.add(Pair.of(IMAGE_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/image.png"))));
            widgetIcons.add(Pair.of(LOGIN_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/login.png"))));
            widgetIcons.add(Pair.of(QUESTION_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/question.png"))));
            widgetIcons.add(Pair.of(SLIDER_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/sliderwidget_image.png"))));
            widgetIcons.add(Pair.of(TABLE_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/table.png"))));
            widgetIcons.add(Pair.of(TABLEDATA_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/tabledata.png"))));
            widgetIcons.add(Pair.of(TEXT_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/text.png"))));
            widgetIcons.add(Pair.of(TEXT_BRANCH_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/textbranch.png"))));
            widgetIcons.add(Pair.of(VIDEO_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/video.png"))));
            widgetIcons.add(Pair.of(VIMEO_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/vimeo.png"))));
            widgetIcons.add(Pair.of(ANALYSIS_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/analysis.png"))));
            widgetIcons.add(Pair.of(YOUTUBE_LABEL, ImageIO.read(getClass().getResource(
                    "/resources/youtube.png"))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if (page == null) {
            // Nothing to build; canvas stays as it was.
        } else if (page.getPageType() instanceof PlainType) {
            initialisePlainTypePage(page.getPageType());
        } else if (page.getPageType() instanceof FourType) {
            initialiseFourTypePage(page.getPageType());
        } else if (page.getPageType() instanceof TwoType) {
            initialiseTwoTypePage(page.getPageType());
        } else if (page.getPageType() instanceof TwoFlipType) {
            initialiseTwoFlipTypePage(page.getPageType());
        }
        
        // Added in grid cell 0,0 with fill BOTH, so it stretches with the content panel.
        JSplitPane splitPane = new JSplitPane();
        splitPane.setBounds(137, 0, 635, 352);
        GridBagConstraints gbc_splitPane = new GridBagConstraints();
        gbc_splitPane.fill = GridBagConstraints.BOTH;
        gbc_splitPane.gridx = 0;
        gbc_splitPane.gridy = 0;
        contentPane.add(splitPane, gbc_splitPane);

        // Setup widget list
        JPanel widgetListPanel = new JPanel();
        // The label column sits in a scroll pane so long lists of built-in and add-on widgets can
        // still be reached.
        JScrollPane scroller = new JScrollPane(widgetListPanel);
        // Moves the view 16 pixels per wheel or arrow step instead of the default single pixel.
        scroller.getVerticalScrollBar().setUnitIncrement(16);
        widgetListPanel.setLayout(new BoxLayout(widgetListPanel,
                BoxLayout.PAGE_AXIS));
        widgetListPanel.setBackground(Color.WHITE);
        // The icons are stacked along the page axis, so only vertical scrolling is offered.
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        splitPane.setLeftComponent(scroller);
        scroller.setMinimumSize(new Dimension(scroller.getWidth() + 100, scroller.getHeight()));
        
        // Add widget buttons in
        Map<String, String> widgetMap = new HashMap<>();
        // Maps each caption to the widget type key given to its WidgetTypeLabel. Each of the 21
        // captions loaded above has an entry here.
        widgetMap.put(LOGIN_LABEL, "login");
        widgetMap.put(TEXT_LABEL, "text");
        widgetMap.put(IMAGE_LABEL, "image");
        widgetMap.put(VIDEO_LABEL, "video");
        widgetMap.put(ANALYSIS_LABEL, "analysis");
        widgetMap.put(ANSWER_LABEL, "answer");
        widgetMap.put(QUESTION_LABEL, "question");
        widgetMap.put(FRAME_LABEL, "frame-player");
        widgetMap.put(SLIDER_LABEL, "slider-branch");
        widgetMap.put(GRAPH_LABEL, "graph");
        widgetMap.put(TABLE_LABEL, "table");
        widgetMap.put(CERTIFICATE_LABEL, "certificate");
        widgetMap.put(TABLEDATA_LABEL, "tabledata");
        widgetMap.put(DISPLACEMENT_LABEL, "displacement-analysis");
        widgetMap.put(BARGRAPH_LABEL, "bar-graph");
        widgetMap.put(ENHANCEDTEXT_LABEL, "enchanced-text");
        widgetMap.put(DROPDOWN_LABEL, "dropdown-branch");
        widgetMap.put(VIMEO_LABEL, "vimeo");
        widgetMap.put(TEXT_BRANCH_LABEL, "text-branch");
        widgetMap.put(DRAG_AND_DROP_LABEL, "drag-and-drop");
        widgetMap.put(YOUTUBE_LABEL, "youtube");

        // Runs over only the icons that loaded, so a read failure part way through shortens the
        // list without leaving gaps.
        for (Pair<String, Image> pair : widgetIcons) {
            // The label carries both the icon and the type key looked up by its caption, for
            // example "Bar Graph" gives "bar-graph".
            JLabel widgetLabel_Text = new WidgetTypeLabel(new ImageIcon(
                    pair.getRight()), widgetMap.get(pair.getLeft()));
            // Captions are drawn centred beneath the icon; the border adds 9 pixels above and
            // below each label to space the column.
            widgetLabel_Text.setText(pair.getLeft());
            widgetLabel_Text.setHorizontalTextPosition(SwingConstants.CENTER);
            widgetLabel_Text.setVerticalTextPosition(SwingConstants.BOTTOM);
            widgetLabel_Text.setBorder(new EmptyBorder(9, 0, 9, 0));
            widgetListPanel.add(widgetLabel_Text);
            
        }
      //Go through state to find out what additional widgets are loaded up
        for(String name : Application.getInstance().applicationState.getAddOnWidgetNames()) {
        	// Each add-on has its own class loader and icon path, both looked up by the add-on's
        	// name in the application state.
        	URLClassLoader loader = Application.getInstance().applicationState.getWidgetLoader().get(name);
        	String iconPath = Application.getInstance().applicationState.getIconPath().get(name);
        	// The icon path is resolved through that add-on's loader, not this class. A read
        	// failure here throws out of updatePageView before the canvas is placed.
        	Image img = ImageIO.read(loader.getResource(iconPath));
        	// The add-on name is the type key, and no caption text is set, so these entries show
        	// only their icon.
        	JLabel label = new WidgetTypeLabel(new ImageIcon(img), name);
        	widgetListPanel.add(label);
        }
        
        // This pass sets the canvas field that is placed in the split pane just below.
        if (page == null) {
            // Nothing to build; canvas stays as it was.
        } else if (page.getPageType() instanceof PlainType) {
            initialisePlainTypePage(page.getPageType());
        } else if (page.getPageType() instanceof FourType) {
            initialiseFourTypePage(page.getPageType());
        } else if (page.getPageType() instanceof TwoType) {
            initialiseTwoTypePage(page.getPageType());
        } else if (page.getPageType() instanceof TwoFlipType) {
            initialiseTwoFlipTypePage(page.getPageType());
        }
        
        // With a null page, whatever canvas the previous call left, possibly none, is shown.
        splitPane.setRightComponent(canvas);
        // Gives the widget column 16 percent of the split pane's width.
        splitPane.setDividerLocation(0.16);
        // Disabling the pane stops the user dragging the divider.
        splitPane.setEnabled(false);

    }

    /**
     * Returns null until updatePageView has been called once.
     */
    public JPanel getPanel() {
        return contentPane;
    }

    /**
     * Registers on the shared source, so the listener also hears events from every preview panel
     * built with it.
     */
    public void addWidgetUIEventListener(WidgetUIEventListener listener) {
        eventGen.addWidgetUIEventListener(listener);
    }
    
    public WidgetUIEventSource getSource() {
        return eventGen;
    }
    
    /**
     * Returns the title of the last non-null page shown, or null if none has been shown yet.
     */
    public String getPageID() {
        return pageID;
    }

    /**
     * Initialise page type for a plain type page
     * @param pageType Page Type to be plain
     * @throws IOException
     */
    public void initialisePlainTypePage(PageType pageType) throws IOException {
        // Each initialise method swaps in a new canvas, and relies on contentPane and pageID
        // already being set by updatePageView.
        canvas = new PlainPageCanvas();
        // Each slot panel is told its slot constant and then shows whatever widget the page type
        // holds at that slot.
        PreviewWidgetPanel widgetLoc_TopLeft = new PreviewWidgetPanel(this,
                VignetteBuilderImpl.TOP_LEFT, contentPane, pageID, eventGen);
        widgetLoc_TopLeft.configurePreview(pageType
                .getWidget(VignetteBuilderImpl.TOP_LEFT));
        widgetLoc_TopLeft.setBackground(SystemColor.inactiveCaption);
        ((PlainPageCanvas) canvas).setPanelOne(widgetLoc_TopLeft);
    }
    
    /**
     * Initialise page type for a two type page
     * @param pageType Page Type to be two
     * @throws IOException
     */
    public void initialiseTwoTypePage(PageType pageType) throws IOException {
        // This layout has three slots: top left, top right and bottom, under the TOP_LEFT,
        // TOP_RIGHT and BOTTOM constants.
        canvas = new TwoTypePageCanvas();
        PreviewWidgetPanel widgetLoc_TopLeft = new PreviewWidgetPanel(this,
                VignetteBuilderImpl.TOP_LEFT, contentPane, pageID, eventGen);
        widgetLoc_TopLeft.configurePreview(pageType
                .getWidget(VignetteBuilderImpl.TOP_LEFT));
        widgetLoc_TopLeft.setBackground(SystemColor.inactiveCaption);
        // Two 276 by 160 panels at x 0 and x 352 leave a 76 pixel gap between them on the top row.
        widgetLoc_TopLeft.setBounds(0, 0, 276, 160);
        ((TwoTypePageCanvas) canvas).setPanelOne(widgetLoc_TopLeft);
        
        PreviewWidgetPanel widgetLoc_TopRight = new PreviewWidgetPanel(this,
                VignetteBuilderImpl.TOP_RIGHT, contentPane, pageID, eventGen);
        widgetLoc_TopRight.configurePreview(pageType
                .getWidget(VignetteBuilderImpl.TOP_RIGHT));
        widgetLoc_TopRight.setBackground(SystemColor.inactiveCaption);
        widgetLoc_TopRight.setBounds(352, 0, 276, 160);
        ((TwoTypePageCanvas) canvas).setPanelTwo(widgetLoc_TopRight);
        
        // The bottom panel gets no explicit bounds, so its size is left to the canvas.
        PreviewWidgetPanel widgetLoc_BottomLeft = new PreviewWidgetPanel(this,
                VignetteBuilderImpl.BOTTOM, contentPane, pageID, eventGen);
        widgetLoc_BottomLeft.configurePreview(pageType
                .getWidget(VignetteBuilderImpl.BOTTOM));
        widgetLoc_BottomLeft.setBackground(SystemColor.inactiveCaption);
        ((TwoTypePageCanvas) canvas).setPanelThree(widgetLoc_BottomLeft);
    }
    
    /**
     * Initialise the page type for a two flip page type
     * @param pageType Page Type to be two flip
     * @throws IOException
     */
    public void initialiseTwoFlipTypePage(PageType pageType) throws IOException {
        // Slots here are addressed by the literal numbers 1, 2 and 3 rather than named constants,
        // for both the panel and the widget lookup.
        canvas = new TwoFlipTypePageCanvas();
        // The top panel gets no explicit bounds, while the two lower panels are placed at y 160.
        PreviewWidgetPanel widgetLoc_Top = new PreviewWidgetPanel(this,
                1, contentPane, pageID, eventGen);
        widgetLoc_Top.configurePreview(pageType.getWidget(1));
        widgetLoc_Top.setBackground(SystemColor.inactiveCaption);
        ((TwoFlipTypePageCanvas) canvas).setPanelOne(widgetLoc_Top);
        PreviewWidgetPanel widgetLoc_BottomLeft = new PreviewWidgetPanel(this,
                2, contentPane, pageID, eventGen);
        widgetLoc_BottomLeft.configurePreview(pageType.getWidget(2));
        widgetLoc_BottomLeft.setBackground(SystemColor.inactiveCaption);
        // Matches the two-type layout's panel size and 352 pixel column offset, but one row lower.
        widgetLoc_BottomLeft.setBounds(0, 160, 276, 160);
        ((TwoFlipTypePageCanvas) canvas)
                .setPanelTwo(widgetLoc_BottomLeft);
        PreviewWidgetPanel widgetLoc_BottomRight = new PreviewWidgetPanel(this,
                3, contentPane, pageID, eventGen);
        widgetLoc_BottomRight.configurePreview(pageType.getWidget(3));
        widgetLoc_BottomRight.setBackground(SystemColor.inactiveCaption);
        widgetLoc_BottomRight.setBounds(352, 160, 276, 160);
        ((TwoFlipTypePageCanvas) canvas).setPanelThree(widgetLoc_BottomRight);   
    }
    
    /**
     * Initialise the page type for a four page type
     * @param pageType Page Type to be four
     * @throws IOException
     */
    public void initialiseFourTypePage(PageType pageType) throws IOException {
        // The four slots map to the four corner constants, and no panel is given explicit bounds.
        canvas = new FourTypePageCanvas();
        PreviewWidgetPanel widgetLoc_TopLeft = new PreviewWidgetPanel(this,
                VignetteBuilderImpl.TOP_LEFT, contentPane, pageID, eventGen);
        widgetLoc_TopLeft.configurePreview(pageType
                .getWidget(VignetteBuilderImpl.TOP_LEFT));
        widgetLoc_TopLeft.setBackground(SystemColor.inactiveCaption);
        ((FourTypePageCanvas) canvas).setPanelOne(widgetLoc_TopLeft);
        
        PreviewWidgetPanel widgetLoc_TopRight = new PreviewWidgetPanel(this,
                VignetteBuilderImpl.TOP_RIGHT, contentPane, pageID, eventGen);
        widgetLoc_TopRight.configurePreview(pageType
                .getWidget(VignetteBuilderImpl.TOP_RIGHT));
        widgetLoc_TopRight.setBackground(SystemColor.inactiveCaption);
        ((FourTypePageCanvas) canvas).setPanelTwo(widgetLoc_TopRight);
        
        PreviewWidgetPanel widgetLoc_BottomLeft = new PreviewWidgetPanel(this,
                VignetteBuilderImpl.BOTTOM_LEFT, contentPane, pageID, eventGen);
        widgetLoc_BottomLeft.configurePreview(pageType
                .getWidget(VignetteBuilderImpl.BOTTOM_LEFT));
        widgetLoc_BottomLeft.setBackground(SystemColor.inactiveCaption);
        ((FourTypePageCanvas) canvas).setPanelThree(widgetLoc_BottomLeft);
        
        // The setter order, one to four, follows top left, top right, bottom left, bottom right.
        PreviewWidgetPanel widgetLoc_BottomRight = new PreviewWidgetPanel(this,
                VignetteBuilderImpl.BOTTOM_RIGHT, contentPane, pageID, eventGen);
        widgetLoc_BottomRight.configurePreview(pageType
                .getWidget(VignetteBuilderImpl.BOTTOM_RIGHT));
        widgetLoc_BottomRight.setBackground(SystemColor.inactiveCaption);
        ((FourTypePageCanvas) canvas).setPanelFour(widgetLoc_BottomRight);
    }

}
