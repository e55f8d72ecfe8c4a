/*
 * One widget row's text; the static Feed is shared by every row.
 */
package com.dratazo;

import com.dratazo.parser.RSSFeed;

public class MyListItem {
    public String heading;
    public String content;
    public static RSSFeed Feed;
    public String pubDate;
    public String linkUrl;
}
