/*
 * Holds a mobile source's level and type as raw strings. After processData it also holds them as
 * Definitions enum values, which callers read through the getters.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

public class MobileSourcesModel extends BaseModel {
    private String level;
    private String type;
    private Definitions.typeMobileSourceLevel currentLevel;
    private Definitions.typeMobileSource currentType;

    public Definitions.typeMobileSourceLevel getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(Definitions.typeMobileSourceLevel currentLevel) {
        this.currentLevel = currentLevel;
    }

    public Definitions.typeMobileSource getCurrentType() {
        return currentType;
    }

    public void setCurrentType(Definitions.typeMobileSource currentType) {
        this.currentType = currentType;
    }

    /**
     * Both enum fields stay null until this runs. It maps level and type through static
     * UtilsManager lookups and overwrites any value passed earlier to the setters.
     */
    public void processData(){
        currentLevel = UtilsManager.typeMobileSourceLevelForString(level);
        currentType = UtilsManager.typeMobileSourceForString(type);
    }
}
