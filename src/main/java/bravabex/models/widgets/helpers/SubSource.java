package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Objects;

/**
 * Subtitle source whose lang is stored as a short code but read and set by display name.
 */
public class SubSource implements Serializable {


	private static final long serialVersionUID = -638534536330397653L;

	@Expose private String source;
	@Expose private String lang;
	
	/**
	 * This is read from JSON but never written, since serialize is false.
	 */
	@Expose(serialize=false) private String sourceFilePath;
	
	/**
	 * Constructor to build a subtitle source object
	 */
	public SubSource(){
		// Empty strings here keep equals and getLang from calling a method on null.
		super();
		sourceFilePath = "";
		source = "";
		lang = "";

	}
	
	/**
	 * Constructor to build a subtitle source object
	 * @param sourceFilePath
	 * @param source
	 * @param lang
	 */
	public SubSource( String sourceFilePath, String source, String lang ){
		super();
		this.source = source;
		this.lang = lang;
		this.sourceFilePath = sourceFilePath;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the language name
	 */
	public String getLang() {
		//en,zh,es,de,fr,ko,ar,ru,it,vi
		if(lang.equals("en")){
			return "English";
		}else if(lang.equals("zh")){
			return "Chinese";
		}else if(lang.equals("es")){
			return "Spanish";
		}else if(lang.equals("de")){
			return "German";
		}else if(lang.equals("fr")){
			return "French";
		}else if(lang.equals("ko")){
			return "Korean";
		}else if(lang.equals("ar")){
			return "Arabic";
		}else if(lang.equals("ru")){
			return "Russian";
		}else if(lang.equals("it")){
			return "Italian";
		}else if(lang.equals("vi")){
			return "Vietnamese";
		}else{
			return "English";
		}
	}

	/**
	 * @param lang the language name to set
	 */
	public void setLang(String lang) {
		// Takes a display name, not a code. setLang("Spanish") stores "es" and getLang then
		// returns "Spanish", but setLang("es") stores "en". Any unknown code or name falls back to
		// English, and a null argument throws NullPointerException.
		this.lang = getLangCode(lang);
	}
	
	/**
	 * Inverse of getLang for the ten listed names; anything else maps to "en".
	 */
	private String getLangCode(String s){
		//en,zh,es,de,fr,ko,ar,ru,it,vi
		if(s.equals("English")){
			return "en";
		}else if(s.equals("Chinese")){
			return "zh";
		}else if(s.equals("Spanish")){
			return "es";
		}else if(s.equals("German")){
			return "de";
		}else if(s.equals("French")){
			return "fr";
		}else if(s.equals("Korean")){
			return "ko";
		}else if(s.equals("Arabic")){
			return "ar";
		}else if(s.equals("Russian")){
			return "ru";
		}else if(s.equals("Italian")){
			return "it";
		}else if(s.equals("Vietnamese")){
			return "vi";
		}else{
			return "en";
		}
	}
	
	/**
	 * @return the source file path
	 */
	public String getSourceFilePath() {
		return sourceFilePath;
	}

	/**
	 * @param dpi_file_path the source file path to set
	 */
	public void setSourceFilePath(String dpi_file_path) {
		this.sourceFilePath = dpi_file_path;
	}
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof SubSource)){
			return false;
		}
		SubSource other = (SubSource) obj;
		// Compares source and lang only, so sourceFilePath does not take part.
		if(source.equals(other.source) && lang.equals(other.lang)){
			return true;
		} 
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(source, lang);
	}

}
