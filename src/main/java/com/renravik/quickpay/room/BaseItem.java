/*
 * Holds one configurable item (name, icon, target app and path, follow-up task, tile and group
 * settings) and moves it between Gson, Parcels, a backup zip and the app's cached files. Gson
 * writes only the @Expose fields when it is built to exclude unexposed fields, so letters and
 * tileSort stay out of that form. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order. backupFiles copies the item's cached files into a zip under pics/.
 * delFiles removes them only when the item database finds no other item using the same value.
 */
package com.renravik.quickpay.room;

import util.AppUtilsKt;

import com.google.gson.annotations.Expose;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renravik.quickpay.R;
import com.renravik.quickpay.bean.BaseNode;

import java.io.File;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

/**
   基本数据项
 */
public class BaseItem implements BaseNode, Parcelable
{
   /**
    * Row id; delFiles passes it so the item excludes itself when checking whether other items
    * share a file.
    */
   @Expose
   private int id;

   @Expose
   private String name;

   @Expose
   private String subName; // 描述

   @Expose
   private String iconPath;

   /**
    * Indexes R.array.types in getTypeDesc. Value 7 makes setSwitchOn write param2, and value 4
    * makes path a cached file for backup and deletion.
    */
   @Expose
   private int type; // 项目类型

   @Expose
   private String appId;

   @Expose
   private String path;

   @Expose
   private int sort; // 排序号

   @Expose
   private int delay; // 延迟时间

   @Expose
   private int dlType; // 后续任务的类型

   @Expose
   private String dlId; // 后续任务的Id

   @Expose
   private String dlPath; // 后续任务的路径

   @Expose
   private String tileIcon; // 快捷开关图标

   @Expose
   private int workMode; // 工作模式

   @Expose
   private String param1; // 预留参数

   @Expose
   private String param2; // 预留参数，开关项用来保存开关状态

   @Expose
   private String group; // 所属分组名

   @Expose
   private int groupSort;

   @Expose
   private int longPressConnect;

   /***
    * 此处字段不用保存
    */
   private String letters;
   /**
    * TileSort and longPressConnect are written to the parcel, but letters is not.
    */
   private int tileSort; // 快捷开关页的显示顺序

   /**
    * Leaves every field at its default (null or 0), so type is 0.
    */
   public BaseItem()
   {

   }

   public int getTileSort()
   {
      return tileSort;
   }

   public void setTileSort(int tileSort)
   {
      this.tileSort = tileSort;
   }

   public String getIconPath()
   {
      return iconPath;
   }

   public void setIconPath(String iconPath)
   {
      this.iconPath = iconPath;
   }

   public void setId(int id)
   {
      this.id = id;
   }

   public String getLetters()
   {
      return letters;
   }

   public void setLetters(String letters)
   {
      this.letters = letters;
   }

   public int getId()
   {
      return id;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getSubName()
   {
      return subName;
   }

   public void setSubName(String subName)
   {
      this.subName = subName;
   }

   public int getType()
   {
      return type;
   }

   public void setType(int type)
   {
      this.type = type;
   }

   public String getAppId()
   {
      return appId;
   }

   public void setAppId(String appId)
   {
      this.appId = appId;
   }

   public String getPath()
   {
      return path;
   }

   public void setPath(String path)
   {
      this.path = path;
   }

   public int getSort()
   {
      return this.sort;
   }

   public void setSort(int sort)
   {
      this.sort = sort;
   }

   public int getDelay()
   {
      return this.delay;
   }

   public void setDelay(int delay)
   {
      this.delay = delay;
   }

   public String getDlId()
   {
      return this.dlId;
   }

   public void setDlId(String dlId)
   {
      this.dlId = dlId;
   }

   public int getDlType()
   {
      return dlType;
   }

   public void setDlType(int dlType)
   {
      this.dlType = dlType;
   }

   public String getDlPath()
   {
      return this.dlPath;
   }

   public void setDlPath(String dlPath)
   {
      this.dlPath = dlPath;
   }

   public String getTileIcon()
   {
      return tileIcon;
   }

   public void setTileIcon(String tileIcon)
   {
      this.tileIcon = tileIcon;
   }

   public int getWorkMode()
   {
      return workMode;
   }

   public void setWorkMode(int workMode)
   {
      this.workMode = workMode;
   }

   public String getParam1()
   {
      return param1;
   }

   public void setParam1(String param1)
   {
      this.param1 = param1;
   }

   public String getParam2()
   {
      return param2;
   }

   public void setParam2(String param2)
   {
      this.param2 = param2;
   }

   public String getGroup()
   {
      return group;
   }

   public void setGroup(String group)
   {
      this.group = group;
   }

   public int getGroupSort()
   {
      return groupSort;
   }

   public void setGroupSort(int groupSort)
   {
      this.groupSort = groupSort;
   }

   public int getLongPressConnect()
   {
      return longPressConnect;
   }

   public void setLongPressConnect(int longPressConnect)
   {
      this.longPressConnect = longPressConnect;
   }

   /**
    * Uses type as an index into the types array; a type at or past the array length yields the
    * unknown string. For example, with five entries, type 5 gives unknown.
    */
   public String getTypeDesc(Context contxt)
   {
      String[] array=contxt.getResources().getStringArray(R.array.types);
      if(type<array.length) return array[type];
      else return contxt.getString(R.string.unknown);
   }

   /**
    * True when either dlId or dlPath is set; only both null counts as no follow-up. dlType and
    * delay are not consulted.
    */
   public boolean hasDelayTask()
   {
      return !(dlId==null&&dlPath==null);
   }

   /**
    * Only the exact string "1" reads as on; null, "0" or any other value reads as off.
    */
   public boolean isSwitchOn()
   {
      String switchOn=getParam2();
      return "1".equals(switchOn);
   }

   /**
    * Does nothing unless type is 7, so param2 of other item types is left unchanged.
    */
   public void setSwitchOn(boolean isOn)
   {
      if(type==7) setParam2(isOn?"1":"0");
   }

   /**
    * Sets the four follow-up fields at once and returns this for chaining. The type argument sets
    * dlType, not the item's own type.
    */
   public BaseItem delay(int delay,int type,String id,String path)
   {
      setDelay(delay);
      setDlType(type);
      setDlId(id);
      setDlPath(path);
      return this;
   }

   /**
    * Builds a type 0 item whose appId is fixed to this app's package name.
    */
   public BaseItem(String name,String subName,String iconPath,String path)
   {
      this.type=0;
      this.name=name;
      this.subName=subName;
      this.iconPath=iconPath;
      this.appId="com.renravik.quickpay";
      this.path=path;
   }

   /**
    * Mutates this item in place into type 2 with the given app and path, then returns this. Fields
    * not passed keep their current values.
    */
   public BaseItem normal(
      String name,String subName,String iconPath,String appId,String path)
   {
      this.type=2;
      this.name=name;
      this.subName=subName;
      this.iconPath=iconPath;
      this.appId=appId;
      this.path=path;
      return this;
   }

   /**
    * Same as the four-string type 0 constructor, but also sets sort.
    */
   public BaseItem(int sort0,String name,String subName,String iconPath,String path)
   {
      this.sort=sort0;
      this.type=0;
      this.name=name;
      this.subName=subName;
      this.iconPath=iconPath;
      this.appId="com.renravik.quickpay";
      this.path=path;
   }

   /**
    * Unlike the four-string overload, which makes type 0, this builds a type 1 item with a
    * caller-given appId.
    */
   public BaseItem(String name,String subName,String iconPath,String appId,String path)
   {
      this.type=1;
      this.name=name;
      this.subName=subName;
      this.iconPath=iconPath;
      this.appId=appId;
      this.path=path;
   }

   /**
    * Copies all fields except id, letters, tileSort and longPressConnect, which keep their
    * defaults. The copy holds the same iconPath, tileIcon and path strings, so it refers to the
    * same cached files as the original.
    */
   public BaseItem(BaseItem other)
   {
      this.name=other.name;
      this.subName=other.subName;
      this.iconPath=other.iconPath;
      this.type=other.type;
      this.appId=other.appId;
      this.path=other.path;
      this.sort=other.sort;
      this.delay=other.delay;
      this.dlType=other.dlType;
      this.dlId=other.dlId;
      this.dlPath=other.dlPath;
      this.tileIcon=other.tileIcon;
      this.workMode=other.workMode;
      this.param1=other.param1;
      this.param2=other.param2;
      this.group=other.group;
      this.groupSort=other.groupSort;
   }

   /**
    * Reads values in exactly the order writeToParcel writes them, so adding or moving a field
    * means changing both methods at the same position.
    */
   public BaseItem(Parcel in)
   {
      this.id=in.readInt();
      this.name=in.readString();
      this.subName=in.readString();
      this.iconPath=in.readString();
      this.type=in.readInt();
      this.appId=in.readString();
      this.path=in.readString();
      this.sort=in.readInt();
      this.delay=in.readInt();
      this.tileSort=in.readInt();
      this.dlType=in.readInt();
      this.dlId=in.readString();
      this.dlPath=in.readString();
      this.tileIcon=in.readString();
      this.workMode=in.readInt();
      this.param1=in.readString();
      this.param2=in.readString();
      this.group=in.readString();
      this.groupSort=in.readInt();
      this.longPressConnect=in.readInt();
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   /**
    * Writes twenty values; reordering them without the same change in BaseItem(Parcel) shifts
    * every read that follows.
    */
   @Override
   public void writeToParcel(Parcel dest,int flags)
   {
      dest.writeInt(this.id);
      dest.writeString(this.name);
      dest.writeString(this.subName);
      dest.writeString(this.iconPath);
      dest.writeInt(this.type);
      dest.writeString(this.appId);
      dest.writeString(this.path);
      dest.writeInt(this.sort);
      dest.writeInt(this.delay);
      dest.writeInt(this.tileSort);
      dest.writeInt(this.dlType);
      dest.writeString(this.dlId);
      dest.writeString(this.dlPath);
      dest.writeString(this.tileIcon);
      dest.writeInt(this.workMode);
      dest.writeString(this.param1);
      dest.writeString(this.param2);
      dest.writeString(this.group);
      dest.writeInt(this.groupSort);
      dest.writeInt(this.longPressConnect);
   }

   /**
    * Parcelable lookup object; createFromParcel delegates to the Parcel constructor.
    */
   public static final Creator<BaseItem> CREATOR=new Creator<BaseItem>()
   {
      @Override
      public BaseItem createFromParcel(Parcel source)
      {
         return new BaseItem(source);
      }
      @Override
      public BaseItem[] newArray(int size)
      {
         return new BaseItem[size];
      }
   };

   /**
    * Places every backed-up file under the pics/ folder inside the zip.
    */
   private ZipParameters buildParam()
   {
      ZipParameters param=new ZipParameters();
      param.setRootFolderNameInZip("pics/");
      return param;
   }

   /**
    * Adds up to three cached files to the zip: the icon, the tile icon, and for type 4 the path. A
    * null from getCachedFile skips that entry. An exception ends the method silently, so any files
    * after the failing one are not added and the caller is not told.
    */
   public void backupFiles(Context context,ZipFile builder)
   {
      try {
         ZipParameters param=buildParam();
         File iconCached=AppUtilsKt.getCachedFile(context,getIconPath());
         if(iconCached!=null) builder.addFiles(Collections.singletonList(iconCached),param);
         File tileIcnCached=AppUtilsKt.getCachedFile(context,getTileIcon());
         if(tileIcnCached!=null) builder.addFiles(Collections.singletonList(tileIcnCached),param);
         if(getType()==4)
         {
            File pathCached=AppUtilsKt.getCachedFile(context,getPath());
            if(pathCached!=null) builder.addFiles(Collections.singletonList(pathCached),param);
         }
      } catch(Exception e) {
      }
   }

   /**
    * Removes this item's cached icon, tile icon and, for type 4, path file, each only if no item
    * with another id holds the same value. A null value is queried as "--" so that the DAO
    * receives a non-null argument.
    */
   public void delFiles(Context context)
   {
      try {
         // Without a context no lookup is possible, so nothing is deleted.
         if(context==null) return;
         // The icon check runs only when a cached icon file exists. If the database or the DAO is
         // unavailable, list stays null and the icon is still deleted.
         if(AppUtilsKt.getCachedFile(context,getIconPath())!=null)
         {
            ItemDao baseDao=null;
            ItemDatabase db=ItemDatabase.Companion.getInstance(context);
            if(db!=null) baseDao=db.getBaseDao();
            List<BaseItem> list=null;
            if(baseDao!=null)
            {
               int id=getId();
               String url=getIconPath();
               list=baseDao.findByUrlExceptId(id,url==null?"--":url);
            }
            // 没有其他项使用此图标时才删除
            if(list==null||list.isEmpty())
            {
               AppUtilsKt.deleteCachedFile(context,getIconPath());
            }
         }
         // The tile icon and the type 4 path are deleted only when no other item uses them (a copy
         // shares both with its original).
         ItemDao dao=ItemDatabase.Companion.getInstance(context).getBaseDao();
         // An exception from these lookups is caught below and skips the remaining deletions.
         if(dao.findByTileIconExceptId(getId(),getTileIcon()==null?"--":getTileIcon()).isEmpty())
            AppUtilsKt.deleteCachedFile(context,getTileIcon());
         // As in backupFiles, path is treated as a cached file only for type 4.
         if(getType()==4&&dao.findByPathExceptId(getId(),getPath()==null?"--":getPath()).isEmpty())
         {
            AppUtilsKt.deleteCachedFile(context,getPath());
         }
      } catch(Exception e) {
         e.printStackTrace();
      }
   }
}
