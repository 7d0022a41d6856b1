/*
 * Persists driving behavior events through one Realm instance and hands them out in batches.
 * dumpDrivingBehaviorEvents marks up to LIMIT events as locked and returns them, and
 * cleanDrivingBehaviorEvents later deletes every locked event, so events stored between those two
 * calls stay for the next batch.
 */
package com.belmetor.belmetor.Modules.Managers.DBManager;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.StorableModels.DrivingBehaviorEventModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class DBManager {

    private Realm realm;
    private int LIMIT = 400;

    public DBManager(){
        this.realm = Realm.getDefaultInstance();

    }

    public void storeDrivingEventData(DrivingBehaviorEventModel drivingBehaviorModel){

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(drivingBehaviorModel);
        realm.commitTransaction();

    }

    public List<DrivingBehaviorEventModel> dumpDrivingBehaviorEvents() {

        RealmResults<DrivingBehaviorEventModel> debs = realm.where(DrivingBehaviorEventModel.class).findAll();

        int size = debs.size();

        // With 1000 stored events the batch is the first 400; with 30 stored it is all 30, and
        // with none it is empty.
        List<DrivingBehaviorEventModel> subList = debs.subList(0, Math.min(LIMIT, size));

        // Lock sublist
        realm.beginTransaction();
        for (DrivingBehaviorEventModel d : subList) {
            d.setLocked(1);
        }
        realm.commitTransaction();

        return subList;
    }

    public void cleanDrivingBehaviorEvents() {
        // Clean all locked events
        realm.beginTransaction();
        RealmResults<DrivingBehaviorEventModel> resultList = realm.where(DrivingBehaviorEventModel.class).equalTo("locked", 1).findAll();
        resultList.deleteAllFromRealm();
        realm.commitTransaction();
    }

}
