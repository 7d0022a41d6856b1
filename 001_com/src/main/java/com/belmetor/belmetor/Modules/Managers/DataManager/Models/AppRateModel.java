package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

/**
 * Rate prompt sent with the main data; a null label means no prompt.
 */
public class AppRateModel extends BaseModel {

    protected String label;

    public String getLabel() {
        return label;
    }
}
