package com.renravik.quickpay.bean;

import java.util.List;

/**
 * The downloaded tile-icon list (TileIconsActivity): data holds one entry per icon, each with a
 * title to search by and the icon's address.
 */
public class TileIconsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
