/*
 * Builds a playlist for a podcast channel from a parsed RSS channel node. It keeps the title as
 * the playlist name, the description, and the feed url, and marks the playlist with data type 4
 * and the "text/playlist" content type. loadItems later fills the list by turning every item child
 * of a channel node into an RssItem.
 */
package unnamed;

import java.util.Vector;

public final class PodcastChannel extends Playlist {


    /**
     * Leaves description, url and the inherited fields at their defaults.
     */
    public PodcastChannel() {
    }

    private String description;
    String url;

    PodcastChannel(XmlNode channelNode, String url) {
	dataType = 4;
	contentType = "text/playlist";
	path="";
	this.url = url;
	if (channelNode.getChild("image") != null) {
	    channelNode.getChild("image").getChild("url").getText();
	} else if (channelNode.getChild("itunes:image") != null) {
	    channelNode.getChild("itunes:image").getAttribute("href");
	}
	// Without a title child, name keeps whatever value Playlist gave it.
	if (channelNode.getChild("title") != null) {
	    name = channelNode.getChild("title").getText();
	}
	
	if (channelNode.getChild("copyright") != null) {
	    channelNode.getChild("copyright").getText();
	}
	if (channelNode.getChild("language") != null) {
	    channelNode.getChild("language").getText();
	}
	if (channelNode.getChild("description") != null) {
	    description = channelNode.getChild("description").getText();
	}
	if (channelNode.getChild("category") != null) {
	    channelNode.getChild("category").getText();
	} else if (channelNode.getChild("itunes:category") != null) {
	    channelNode.getChild("itunes:category").getAttribute("text");
	}
	if (channelNode.getChild("itunes:explicit") != null) {
	    channelNode.getChild("itunes:explicit").equals("no");
	}		
	
	System.out.println("Created podcast channel name="+name+" "+name);
    }

    public final String getDescription() {
	return description;
    }

    final void loadItems(XmlNode topNode) {
	// Only a node named channel is read; any other top node adds no items. Items are added in
	// document order.
	if (topNode.getName().equals("channel")) {
	    Vector itemNodes = topNode.getChildrenByName("item");
	    Log.log("XMX318XMX"+name+"XMX319XMX"+itemNodes.size()+"XMX320XMX");
	    for(int j=0; j<itemNodes.size(); j++) {
		XmlNode child = (XmlNode)itemNodes.elementAt(j);
		RssItem item = new RssItem(child);
		addItem(item, false);
	    }
	}
    }

}
