/*
 * Models a nested configuration document with three parts. The first is one default entry holding
 * a description (title, content and titled sub-items), a boxed green flag and a URL. The second is
 * an extras block with a default logo and entries that give a logo and note per city code, and the
 * third is a list of per-city entries. The types are mutable holders filled field by field through
 * setters. The only logic is CityConfigBean's two-argument constructor, which seeds a city entry
 * from the default entry and an icon through the static descOf, urlOf and titleOf readers.
 */
package com.renravik.quickpay.bean;

import java.util.List;

public class AlipayHealthBean {

    /**
     * Single entry kept apart from the per-city list; its description title and URL can seed a
     * CityConfigBean through the two-argument constructor below.
     */
    private DefaultConfigBean defaultConfig;
    private ExtraConfigsBean extraConfigs;
    /**
     * Null until set; nothing here checks the entries for duplicate city codes.
     */
    private List<CityConfigBean> cityConfig;

    public List<CityConfigBean> getCityConfig() {
        return cityConfig;
    }

    public DefaultConfigBean getDefaultConfig() {
        return defaultConfig;
    }

    public ExtraConfigsBean getExtraConfigs() {
        return extraConfigs;
    }

    public void setCityConfig(List<CityConfigBean> cityConfig) {
        this.cityConfig = cityConfig;
    }

    public void setDefaultConfig(DefaultConfigBean defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public void setExtraConfigs(ExtraConfigsBean extraConfigs) {
        this.extraConfigs = extraConfigs;
    }

    /**
     * Holds a description, a boxed green flag and a URL; descOf and urlOf read the fields directly
     * so CityConfigBean can pull them from a given instance.
     */
    public static class DefaultConfigBean {

        private DescBean desc;
        /**
         * Boxed Boolean, so it is null when never set; unboxing the result of isIsGreen into a
         * boolean would then throw NullPointerException.
         */
        private Boolean isGreen;
        private String url;

        /**
         * Reads the private field directly, so a null argument throws NullPointerException instead
         * of returning null.
         */
        public static DescBean descOf(DefaultConfigBean defaultConfigBean){
            return defaultConfigBean.desc;
        }

        public static String urlOf(DefaultConfigBean defaultConfigBean){
            return defaultConfigBean.url;
        }

        public DescBean getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public Boolean isIsGreen() {
            return isGreen;
        }

        public void setDesc(DescBean desc) {
            this.desc = desc;
        }

        public void setIsGreen(Boolean isGreen) {
            this.isGreen = isGreen;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Its title becomes cityName when a CityConfigBean is built from the default entry.
         */
        public static class DescBean {

            private String content;
            private String title;
            private List<SubContentBean> subContent;

            /**
             * Static counterpart of getTitle; a null argument throws just as in descOf.
             */
            public static String titleOf(DescBean descBean){
                return descBean.title;
            }

            public String getContent() {
                return content;
            }

            public List<SubContentBean> getSubContent() {
                return subContent;
            }

            public String getTitle() {
                return title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setSubContent(List<SubContentBean> subContent) {
                this.subContent = subContent;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Title and content pair, also used as the element type of DescBeanX.subContent, so
             * both description shapes share one sub-item class.
             */
            public static class SubContentBean {
                private String content;
                private String title;

                public String getContent() {
                    return content;
                }

                public String getTitle() {
                    return title;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }

    /**
     * A default logo string plus entries that each carry a city code, a logo and a note; nothing
     * here resolves a city code to its entry.
     */
    public static class ExtraConfigsBean {

        private String defaultLogo;
        private List<ListBean> list;

        public String getDefaultLogo() {
            return defaultLogo;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setDefaultLogo(String defaultLogo) {
            this.defaultLogo = defaultLogo;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String cityCode;
            private String logo;
            private String note;

            public String getCityCode() {
                return cityCode;
            }

            public String getLogo() {
                return logo;
            }

            public String getNote() {
                return note;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }
    }

    /**
     * Its Boolean flags are boxed and stay null unless set, and its description uses DescBeanX
     * rather than DescBean.
     */
    public static class CityConfigBean {

        private String backupUrl;
        private Boolean canVisit;
        private String cityCode;
        private String cityName;
        private DescBeanX desc;
        private String detailUrl;
        private Boolean hideGuobanTab;
        private String icon;
        private Boolean isGreen;
        private String offlineDetailUrl;
        private String offlineUrl;
        private Boolean showError;
        private String url;

        /**
         * Declaring the two-argument constructor below removes Java's implicit no-argument one, so
         * this one must stay for any code calling new CityConfigBean() or creating the class
         * reflectively.
         */
        public CityConfigBean() {
        }

        public String getBackupUrl() {
            return backupUrl;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public DescBeanX getDesc() {
            return desc;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getIcon() {
            return icon;
        }

        public String getOfflineDetailUrl() {
            return offlineDetailUrl;
        }

        public String getOfflineUrl() {
            return offlineUrl;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the stored boxed value, null when unset, like the other is-accessors in this
         * class.
         */
        public Boolean isCanVisit() {
            return canVisit;
        }

        public Boolean isHideGuobanTab() {
            return hideGuobanTab;
        }

        public Boolean isIsGreen() {
            return isGreen;
        }

        public Boolean isShowError() {
            return showError;
        }

        public void setBackupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
        }

        public void setCanVisit(Boolean canVisit) {
            this.canVisit = canVisit;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setDesc(DescBeanX desc) {
            this.desc = desc;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setHideGuobanTab(Boolean hideGuobanTab) {
            this.hideGuobanTab = hideGuobanTab;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIsGreen(Boolean isGreen) {
            this.isGreen = isGreen;
        }

        public void setOfflineDetailUrl(String offlineDetailUrl) {
            this.offlineDetailUrl = offlineDetailUrl;
        }

        public void setOfflineUrl(String offlineUrl) {
            this.offlineUrl = offlineUrl;
        }

        public void setShowError(Boolean showError) {
            this.showError = showError;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Only cityName, url and icon are set; every other field stays null. defaultConfigBean
         * must be non-null, since descOf reads its field directly.
         */
        public CityConfigBean(DefaultConfigBean defaultConfigBean, String icon) {
            DefaultConfigBean.DescBean descBean=DefaultConfigBean.descOf(defaultConfigBean);
            // With no description, neither cityName nor url is copied. For example, desc null and
            // url set on the default entry still gives a city entry with url null.
            if (descBean!=null){
                this.cityName=DefaultConfigBean.DescBean.titleOf(DefaultConfigBean.descOf(defaultConfigBean));
                this.url=DefaultConfigBean.urlOf(defaultConfigBean);
            }
            // Icon is taken from the argument whether or not a description exists.
            this.icon=icon;
        }

        /**
         * Same three fields as DescBean with sub-items of type DescBean.SubContentBean; no
         * conversion between the two description types exists here.
         */
        public static class DescBeanX {

            private String title;
            private String content;
            private List<DefaultConfigBean.DescBean.SubContentBean> subContent;

            public String getContent() {
                return content;
            }

            public List<DefaultConfigBean.DescBean.SubContentBean> getSubContent() {
                return subContent;
            }

            public String getTitle() {
                return title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setSubContent(List<DefaultConfigBean.DescBean.SubContentBean> subContent) {
                this.subContent = subContent;
            }

            public void setTitle(String title) {
                this.title = title;
            }

        }
    }
}
