package com.belmetor.belmetor.Modules.Managers.ErrorManager;

import com.belmetor.belmetor.Modules.Definitions.Definitions;

/**
 * type stays null and statusCode 0 unless the caller sets them.
 */
public class ErrorModel {

    public String errorText;
    public boolean showError;
    public String errorTitle;
    public Definitions.typeError type;
    public int statusCode;
}
