package com.renravik.quickpay.bean;

import java.util.List;

/**
 * The entries of one widget, stored as JSON in WidgetBean.items.
 * Gson writes the fields in declaration order, itemId first and type last, so every entry holds
 * {@code "itemId":N,} (WidgetDao.findWidgetsByItemId matches on it).
 */
public class WidgetItems {

    private List<WidgetItem> items;

    public List<WidgetItem> getItems() {
        return items;
    }

    public void setItems(List<WidgetItem> items) {
        this.items = items;
    }

    /**
     * One slot of a widget: the item it opens (0 = empty slot), its icon and name, and the item
     * type.
     */
    public static class WidgetItem {
        private int itemId;
        private String icon;
        private String name;
        private int type;

        public WidgetItem() {
        }

        public WidgetItem(int itemId, String icon, String name) {
            this.itemId = itemId;
            this.icon = icon;
            this.name = name;
        }

        /**
         * Sets all four fields and returns this entry.
         */
        public WidgetItem setData(int itemId, String icon, String name, int type) {
            this.itemId = itemId;
            this.icon = icon;
            this.name = name;
            this.type = type;
            return this;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int component1() {
            return itemId;
        }

        public String component2() {
            return icon;
        }

        public String component3() {
            return name;
        }
    }
}
