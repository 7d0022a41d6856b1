/*
 * Holds a list of mobile sources. processData passes the call on to each source and does nothing
 * on a null or empty list.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import java.util.List;

public class ContactPointModel extends BaseModel {

    List<MobileSourcesModel> mobileSources;

    public List<MobileSourcesModel> getMobileSources() {
        return mobileSources;
    }

    public void setMobileSources(List<MobileSourcesModel> mobileSources) {
        this.mobileSources = mobileSources;
    }

    public void processData() {
        if (mobileSources != null && mobileSources.size() > 0) {
            for (MobileSourcesModel m : mobileSources) {
                m.processData();
            }
        }
    }

}
