/*
 * Builds an M3UFile by giving M3UParser a handler that stores the header on the file and appends
 * each entry, then returns that same file.
 */
package com.symenix.uniiptv.parser;

import android.app.Activity;
import android.content.Context;

/**
 * M3U 工具类，用于快速加载 M3U 文件
 * This Tool is used to loading M3U file, and parse them.
 */
public class M3UToolSet {
    public static M3UFile load(final Activity mActivity, Context mContext, final String filename) {
        final M3UFile file = new M3UFile();
        M3UHandler handler = new M3UHandler() {
            @Override
            public void onReadEXTM3U(M3UHead item) {
                file.setHeader(item);
            }

            @Override
            public void onReadEXTINF(M3UItem item) {
                file.addItem(item);
            }
        };
        // Any string starting with "http", including "https", goes to parse; every other string
        // goes to parseCode. A null filename throws here.
        if (filename.startsWith("http")) {
            M3UParser.getInstance().parse(mActivity, mContext, filename, handler);
        } else {
            M3UParser.getInstance().parseCode(mActivity, mContext, filename, handler);
        }
        return file;
    }
}
