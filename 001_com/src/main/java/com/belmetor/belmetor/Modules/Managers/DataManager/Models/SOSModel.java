/*
 * One SOS request with its vehicle, user, order id, timestamp, order list and status. processData
 * turns the status string into a Definitions.typeSOSStatus value. Instances cross a Parcel with
 * the base fields first, through super.writeToParcel and baseMap, followed by this class's fields
 * in a fixed order. CREATOR rebuilds them, including the nested SOSOrderModel list.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

import java.util.List;

public class SOSModel extends BaseModel implements Parcelable {

    protected String idSos;
    protected String vehicle;
    protected String user;
    protected String orderId;
    protected String status;
    protected Definitions.typeSOSStatus statusType;

    private long time;
    private List<SOSOrderModel> orders;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<SOSOrderModel> getOrders() {
        return orders;
    }

    public void setOrders(List<SOSOrderModel> orders) {
        this.orders = orders;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Definitions.typeSOSStatus getStatusType() {
        return statusType;
    }

    public void setStatusType(Definitions.typeSOSStatus statusType) {
        this.statusType = statusType;
    }

    public String getIdSos() {
        return id;
    }

    public void setIdSos(String idSos) {
        this.id = idSos;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * statusType stays null until this runs or setStatusType is called. Each call maps the current
     * status string through a new UtilsManager.
     */
    public void processData(){
        UtilsManager utilsManager = new UtilsManager();
        statusType = utilsManager.typeSOSStatusFromString(status);
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.idSos);
        dest.writeString(this.vehicle);
        dest.writeString(this.user);
        dest.writeString(this.orderId);
        dest.writeLong(this.time);
        // writeTypedList pairs with createTypedArrayList and SOSOrderModel.CREATOR on the read
        // side.
        dest.writeTypedList(this.orders);
        dest.writeString(this.status);
        // A null statusType is written as -1 and any other as its enum ordinal. For example, a
        // status at ordinal 2 is written as 2 and read back as values()[2]. Both sides must
        // therefore see the same constant order in typeSOSStatus.
        dest.writeInt(this.statusType == null ? -1 : this.statusType.ordinal());
    }

    public SOSModel() {
    }

    /**
     * Reads must mirror writeToParcel field by field: baseMap for the base fields, then idSos,
     * vehicle, user, orderId, time, orders, status and the statusType ordinal.
     */
    protected SOSModel(Parcel in) {
        this.baseMap(in);
        this.idSos = in.readString();
        this.vehicle = in.readString();
        this.user = in.readString();
        this.orderId = in.readString();
        this.time = in.readLong();
        this.orders = in.createTypedArrayList(SOSOrderModel.CREATOR);
        this.status = in.readString();
        int tmpStatusType = in.readInt();
        this.statusType = tmpStatusType == -1 ? null : Definitions.typeSOSStatus.values()[tmpStatusType];
    }

    public static final Parcelable.Creator<SOSModel> CREATOR = new Parcelable.Creator<SOSModel>() {
        @Override
        public SOSModel createFromParcel(Parcel source) {
            return new SOSModel(source);
        }

        @Override
        public SOSModel[] newArray(int size) {
            return new SOSModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
