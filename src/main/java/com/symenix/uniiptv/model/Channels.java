/*
 * Plain holder for one channel record, with fields named like the keys of the channel objects in
 * the JSON playlists the tests serve. The id and category_id values can be set but have no
 * getters, so code using this class can only read the name, category, logo and URL.
 */
package com.symenix.uniiptv.model;

public class Channels {

    private String  id;
    private String  channel_name;
    private String  category_name;
    private String  channel_logo;
    private String  channel_url;
    private String  category_id;

    /**
     * Write-only: there is no getter for id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getChannel_logo() {
        return channel_logo;
    }

    public void setChannel_logo(String channel_logo) {
        this.channel_logo = channel_logo;
    }

    public String getChannel_url() {
        return channel_url;
    }

    public void setChannel_url(String channel_url) {
        this.channel_url = channel_url;
    }

    /**
     * Write-only as well: category_id is never returned.
     */
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
