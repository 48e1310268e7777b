/*
 * Reads and writes a small subset of XML. parse skips to the first '<', creates a node and lets
 * parseXml consume one element from the text. parseXml recurses into child elements, links each
 * one to its parent and returns the text left unparsed. Attribute values are stored escaped and
 * unescaped by getAttribute, while element text is stored as found and unescaped by getText.
 * toXmlString writes a node back out and puts the XML declaration only on a node without a parent.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlNode {
	private String name;
	private String text;
	private Vector children;
	private Hashtable attributes;
	private XmlNode parent;

	/**
	 * Every node gets a children vector, so getChildren never returns null.
	 */
	private XmlNode() {
		this.children = new Vector();
	}

	private XmlNode(String name) {
		this();
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final Vector getChildren() {
		return this.children;
	}

	public final Vector getChildrenByName(String name) {
		Vector matching = new Vector();
		XmlNode node;
		for (int i = 0; i < this.children.size(); i++) {
			node = (XmlNode)this.children.elementAt(i);
			if (node.name.equals(name)) matching.addElement(this.children.elementAt(i));
		}
		return matching;
	}

	public final XmlNode getChild(String name) {
		Vector matchingChildren = getChildrenByName(name);
		// Returns the first match in document order, or null when none matches.
		if (matchingChildren.size() > 0) return (XmlNode) matchingChildren.firstElement(); 
		else return null;
	}

	public final String getText() {
		// A node that never got text returns null, because unescape passes null through.
		return unescape(this.text);
	}

	public final String toXmlString() {
		XmlNode node = this;
		StringBuffer retVal = new StringBuffer();
		// Only a node without a parent gets the declaration; every element starts on a new line.
		if (node.parent == null) retVal.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); 
		retVal.append("\n");
		retVal.append("<" + node.name);
		node.appendAttributes(retVal);
		if (node.text == null && node.children == null) retVal.append("/>"); 
		else {
			retVal.append(">");
			// A node with text writes only that text, as stored, and none of its children.
			if (node.text != null) retVal.append(node.text); 
			else {
				Enumeration e = node.children.elements();
				while (e.hasMoreElements()) retVal.append(((XmlNode)e.nextElement()).toXmlString()); 
				retVal.append("\n");
			}
			retVal.append("</" + node.name + ">");
		}
		return retVal.toString();
	}

	private void appendAttributes(StringBuffer sb) {
		Enumeration e;
		String key;
		if (this.attributes != null) {
			e = this.attributes.keys();
			while (e.hasMoreElements()) {
				key = (String)e.nextElement();
				// Values are written as stored, which parseXml already escaped; pairs follow
				// Hashtable order, not source order.
				sb.append(" " + key + "=\"" + this.attributes.get(key) + "\"");
			}
		}
	}

	public final String getAttribute(String key) {
		// The table is created lazily, so a node without attributes has none to give.
		if (this.attributes != null && this.attributes.containsKey(key)) return unescape((String) this.attributes.get(key));
		else return null;
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.name);
		Enumeration e;
		String key;
		int i;
		if (this.attributes != null) {
			e = this.attributes.keys();
			sb.append("{");
			while (e.hasMoreElements()) {
				key = (String)e.nextElement();
				sb.append(key + "=" + this.attributes.get(key));
			}
			sb.append("}");
		}
		if (this.children != null) {
			sb.append("\n");
			for (i = 0; i < this.children.size(); i++) {
				sb.append(" Child of " + this.name + ":" + this.children.elementAt(i).toString());
			}
		} 
		else {
			sb.append(" " + this.text);
			sb.append("\n");
		}
		return sb.toString();
	}

	// Parses one element from the start of msg and returns the text after it.
	private String parseXml(String msg) {
		String data = msg;
		data = data.trim();
		// Any number of leading declarations are dropped, but only one "<!" comment or similar
		// construct is skipped after them.
		while (data.startsWith("<?xml")) {
			data = data.substring(data.indexOf(">") + 1);
			data = data.trim();
		}
		if (data.startsWith("<!")) {
			if (data.startsWith("<!--")) {
				data = data.substring(data.indexOf("-->") + 3);
			} 
			else data = data.substring(data.indexOf(">") + 1);
			data = data.trim();
		}
		if (data.startsWith("<")) {
			boolean closed = false;
			// Everything up to the first '>' is name plus attributes; "<a x='1'/>" gives "a
			// x='1'/", which is marked closed and trimmed to "a x='1'".
			this.name = data.substring(1, data.indexOf('>'));
			if (this.name.endsWith("/")) {
				closed = true;
				this.name = this.name.substring(0, this.name.length() - 1);
			}
			data = data.substring(data.indexOf('>') + 1).trim();
			if (this.name.indexOf(' ') != -1) {
				// Attributes are read from the text of the opening tag
				String attStr = this.name.substring(this.name.indexOf(' '));
				XmlNode node = this;
				// For " x='1' y=\"2\"", the first pass stores x=1 and leaves " y=\"2\"", the
				// second stores y=2 and leaves an empty string, which ends the loop.
				while (attStr.indexOf(' ') != -1 && attStr.indexOf('=') != -1) {
					// Key is the text between the next space and "="; values may use either single
					// or double quotes, the value ending at the same quote as it starts with.
					String key = (attStr.substring(attStr.indexOf(' ') + 1)).substring(0, (attStr.substring(attStr.indexOf(' ') + 1)).indexOf('='));
					String quoteStr = (attStr.substring(attStr.indexOf(' ') + 1)).substring(((attStr.substring(attStr.indexOf(' ') + 1)).indexOf('=')));
					boolean single = quoteStr.indexOf('\'') != -1 && (quoteStr.indexOf('\"') == -1 || quoteStr.indexOf('\'') < quoteStr.indexOf('\"'));
					String quotedStr;
					if (single) quotedStr = quoteStr.substring(quoteStr.indexOf('\'') + 1); 
					else quotedStr = quoteStr.substring(quoteStr.indexOf('\"') + 1);
					String value;
					if (single) value = quotedStr.substring(0, quotedStr.indexOf('\''));
					else value = quotedStr.substring(0, quotedStr.indexOf('\"'));
					if (single) attStr = quotedStr.substring(quotedStr.indexOf('\'') + 1);
                   	else attStr = quotedStr.substring(quotedStr.indexOf('\"') + 1);
					if (node.attributes == null) node.attributes = new Hashtable();
					// The table is created on the first attribute only, and values are stored
					// escaped.
					node.attributes.put(key, escape(value));
				}
				this.name = this.name.substring(0, this.name.indexOf(' '));
			} 
			this.name = this.name.trim();
			if (!closed) {
				try {
					// Each text or CDATA run replaces text, so only the last one survives;
					// comments are skipped, and any other '<' starts a child element.
					while (!data.startsWith("</" + this.name + ">")) {
						if (data.charAt(0) != '<') {
							this.text = data.substring(0, data.indexOf("<"));
							data = data.substring(this.text.length());
						} 
						else {
							if (data.startsWith("<![CDATA[")) {
								data = data.substring(9);
								// Nine characters skip "<![CDATA["; the content up to "]]>" is
								// kept raw, and three more characters drop the terminator.
								this.text = data.substring(0, data.indexOf("]]>"));
								data = data.substring(this.text.length() + 3);
							} 
							else if (data.startsWith("<!--")) {
								data = data.substring(data.indexOf("-->") + 3);
							}
							else {
								XmlNode node = new XmlNode();
								node.parent = this;
								// The child consumes its whole element and hands back the rest for
								// this loop.
								data = node.parseXml(data);
								node.parent = this;
								this.children.addElement(node);
							}
						}
						data = data.trim();
					}
				}
				catch (Exception e) {
					// Errors such as a missing close tag are logged, and the method then goes on
					// to cut the close tag as usual.
					Log.logError("XMX361XMX" + this.text + "XMX362XMX" + this.name + "XMX363XMX" + data);
				}
				// Drops the close tag: "</" and ">" make three characters, so for "item" 3 + 4 = 7
				// characters are cut.
				data = data.substring(3 + this.name.length());
				data = data.trim();
			}
		} 
		return data;
	}

	public static XmlNode parse(String msg) {
		if (msg.indexOf("<") != -1) msg = msg.substring(msg.indexOf("<"));
		// parseXml overwrites this name with the first element's name, so the node returned is
		// that element itself.
		XmlNode root = new XmlNode("ROOT");
		root.parseXml(msg);
		return root;
	}

    /**
     * The tables are parallel: entry i of the characters pairs with entry i of the entities.
     */
    private static char[] ESCAPE_CHARS = { '&', '<', '>', '\"', '\'' };
    private static String[] ESCAPE_ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" };
    private static String escape( String s ) {
        int index;
        for( int i = 0; i < ESCAPE_CHARS.length; i++ ) {
            if( s == null) break;
            index = 0;
            // '&' is handled first, so the '&' inside entities added later is not escaped again;
            // "a<b&c" becomes "a<b&amp;c" and then "a&lt;b&amp;c".
            while( ( index = s.indexOf( ESCAPE_CHARS[ i ], index ) ) != -1 ) {
                s = s.substring( 0, index ) + ESCAPE_ENTITIES[ i ] + s.substring( index + 1 );
                index += ESCAPE_ENTITIES[ i ].length();
            }
        }
        return s;
    }
    private static String unescape( String s ) {
        int index;
        for( int i = 0; i < ESCAPE_ENTITIES.length; i++ ) {
            // A null string leaves the loop at once and is returned as null.
            if( s == null) break;
            index = 0;
            while( s.indexOf( ESCAPE_ENTITIES[ i ], index ) != -1 ) {
                // Restarts from the string start, so "&amp;lt;" unescapes all the way to "<".
                index = s.indexOf( ESCAPE_ENTITIES[ i ] );
                s = s.substring( 0, index ) + ESCAPE_CHARS[ i ] + s.substring( index + ESCAPE_ENTITIES[ i ].length() );
                index++;
            }
        }
        return s;
    }
}
