package bravabex.bll;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.css.parser.SACParserCSS3;
import com.steadystate.css.util.ThrowCssExceptionErrorHandler;

/**
 * Edits a vignette's two style sheets: Style.css (v/style.css, the player's page styles, which
 * the presets change) and TemplateStyle.css (style.css in the vignette's root). Only CSS that
 * was loaded from a vignette or given to the editor is ever written.
 */
public class CSSEditor {

	public static final String[] BACKGROUND_COLORS = { "white", "whitesmoke", "lightgray", "lightblue",
			"lightyellow", "lightgreen", "black" };
	public static final String[] FONTS = { "Arial", "Verdana", "Georgia", "Tahoma", "serif", "sans-serif",
			"monospace" };
	public static final String[] FONT_SIZES = { "16px", "12px", "14px", "18px", "20px", "24px", "32px" };
	public static final String[] TEXT_COLORS = { "black", "white", "gray", "navy", "blue", "darkgreen",
			"darkred" };

	private static final String STYLE_FILE = "v" + File.separator + "style.css";
	private static final String TEMPLATE_STYLE_FILE = "style.css";
	private static final String DEFAULT_STYLE = "/resources/vignette/style.css";

	private static final String BODY = "body";
	private static final String TITLE = ".vignette-title";
	private static final String POPUP_BUTTON = ".popup-button";

	/**
	 * The CSS text of each sheet, or null while none was loaded or given.
	 */
	private String styleCss;
	private String templateStyleCss;

	/**
	 * Loads both style sheets of the vignette saved in the given folder.
	 */
	public void setFilePaths(String vignetteDir) {
		styleCss = read(new File(vignetteDir, STYLE_FILE));
		templateStyleCss = read(new File(vignetteDir, TEMPLATE_STYLE_FILE));
	}

	private static String read(File file) {
		try {
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getStyleCssText() {
		return styleCss == null ? "" : styleCss;
	}

	public String getTemplateStyleCssText() {
		return templateStyleCss == null ? "" : templateStyleCss;
	}

	/**
	 * @throws org.w3c.css.sac.CSSParseException when the text is not valid CSS
	 */
	public void setStyleCssText(String css) {
		parse(css);
		styleCss = css;
	}

	/**
	 * @throws org.w3c.css.sac.CSSParseException when the text is not valid CSS
	 */
	public void setTemplateStyleCssText(String css) {
		parse(css);
		templateStyleCss = css;
	}

	private static CSSStyleSheet parse(String css) {
		CSSOMParser parser = new CSSOMParser(new SACParserCSS3());
		parser.setErrorHandler(ThrowCssExceptionErrorHandler.INSTANCE);
		try {
			return parser.parseStyleSheet(new InputSource(new StringReader(css)), null, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The Style.css sheet that the presets edit: the loaded or given one, else the player's
	 * default.
	 */
	private CSSStyleSheet styleSheet() {
		if (styleCss == null) {
			try (InputStream in = CSSEditor.class.getResourceAsStream(DEFAULT_STYLE)) {
				styleCss = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return parse(styleCss);
	}

	private static CSSStyleDeclaration findStyle(CSSStyleSheet sheet, String selector) {
		CSSRuleList rules = sheet.getCssRules();
		for (int i = 0; i < rules.getLength(); i++) {
			CSSRule rule = rules.item(i);
			if (rule instanceof CSSStyleRule && ((CSSStyleRule) rule).getSelectorText().equals(selector)) {
				return ((CSSStyleRule) rule).getStyle();
			}
		}
		return null;
	}

	private void setProperty(String selector, String property, String value) {
		CSSStyleSheet sheet = styleSheet();
		CSSStyleDeclaration style = findStyle(sheet, selector);
		if (style == null) {
			int index = sheet.insertRule(selector + " {}", sheet.getCssRules().getLength());
			style = ((CSSStyleRule) sheet.getCssRules().item(index)).getStyle();
		}
		style.setProperty(property, value, "");
		StringBuilder css = new StringBuilder();
		CSSRuleList rules = sheet.getCssRules();
		for (int i = 0; i < rules.getLength(); i++) {
			css.append(rules.item(i).getCssText()).append(System.lineSeparator());
		}
		styleCss = css.toString();
	}

	/**
	 * @return the property's value in Style.css, or "" when it is not set
	 */
	private String getProperty(String selector, String property) {
		if (styleCss == null) {
			return "";
		}
		CSSStyleDeclaration style = findStyle(parse(styleCss), selector);
		return style == null ? "" : style.getPropertyValue(property);
	}

	public void setVignetteBackgroundColor(String color) {
		setProperty(BODY, "background-color", color);
	}

	public String getVignetteBackgroundColor() {
		return getProperty(BODY, "background-color");
	}

	public void setTitleFont(String font) {
		setProperty(TITLE, "font-family", font);
	}

	public String getTitleFont() {
		return getProperty(TITLE, "font-family");
	}

	public void setFontSize(String size) {
		setProperty(BODY, "font-size", size);
	}

	public String getFontSize() {
		return getProperty(BODY, "font-size");
	}

	public void setTitleTextColor(String color) {
		setProperty(TITLE, "color", color);
	}

	public String getTitleTextColor() {
		return getProperty(TITLE, "color");
	}

	public void setPopupButtonColor(String color) {
		setProperty(POPUP_BUTTON, "background-color", color);
	}

	public String getPopupButtonColor() {
		return getProperty(POPUP_BUTTON, "background-color");
	}

	public void setPopupButtonTextColor(String color) {
		setProperty(POPUP_BUTTON, "color", color);
	}

	public String getPopupButtonTextColor() {
		return getProperty(POPUP_BUTTON, "color");
	}

	public void setItalicText() {
		setProperty(TITLE, "font-style", "italic");
		setProperty(TITLE, "font-weight", "normal");
	}

	public void setBoldText() {
		setProperty(TITLE, "font-style", "normal");
		setProperty(TITLE, "font-weight", "bold");
	}

	public void setNormalFontStyle() {
		setProperty(TITLE, "font-style", "normal");
		setProperty(TITLE, "font-weight", "normal");
	}

	/**
	 * @return "italic", "bold" or "normal": the title's font style
	 */
	public String getFontStyle() {
		if (getProperty(TITLE, "font-style").equals("italic")) {
			return "italic";
		}
		if (getProperty(TITLE, "font-weight").equals("bold")) {
			return "bold";
		}
		return "normal";
	}

	/**
	 * Writes each style sheet that was loaded or given into the vignette saved in the folder.
	 */
	public void saveCSSFiles(String vignetteDir) throws IOException {
		if (styleCss != null) {
			Files.write(new File(vignetteDir, STYLE_FILE).toPath(), styleCss.getBytes(StandardCharsets.UTF_8));
		}
		if (templateStyleCss != null) {
			Files.write(new File(vignetteDir, TEMPLATE_STYLE_FILE).toPath(),
					templateStyleCss.getBytes(StandardCharsets.UTF_8));
		}
	}
}
