/*
 * Bundles lists of Group, BaseItem and WidgetBean records into one object. Each field carries
 * Gson's @Expose, so a Gson built to exclude unannotated fields still includes all three. Setters
 * store the given lists by reference.
 */
package com.renravik.quickpay.bean;

import com.google.gson.annotations.Expose;

import com.renravik.quickpay.room.BaseItem;
import com.renravik.quickpay.room.Group;
import com.renravik.quickpay.room.WidgetBean;

import java.util.List;

public class BackupBean {
    @Expose
    private List<Group> groups;
    @Expose
    private List<BaseItem> list;
    @Expose
    private List<WidgetBean> widgets;

    public List<Group> getGroups() {
        return groups;
    }

    public List<BaseItem> getList() {
        return list;
    }

    public List<WidgetBean> getWidgets() {
        return widgets;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public void setList(List<BaseItem> list) {
        this.list = list;
    }

    public void setWidgets(List<WidgetBean> widgets) {
        this.widgets = widgets;
    }
}
