package com.belmetor.belmetor.Modules.Managers.ErrorManager;

import com.belmetor.belmetor.Modules.Definitions.Definitions;

/**
 * statusCode is the failed answer's HTTP status, 0 when there was none.
 */
public class ErrorModel {

    public String errorText;
    public boolean showError;
    public String errorTitle;
    public Definitions.typeError type;
    public int statusCode;
}
