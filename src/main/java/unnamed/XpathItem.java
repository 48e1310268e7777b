/*
 * Media item whose category, description, link and image URL may be "xpath:" expressions resolved
 * against an XML node bound later. bindAdvertisement stores the node and resolves each such field
 * once through resolveXpath. The getters prefer a resolved value over the inherited one and pass
 * either through RecordCache.formatTemplate with the replacements array.
 */
package unnamed;

public final class XpathItem extends MediaItem2 {
     private transient XmlNode root = null;
     private transient String resolvedCategory;
     private transient String resolvedDescription;
     private transient String resolvedLink;
     private transient String resolvedImageUrl;
     /**
      * Substitution values handed to formatTemplate by all four getters.
      */
     transient String[] replacements = null;

    public final String getDescription() {
        return RecordCache.formatTemplate((resolvedDescription != null) ? resolvedDescription : super.getDescription(),replacements);
    }

    public final String getCategory() {
        return RecordCache.formatTemplate((resolvedCategory != null) ? resolvedCategory : super.getCategory(),replacements);
    }

    public final String getLink() {
        return RecordCache.formatTemplate((resolvedLink!= null) ? resolvedLink : super.getLink(),replacements);
    }

    public final String getImageUrl() {
        return RecordCache.formatTemplate((resolvedImageUrl!= null) ? resolvedImageUrl : super.getImageUrl(),replacements);
    }
    
    // Resolves a dotted "xpath:" expression against the bound node; a "/" in a step selects an attribute
    private String resolveXpath(String xpathString) throws DirectoryException {
        String result;
        if(root != null) {
            XmlNode node = root;
            // The prefix is stripped and the rest split on dots, one child step per part; for
            // "xpath:ad.image/src" the walk goes to child ad, then child image, and the result is
            // that node's src attribute.
            StringSplitter st = new StringSplitter(xpathString.substring("xpath:".length()), new Character('.').toString());
           
            Log.log("XMX9XMX"+xpathString);
            String attribute = null;
            while (st.hasMore()) {
                String key = st.next();
                Log.log("XMX10XMX"+key);
                // attribute is only ever set, not cleared, so a "/" in any step makes the final
                // read an attribute of the last node.
                if(key.indexOf("/") != -1) {
                    attribute = key.substring(key.indexOf('/')+1);
                    key = key.substring(0,key.indexOf('/'));
                }
                node = node.getChild(key);
                // A missing child aborts the whole resolution with DirectoryException instead of
                // returning a partial result.
                if (node == null) {
                    throw new DirectoryException("No advertisement found token:"+key);
                }
            }
            if(attribute != null) {
                result = node.getAttribute(attribute);
            } else {
                result = node.getText();
            }
        } else {
            // With no bound node every expression resolves to an empty string.
            result = "";
        }
        return  result;
    }

    final void bindAdvertisement(XmlNode root) throws DirectoryException {
        this.root = root;
        Log.log(this.root.toXmlString());
        if(this.root != null) {
            // Only fields whose inherited value starts with "xpath:" are resolved; the others keep
            // a null resolved value, so their getters fall back to the inherited text. If one
            // resolution throws, fields resolved before it keep their values.
            if(super.getCategory() != null && super.getCategory().startsWith("xpath:")) {
                resolvedCategory = resolveXpath(super.getCategory());
            }
            if(super.getDescription() != null && super.getDescription().startsWith("xpath:")) {
                this.resolvedDescription = resolveXpath(super.getDescription());
            }
            if(super.getLink() != null && super.getLink().startsWith("xpath:")) {
                this.resolvedLink = resolveXpath(super.getLink());
            }
            if(super.getImageUrl() != null && super.getImageUrl().startsWith("xpath:")) {
                this.resolvedImageUrl = resolveXpath(super.getImageUrl());
            }
        }
    }
}
