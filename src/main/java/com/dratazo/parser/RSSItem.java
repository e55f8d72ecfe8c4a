package com.dratazo.parser;

import java.io.Serializable;

/**
 * One feed item. Each value is null when the item lacks it.
 */
public class RSSItem implements Serializable {
	private static final long serialVersionUID = 1L;

	String title;
	String description;
	String date;
	String image;
	String scripture;
	String audio;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/** The pubDate text as the feed gives it. */
	public String getDate() {
		return date;
	}

	public String getImage() {
		return image;
	}

	public String getScripture() {
		return scripture;
	}

	public String getAudio() {
		return audio;
	}
}
