/*
 * Tells DiffUtil how two AppListBean lists differ; AppListAdapter2.submitList sets oldList,
 * newList and compareByClassPath before each calculateDiff run. Item identity and content equality
 * use the same key: the class path when compareByClassPath is set, the package name otherwise. A
 * row whose key is unchanged therefore counts as unchanged.
 */
package app.adapters;

import androidx.recyclerview.widget.DiffUtil;

import com.renravik.quickpay.bean.AppListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 应用列表差异计算器
 * 用于 DiffUtil 高效更新 RecyclerView
 */
public final class AppDiffCallback extends DiffUtil.Callback {
    /** 是否根据 classPath 比较（简化模式） */
    public boolean compareByClassPath;
    /** 旧列表 */
    public ArrayList oldList;
    /** 新列表 */
    public List newList;

    @Override
    public final boolean areContentsTheSame(int oldPos, int newPos) {
        Object oldBean = oldList.get(oldPos);
        AppListBean newBean = (AppListBean) newList.get(newPos);
        // A null entry on either side never matches, so DiffUtil treats it as removed and
        // re-inserted.
        if (oldBean == null || newBean == null) return false;
        if (compareByClassPath) {
            return Objects.equals(((AppListBean) oldBean).getClassPath(), newBean.getClassPath());
        }
        /* 默认：根据包名比较 */
        return Objects.equals(((AppListBean) oldBean).getPkg(), newBean.getPkg());
    }

    @Override
    public final boolean areItemsTheSame(int oldPos, int newPos) {
        /* 内容是否相同取决于识别逻辑 */
        Object oldBean = oldList.get(oldPos);
        AppListBean newBean = (AppListBean) newList.get(newPos);
        if (oldBean == null || newBean == null) return false;
        if (compareByClassPath) {
            return Objects.equals(((AppListBean) oldBean).getClassPath(), newBean.getClassPath());
        }
        /* 默认：根据包名比较 */
        return Objects.equals(((AppListBean) oldBean).getPkg(), newBean.getPkg());
    }

    @Override
    public final int getNewListSize() {
        // A list that was never set counts as empty instead of throwing.
        return newList != null ? newList.size() : 0;
    }

    @Override
    public final int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }
}
