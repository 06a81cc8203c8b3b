package com.selbevan.safepassdashboard.resource;

/**
 * A SafePass resource, read with Gson: a leaf has content at contentURL, any other item has
 * sub-resources.
 */
public class WeCareResource {

    private String id;
    private String caption;
    private String imageURL;
    private String contentURL;
    private String type;
    private boolean leaf;

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String getType() {
        return type;
    }

    public boolean getLeaf() {
        return leaf;
    }
}
