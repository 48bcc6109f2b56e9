/*
 * Carries a task id, a BaseItem and a delay between Android components as a Parcelable, with a
 * copy constructor for duplicating an entry.
 */
package com.renravik.quickpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renravik.quickpay.room.BaseItem;

public class FlowBean implements Parcelable {
    private int taskId;
    private BaseItem item;
    private int delay;

    public FlowBean() {
    }

    public int getDelay() {
        return delay;
    }

    public BaseItem getItem() {
        return item;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setItem(BaseItem item) {
        this.item = item;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order taskId, item, delay must match the read order in FlowBean(Parcel);
        // reordering either side misreads the stream.
        dest.writeInt(this.taskId);
        dest.writeParcelable(this.item, flags);
        dest.writeInt(this.delay);
    }

    public FlowBean(Parcel in) {
        this.taskId = in.readInt();
        // Passes BaseItem's class loader so the nested Parcelable can be resolved; a null item
        // written above reads back as null.
        this.item = in.readParcelable(BaseItem.class.getClassLoader());
        this.delay = in.readInt();
    }

    /**
     * Shallow copy: the new instance shares the same BaseItem object, so changes to that item show
     * through both.
     */
    public FlowBean(FlowBean flowBean) {
        this.taskId = flowBean.taskId;
        this.item = flowBean.item;
        this.delay = flowBean.delay;
    }

    public static final Parcelable.Creator<FlowBean> CREATOR = new Parcelable.Creator<FlowBean>() {
        @Override
        public FlowBean createFromParcel(Parcel source) {
            return new FlowBean(source);
        }

        @Override
        public FlowBean[] newArray(int size) {
            return new FlowBean[size];
        }
    };
}
