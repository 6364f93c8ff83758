/*
 * Callbacks through which a parser hands over the playlist header and each entry it reads.
 */
package com.symenix.uniiptv.parser;

/**
 * 解析{EXTM3U}头和{EXTINF}项的监听器
 */
public interface M3UHandler {
    void onReadEXTM3U(M3UHead item);

    void onReadEXTINF(M3UItem item);
}
