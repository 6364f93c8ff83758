package com.symenix.uniiptv.parser;

/**
 * The {EXTM3U} header line that opens a playlist. The app reads none of its attributes.
 */
public class M3UHead {
}
