/*
 * Holds one recently viewed entry as four strings (address, display name, insertion timestamp and
 * logo address) and orders entries newest first by the timestamp alone; the address, name and logo
 * play no part in comparison, so two entries with equal timestamps compare as 0.
 */
package com.symenix.uniiptv.model;

public class RecentlyViewed implements Comparable<RecentlyViewed> {

    private String  playlist_url;
    private String  playlist_url_name;
    private String  playlist_inserted_date_time;
    private String  playlist_logo_url;

    /**
     * All fields start null; compareTo fails on an entry whose timestamp was never set.
     */
    public RecentlyViewed() {
    }

    public RecentlyViewed(final String playlist_url, final String playlist_url_name, final String playlist_inserted_date_time, String playlist_logo_url) {
        this.playlist_url = playlist_url;
        this.playlist_url_name = playlist_url_name;
        this.playlist_inserted_date_time = playlist_inserted_date_time;
        this.playlist_logo_url = playlist_logo_url;
    }

    @Override
    public String toString() {
        return "RecentPlaylist{" +
                "playlist_url='" + playlist_url + '\'' +
                ", playlist_url_name='" + playlist_url_name + '\'' +
                ", playlist_inserted_date_time='" + playlist_inserted_date_time + '\'' +
                ", playlist_logo_url='" + playlist_logo_url + '\'' +
                '}';
    }

    public String getPlaylist_url() {
        return playlist_url;
    }

    public void setPlaylist_url(String playlist_url) {
        this.playlist_url = playlist_url;
    }

    public String getPlaylist_url_name() {
        return playlist_url_name;
    }

    public void setPlaylist_url_name(String playlist_url_name) {
        this.playlist_url_name = playlist_url_name;
    }

    public String getPlaylist_inserted_date_time() {
        return playlist_inserted_date_time;
    }

    public void setPlaylist_inserted_date_time(String playlist_inserted_date_time) {
        this.playlist_inserted_date_time = playlist_inserted_date_time;
    }

    public String getPlaylist_logo_url() {
        return playlist_logo_url;
    }

    public void setPlaylist_logo_url(String playlist_logo_url) {
        this.playlist_logo_url = playlist_logo_url;
    }

    @Override
    public int compareTo(RecentlyViewed recentPlaylist) {
        // With "10" here and "09" in the argument, "09".compareTo("10") is negative, so this entry
        // sorts first; the strings compare lexically, so a "9" would sort ahead of "10".
        return recentPlaylist.playlist_inserted_date_time.compareTo(this.playlist_inserted_date_time);
    }
}
