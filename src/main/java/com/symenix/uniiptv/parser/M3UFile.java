package com.symenix.uniiptv.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed playlist: its header and its entries in file order.
 */
public class M3UFile {
    private M3UHead header;
    private final List<M3UItem> items = new ArrayList<>();

    public void setHeader(M3UHead header) {
        this.header = header;
    }

    public void addItem(M3UItem item) {
        items.add(item);
    }

    public List<M3UItem> getItems() {
        return items;
    }
}
