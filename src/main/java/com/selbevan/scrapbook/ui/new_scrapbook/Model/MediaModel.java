package com.selbevan.scrapbook.ui.new_scrapbook.Model;

import java.io.Serializable;

/**
 * One scrapbook media item: its type ("audio", "image", or a MIME type), URL and name.
 */
public class MediaModel implements Serializable {

    private String type;
    private String URL;
    private String name;

    public String getType() {
        return type;
    }

    public String getURL() {
        return URL;
    }

    public String getName() {
        return name;
    }
}
