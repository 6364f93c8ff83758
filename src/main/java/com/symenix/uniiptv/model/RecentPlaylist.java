/*
 * Holds one recent playlist entry as four strings (address, display name, insertion timestamp and
 * channel count) and gives it a natural order of newest first. Sorting with that order compares
 * only the timestamp strings, character by character, so it matches time order only when every
 * timestamp has the same fixed-width, largest-unit-first layout.
 */
package com.symenix.uniiptv.model;

public class RecentPlaylist implements Comparable<RecentPlaylist> {

    private String  playlist_url;
    private String  playlist_url_name;
    private String  playlist_inserted_date_time;
    private String  playlist_channel_count;

    /**
     * Leaves every field null; set the timestamp before sorting, since compareTo calls methods on
     * it.
     */
    public RecentPlaylist() {
    }

    public RecentPlaylist(final String playlist_url, final String playlist_url_name, final String playlist_inserted_date_time, String playlist_channel_count) {
        this.playlist_url = playlist_url;
        this.playlist_url_name = playlist_url_name;
        this.playlist_inserted_date_time = playlist_inserted_date_time;
        this.playlist_channel_count = playlist_channel_count;
    }

    @Override
    public String toString() {
        return "RecentPlaylist{" +
                "playlist_url='" + playlist_url + '\'' +
                ", playlist_url_name='" + playlist_url_name + '\'' +
                ", playlist_inserted_date_time='" + playlist_inserted_date_time + '\'' +
                ", playlist_channel_count=" + playlist_channel_count +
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

    public String getPlaylist_channel_count() {
        return playlist_channel_count;
    }

    public void setPlaylist_channel_count(String playlist_channel_count) {
        this.playlist_channel_count = playlist_channel_count;
    }

    @Override
    public int compareTo(RecentPlaylist recentPlaylist) {
        // The argument is compared against this, so if this holds "b" and the other holds "a" the
        // result is negative and this sorts first, giving descending order. A null timestamp on
        // either side throws NullPointerException.
        return recentPlaylist.playlist_inserted_date_time.compareTo(this.playlist_inserted_date_time);
    }
}
