/*
 * Holds three default HTML templates as public instance strings: a login page, a completion
 * certificate and a three-column grid. Each getter returns its field, and each new instance starts
 * from the default text. The templates carry bracketed markers and element ids that other code or
 * the author is expected to fill in. Nothing in the class inserts content into them. The fields
 * are public and not final, so callers can also read or replace them directly.
 */
package bravabex.presentation.dialogs;

/**
 * @Class Name LoginAndCertHTML
 * @Class Description This class holds default HTML templates for the login page, the completion
 * 					  certificate and a grid layout.
 */

public class LoginAndCertHTML {
	
	/** Default Login HTML Text */
	public String login_html = "<div align='center' style='font-family:times new roman, times, serif; font-size:medium; margin: 0px;"
			+ "; padding-left: 30px; padding-right: 30px'>\n" 
			+ "<h1 align='center'>ACTIVITY TITLE HERE</h1>\n" 
			+ "<br />\n" 
			+ "\n" 
			+ "<div style='"
			+ "font-family:Lucida Grande, Lucida Sans Unicode, Lucida Sans, DejaVu Sans, Verdana, sans-serif; "
			+ "background-color:#FFF; font-size:medium; margin: 0px; "
			+ "margin-left: 20%; margin-right: 20%; margin-bottom: 0px; padding: 5px'>\n" 
			+ "\n" 
			+ "<p align='center' style=\"padding: 0px\">\n" 
			+ "<div style=\"font-size:large; font-weight:bold; "
			+ "padding: 0px\">Type in your name so you can get credit after you are done:</div>\n" 
			+ "</p><p align='center' " 
			+ "style=\"font-size:large; font-weight:bold; margin: 0px; padding: 0px\">\n" 
			+ "\n" 
			+ "First Name: \n" 
			+ "[USE THE INPUT FIELD TO ADD INPUTS HERE]\n" 
			+ "\n" 
			+ "<br>\n" 
			+ "\n" 
			+ "Last Name: \n" 
			+ "[USE THE INPUT FIELD TO ADD INPUTS HERE]\n" 
			+ "\n"
			+ "<div style=\"font-size:x-large; "
			+ "font-weight:bolder; margin: 0px; padding: 0px \">\n" 
			+ "<p align='center' style=\"padding: 0px\">Click <i>Next Page</i></p>"
			+ "<p align='center' style=\"padding: 0px\">at the bottom right corner of this window"
			+ "<p align='center' style=\"padding: 0px\">to continue." 
			+ "\n" 
			+ "</p>\n" 
			+ "</div>\n" 
			+ "</p>\n" 
			+ "\n" 
			+ "</div>\n" 
			+ "</div>\n" 
			+ "\n" 
			+ "<br />\n" 
			+ "\n" 
			+ "\n" 
			+ "<p align='center' style='"
			+ "font-family:times new roman, times, serif; "
			+ "font-size: small; font-weight:normal; margin-bottom: 0px'>"
			+ "Copyright 2017, <a href='https://www.sample-courseware.example/'>Sample Courseware Initiative</a> "
			+ "at Example University</p>\n" 
			+ "<p align='center' style='"
			+ "font-family:times new roman, times, serif; "
			+ "font-size:small; font-weight:normal; margin-top: 0px'>\n" 
			+ "<a rel=\"license\" href=\"http://creativecommons.org/licenses/by-nc-sa/4.0/\" "
			+ "target=\"_blank\">"
			+ "<img alt=\"Creative Commons License\" style=\"border-width:0\" "
			+ "src=\"http://i.creativecommons.org/l/by-nc-sa/4.0/80x15.png\" /></a> &nbsp;  "
			+ "<a rel=\"license\" href=\"http://creativecommons.org/licenses/by-nc-sa/4.0/\" "
			+ "target=\"_blank\">"
			+ "Creative Commons Attribution-NonCommercial-ShareAlike 4.0 International License</a>.</p>";

	/** Default Certification HTML Text */
	public String cert_html = "<div align='left' style=\"margin: 0%; padding: 40px; \" >\n" 
			+ "<table width='100%'>\n" 
			+ "<tr><td width = 50% >\n" 
			+ "<p style=\"font-family:Baskerville, 'Palatino Linotype', Palatino, 'Century Schoolbook L', 'Times New "
			+ "Roman', serif; font-size:large; font-weight:normal\">This certifies completion of "
			+ "the \n<em>ACTIVITY TITLE HERE</em>\nInteractive Video Vignette.</p>\n" 
			+ "</td><td align='center'>\n"
			+ "<p style=\"font-family: Snell Roundhand, "
			+ "cursive; font-size:40pt;\">Completion Certificate</p>\n" 
			+ "</td></tr></table>\n" 
			+ "<p style=\"font-family:Baskerville, 'Palatino Linotype', Palatino, 'Century Schoolbook L', 'Times New "
			+ "Roman', serif; font-size:x-large; font-weight:bolder\">\n" 
			+ "[USE DISPLAY FIELDS TO INSERT LOGIN NAME HERE]</p>\n" 
			+ "<p  align=\"left\" style=\"font-family:Baskerville, 'Palatino Linotype', Palatino, 'Century Schoolbook L', "
			+ "'Times New Roman', serif; font-size:large; font-weight:bold\">"
			+ "If your instructor asked for evidence of completion for this assignment, either "
			+ "<button onclick=\"printThisPage()\">print this page</button> on paper and turn it in, "
			+ "or make a screenshot of it and send it to the instructor. </p>\n" 
			+ "<p  style=\"font-family:Baskerville, 'Palatino Linotype', Palatino, 'Century Schoolbook L', "
			+ "'Times New Roman', serif; font-size:large; font-weight:normal\"><span "
			+ " style=\"font-weight:bold\"><b>Total duration: <span "
			+ "id='time.hours'>time.hours</span> hours <span "
			+ "id='time.minutes'>time.minutes</span> minutes <span "
			+ "id='time.seconds'>time.seconds</span> seconds.</b> </span>Date: <span "
			+ "id='time.date'>time.date</span> from <span "
			+ "id='time.startTime'>time.startTime</span> to <span "
			+ "id='time.endTime'>time.endTime</span></p>\n" 
			+ "<script>\n" 
			+ "   function printThisPage() {\n" 
			+ "     window.print();\n" 
			+ "   }\n" 
			+ "</script>";

	/** grid */
	public String grid = "<div class=\"wrapper\" style='" 
			+ "  display: grid;" 
			+ "grid-template-columns: repeat(3, 1fr);" 
			+ "grid-gap: 10px; width:100%; height: 100%;'>\n" 
			+ "  <div class=\"one\" style='grid-column: 1 / 3; grid-row: 1;'>\n" 
			+ "  (0,0)\n" 
			+ "  </div>\n" 
			+ "  <div class=\"two\" style=' grid-column: 2 / 3;grid-row: 1;'>\n" 
			+ "  (0,1)\n" 
			+ "  </div>\n" 
			+ "  <div class=\"three\" style='grid-column: 3/3;grid-row: 1'>\n" 
			+ "  (0,2)\n" 
			+ "  </div>\n" 
			+ "  <div class=\"four\" style='grid-column: 1/3;grid-row: 2; '>\n" 
			+ "  (1,0)\n" 
			+ "  </div>\n" 
			+ "  <div class=\"five\" style='grid-column: 2/3;grid-row: 2; '>\n" 
			+ "  (1,1)\n" 
			+ "  </div>\n" 
			+ "  <div class=\"six\" style='grid-column: 3/3;grid-row: 2; '>\n" 
			+ "  (1,2)\n" 
			+ "  </div>\n" 
			+ "  <div class=\"four\" style='grid-column: 1/3;grid-row: 3; '>\n" 
			+ "  (2,0)\n" 
			+ "  </div>\n" 
			+ "  <div class=\"five\" style='grid-column: 2/3;grid-row: 3; '>\n" 
			+ "  (2,1)\n" 
			+ "  </div>\n" 
			+ "  <div class=\"six\" style='grid-column: 3/3;grid-row: 3; '>\n" 
			+ "  (2,2)\n" 
			+ "  </div>\n" 
			+ "</div>";
	
	/**
	 * getLogin_html is a method which gets the login html
	 * @return login_html
	 */
	public String getLogin_html() {
		// Returns the field as it stands now, which is not necessarily the default if a caller has
		// assigned login_html directly. In the default text, the two "[USE THE INPUT FIELD TO ADD
		// INPUTS HERE]" markers after First Name and Last Name are literal text, and this class
		// never replaces them.
		return login_html;
	}

	/**
	 * getCert_html is a method which gets the certification html
	 * @return cert_html
	 */
	public String getCert_html() {
		// In the returned certificate, each time span's id follows the imports-from.field-id form
		// described in the enhanced text help, with time as the source, such as time.hours. Until
		// it is filled, each span shows its own id as its text. The print button calls
		// printThisPage from the trailing script, which calls window.print().
		return cert_html;
	}
	
	/**
	 * getGrid is a method which gets the grid html
	 * @return grid
	 */
	public String getGrid() {
		// The returned grid uses repeat(3, 1fr) for three equal-width columns with a 10px gap,
		// filling the full width and height. Its nine cells are labelled (row,column), from (0,0)
		// to (2,2), and each cell sets its own row from 1 to 3 in its inline style.
		return grid;
	}
}
