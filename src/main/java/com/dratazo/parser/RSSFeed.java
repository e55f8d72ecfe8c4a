package com.dratazo.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of one parsed feed, in feed order. Serializable, since it is cached with
 * ObjectOutputStream and passed as an intent extra.
 */
public class RSSFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<RSSItem> items = new ArrayList<RSSItem>();

	void addItem(RSSItem item) {
		items.add(item);
	}

	public int getItemCount() {
		return items.size();
	}

	public RSSItem getItem(int position) {
		return items.get(position);
	}
}
