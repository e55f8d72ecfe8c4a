package com.dratazo.parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Downloads and parses an RSS 2.0 feed. Blocks on the network, so callers run it off the UI thread.
 */
public class DOMParser {

	/**
	 * Returns the feed's items, or null when the download or the parse fails.
	 */
	public RSSFeed parseXml(String url) {
		try (InputStream in = new URL(url).openStream()) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			RSSFeed feed = new RSSFeed();
			NodeList items = doc.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				feed.addItem(parseItem(items.item(i).getChildNodes()));
			}
			return feed;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private RSSItem parseItem(NodeList fields) {
		RSSItem item = new RSSItem();
		for (int j = 0; j < fields.getLength(); j++) {
			if (fields.item(j).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element field = (Element) fields.item(j);
			String name = field.getTagName();
			if (name.equals("title")) {
				item.title = field.getTextContent();
			} else if (name.equals("description")) {
				item.description = field.getTextContent();
			} else if (name.equals("pubDate")) {
				item.date = field.getTextContent();
			} else if (name.equals("scripture")) {
				item.scripture = field.getTextContent();
			} else if (name.equals("enclosure")) {
				// An enclosure is the item's picture or its recording, told apart by its type.
				String type = field.getAttribute("type");
				if (type.startsWith("image/")) {
					item.image = field.getAttribute("url");
				} else if (type.startsWith("audio/")) {
					item.audio = field.getAttribute("url");
				}
			}
		}
		return item;
	}
}
