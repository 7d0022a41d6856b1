/*
 * Holds the fields every model shares and moves them through a Parcel. writeToParcel writes six
 * strings and then two longs. baseMap reads them back from a subclass's parcel constructor, which
 * then reads that subclass's own fields. If the two lists fall out of step, the shared fields and
 * every field read after them come back wrong.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields shared by the models. Subclasses write them first with super.writeToParcel and read
 * them back with baseMap, in the order uuid, id, name, title, subTitle, description, created,
 * modif.
 */
public class BaseModel implements Parcelable {

    protected String uuid;
    protected String id;
    protected String name;
    protected String title;
    protected String subTitle;
    protected String description;
    /**
     * created and modif default to 0 when the source omits them.
     */
    protected long created;
    protected long modif;

    public BaseModel() {
    }

    public String getUuid() {
        return uuid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public long getCreated() {
        return created;
    }

    /**
     * This is a plain method rather than a constructor, so each subclass parcel constructor can
     * call it before reading its own fields. BaseModel has no CREATOR, so only subclasses that
     * declare one can be rebuilt from a parcel.
     */
    protected void baseMap(Parcel in) {
        this.uuid = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.description = in.readString();
        this.created = in.readLong();
        this.modif = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.description);
        dest.writeLong(this.created);
        dest.writeLong(this.modif);
    }

    @Override
    public int describeContents() {
        // 0 means none of the written values is a file descriptor.
        return 0;
    }
}
