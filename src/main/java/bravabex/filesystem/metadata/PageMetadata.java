package bravabex.filesystem.metadata;

import com.google.gson.annotations.Expose;

/**
 * One entry of index.json's "elements": the page's file, its type and the indexes of the pages
 * that follow it (-1 means finish).
 */
public class PageMetadata {

	@Expose private String data;
	@Expose private String type;
	@Expose private int[] nextPage = { -1 };

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int[] getNextPage() {
		return nextPage;
	}

	public void setNextPage(int[] nextPage) {
		this.nextPage = nextPage;
	}
}
