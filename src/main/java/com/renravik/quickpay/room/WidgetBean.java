/*
 * Holds one home-screen widget's record: its ids, a type, and items and styles kept as strings,
 * plus two spare ext fields. Only the fields marked @Expose take part when Gson is set to
 * serialize exposed fields only, so the parsed styleBean and list stay in memory. setData fills
 * the fields that identify and describe a widget, and importData copies content from another bean
 * while keeping this bean's ids.
 */
package com.renravik.quickpay.room;

import com.google.gson.annotations.Expose;

import com.renravik.quickpay.bean.WidgetItems;
import com.renravik.quickpay.bean.WidgetStyleBean;

import java.util.List;

/**
 * 类的功能描述: 桌面小部件数据类
 */
public class WidgetBean {

    @Expose
    private int id;
    @Expose
    private String items;
    @Expose
    private String styles;
    @Expose
    private int type;
    @Expose
    private String ext1;

    @Expose
    private String ext2;

    @Expose
    private int widgetId;

    private WidgetStyleBean styleBean;

    private List<WidgetItems.WidgetItem> list;


    public WidgetBean() {
    }


    /**
     * Copies content only; id, widgetId, styleBean and list start unset.
     */
    public WidgetBean(WidgetBean bean) {
        this.importData(bean);

    }

    /**
     * bean must be non-null. id, widgetId, styleBean and list are not copied, so a copy keeps its
     * own identity.
     */
    public void importData(WidgetBean bean) {
        this.type = bean.type;
        this.items = bean.items;
        this.styles = bean.styles;
        this.ext1 = bean.ext1;
        this.ext2 = bean.ext2;

    }

    /**
     * The id parameter goes into widgetId, not id. Returning this lets calls be chained.
     */
    public WidgetBean setData(int id, String items, int type) {
        this.widgetId = id;
        this.items = items;
        this.type = type;
        return this;
    }


    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public int getId() {
        return id;
    }

    public String getItems() {
        return items;
    }

    public List<WidgetItems.WidgetItem> getList() {
        return list;
    }

    public WidgetStyleBean getStyleBean() {
        return styleBean;
    }

    public String getStyles() {
        return styles;
    }

    public int getType() {
        return type;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setList(List<WidgetItems.WidgetItem> list) {
        this.list = list;
    }

    public void setStyleBean(WidgetStyleBean styleBean) {
        this.styleBean = styleBean;
    }

    public void setStyles(String styles) {
        this.styles = styles;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }
}
