package com.renravik.quickpay.room;

import com.google.gson.annotations.Expose;

import com.renravik.quickpay.bean.RootNode;

/**
   分组：表 `Group`（GROUP 是 SQL 关键字，表名总要加反引号）。
   items 的 group 列存的是分组 id 的文本；sort 为 Integer.MAX_VALUE 的分组是默认分组，也收纳没有分组的项。
 */
public class Group implements RootNode
{
   @Expose
   private int id;

   @Expose
   private String name;

   @Expose
   private int sort; // 排序号

   @Expose
   private int expand; // 非 0 为展开

   @Expose
   private int hidden; // 非 0 为不在主页显示

   @Expose
   private String ext1;

   @Expose
   private String ext2;

   public Group()
   {
   }

   public Group(String name)
   {
      this.name = name;
   }

   public int getId()
   {
      return id;
   }

   public void setId(int id)
   {
      this.id = id;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public int getSort()
   {
      return sort;
   }

   public void setSort(int sort)
   {
      this.sort = sort;
   }

   public int getExpand()
   {
      return expand;
   }

   public void setExpand(int expand)
   {
      this.expand = expand;
   }

   public void setExpand(boolean expand)
   {
      this.expand = expand ? 1 : 0;
   }

   @Override
   public boolean isExpanded()
   {
      return expand != 0;
   }

   public int getHidden()
   {
      return hidden;
   }

   public void setHidden(int hidden)
   {
      this.hidden = hidden;
   }

   public boolean isShowAtMain()
   {
      return hidden == 0;
   }

   public void setShowAtMain(boolean showAtMain)
   {
      this.hidden = showAtMain ? 0 : 1;
   }

   public String getExt1()
   {
      return ext1;
   }

   public void setExt1(String ext1)
   {
      this.ext1 = ext1;
   }

   public String getExt2()
   {
      return ext2;
   }

   public void setExt2(String ext2)
   {
      this.ext2 = ext2;
   }
}
