package com.renravik.quickpay.bean;

import L1.a_2;

import com.renravik.quickpay.room.BaseItem;
import com.renravik.quickpay.room.Group;
import com.renravik.quickpay.room.WidgetBean;

import java.util.List;

/**
 * Backup payload of groups, items and widgets. Each list is null until set, and the getters return
 * the stored list itself.
 */
public class BackupBean {
    @a_2
    private List<Group> groups;
    @a_2
    private List<BaseItem> list;
    @a_2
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
