/*
 * Tells DiffUtil how to compare two list snapshots for four kinds of item, chosen by the type
 * given at construction. Type 0 is IntentActionBean, 1 is BaseNode trees of BaseItem and Group, 2
 * is AppListBean, and any other value is File. Callers set oldList and newList and then run
 * DiffUtil.calculateDiff. For types 0 to 2 the two fields are used crosswise: newList holds the
 * previous items and oldList the current ones, and the size methods and position lookups all
 * follow that order. The File case uses the fields as named and expects oldList to be an
 * ArrayList.
 */
package app.adapters;

import androidx.recyclerview.widget.DiffUtil;

import com.renravik.quickpay.bean.AppListBean;
import com.renravik.quickpay.bean.BaseNode;
import com.renravik.quickpay.bean.IntentActionBean;
import com.renravik.quickpay.room.BaseItem;
import com.renravik.quickpay.room.Group;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DiffCallback extends DiffUtil.Callback {

    /**
     * Fixed at construction; it picks the branch in every method.
     */
    public final int type;
    /**
     * For types 0 to 2 this holds the current items; for other types it holds the previous ones.
     */
    public List oldList;
    /**
     * For types 0 to 2 this holds the previous items; for other types it holds the current ones.
     */
    public ArrayList newList;

    public DiffCallback(int type) {
        this.type = type;
    }

    // Whether the two items show the same content
    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        switch (this.type) {
            case 0: {
                IntentActionBean newItem = (IntentActionBean) this.newList.get(oldItemPosition);
                IntentActionBean oldItem = (IntentActionBean) this.oldList.get(newItemPosition);
                // Contents count as equal when both action strings match, and a null item on
                // either side counts as different. This is the same test as areItemsTheSame, so
                // only the action is compared.
                return newItem == null || oldItem == null ? false : Objects.equals(newItem.getAction(), oldItem.getAction());
            }
            case 1: {
                BaseNode newNode = (BaseNode)this.newList.get(oldItemPosition);
                BaseNode oldNode = (BaseNode)this.oldList.get(newItemPosition);
                if (newNode == null || oldNode == null) {
                    return false;
                } else {
                    // Two BaseItems match when their name, sub name and icon path are equal. For a
                    // type 7 item the switch state must also match, so a type 7 toggle flipped
                    // from on to off is reported as changed even when its name is unchanged.
                    if (newNode instanceof BaseItem && oldNode instanceof BaseItem) {
                        BaseItem newItem = (BaseItem)newNode;
                        BaseItem oldItem = (BaseItem)oldNode;
                        if (!(newItem.getType() == 7 && newItem.isSwitchOn() != oldItem.isSwitchOn()) && Objects.equals(newItem.getName(), oldItem.getName()) && Objects.equals(newItem.getSubName(), oldItem.getSubName()) && Objects.equals(newItem.getIconPath(), oldItem.getIconPath())) {
                            return true;
                        }
                        return false;
                    } else if (newNode instanceof Group) {
                        Group newGroup = (Group)newNode;
                        if (oldNode instanceof Group) {
                            Group oldGroup = (Group)oldNode;
                            if (newGroup.getExpand() == oldGroup.getExpand() && Objects.equals(newGroup.getName(), oldGroup.getName())) {
                                return true;
                            }
                        }
                        return false;
                    } else {
                        return false;
                    }
                }
            }
            case 2: {
                AppListBean newBean = (AppListBean)this.newList.get(oldItemPosition);
                AppListBean oldBean = (AppListBean)this.oldList.get(newItemPosition);
                // App rows match on app name and sub name only.
                boolean isContentsTheSame = newBean != null && oldBean != null && Objects.equals(newBean.getAppName(), oldBean.getAppName()) && Objects.equals(newBean.getSubName(), oldBean.getSubName());
                return isContentsTheSame;
            }
            default: {
                // Files match by path. The cast requires oldList to be an ArrayList in this case.
                File file1 = (File)((ArrayList)this.oldList).get(oldItemPosition);
                File file2 = (File)this.newList.get(newItemPosition);
                return Objects.equals(file1.getPath(), file2.getPath());
            }
        }
    }

    // Whether the two positions hold the same item
    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        switch (this.type) {
            case 0: {
                IntentActionBean newItem = (IntentActionBean) this.newList.get(oldItemPosition);
                IntentActionBean oldItem = (IntentActionBean) this.oldList.get(newItemPosition);
                return newItem == null || oldItem == null ? false : Objects.equals(newItem.getAction(), oldItem.getAction());
            }
            case 1: {
                BaseNode newNode = (BaseNode)this.newList.get(oldItemPosition);
                BaseNode oldNode = (BaseNode)this.oldList.get(newItemPosition);
                if (newNode != null && oldNode != null) {
                    // Two nodes are the same item when both are BaseItems with equal ids, or both
                    // are Groups with equal ids. A BaseItem and a Group with the same id are
                    // different items.
                    boolean
                    isItemsTheSame = (newNode instanceof BaseItem && oldNode instanceof BaseItem)
                    ? ((BaseItem)newNode).getId() == ((BaseItem)oldNode).getId()
                    : (newNode instanceof Group && oldNode instanceof Group) && ((Group)newNode).getId() == ((Group)oldNode).getId();
                    return isItemsTheSame;
                } else {
                    return false;
                }
            }
            case 2: {
                AppListBean newBean = (AppListBean)this.newList.get(oldItemPosition);
                AppListBean oldBean = (AppListBean)this.oldList.get(newItemPosition);
                // For app rows, identity uses the same name and sub name test as content, so a
                // renamed app is seen as removed and then added.
                boolean isContentsTheSame = newBean != null && oldBean != null && Objects.equals(newBean.getAppName(), oldBean.getAppName()) && Objects.equals(newBean.getSubName(), oldBean.getSubName());
                return isContentsTheSame;
            }
            default: {
                File file1 = (File)((ArrayList)this.oldList).get(oldItemPosition);
                File file2 = (File)this.newList.get(newItemPosition);
                return Objects.equals(file1.getPath(), file2.getPath());
            }
        }
    }

    // Size of the new list
    @Override
    public final int getNewListSize() {
        // Returns oldList's size for types 0 to 2, because that field holds the current items
        // there. A list that is not set counts as empty.
        switch (this.type) {
            case 0:
                return this.oldList != null ? this.oldList.size() : 0;
            case 1:
                return this.oldList != null ? this.oldList.size() : 0;
            case 2:
                return this.oldList != null ? this.oldList.size() : 0;
            default:
                return this.newList != null ? this.newList.size() : 0;
        }
    }

    // Size of the old list
    @Override
    public final int getOldListSize() {
        // Returns newList's size for types 0 to 2, because that field holds the previous items
        // there. A list that is not set counts as empty.
        switch (this.type) {
            case 0:
                return this.newList != null ? this.newList.size() : 0;
            case 1:
                return this.newList != null ? this.newList.size() : 0;
            case 2:
                return this.newList != null ? this.newList.size() : 0;
            default:
                // For File lists this field must be an ArrayList or null.
                ArrayList arrayList = (ArrayList)this.oldList;
                return arrayList != null ? arrayList.size() : 0;
        }
    }
}
