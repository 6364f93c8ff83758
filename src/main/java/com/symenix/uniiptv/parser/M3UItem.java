package com.symenix.uniiptv.parser;

/**
 * One {EXTINF} entry: its attributes, the channel name after the comma and the stream URL on the next line.
 */
public class M3UItem {
    private String streamURL;
    private String channelName;
    private String groupTitle;
    private String logoURL;

    public String getStreamURL() {
        return streamURL;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }
}
