/*
 * Callback that marks the given AddedContactActivity as lacking contact permission and refreshes
 * its add button, which then stays invisible regardless of how many contacts are listed.
 */
package com.belmetor.belmetor.Modules.Activities;

import com.belmetor.belmetor.Modules.Helpers.DataClosure;

class NoContactPermissionsClosure extends DataClosure {
    private final AddedContactActivity activity;

    NoContactPermissionsClosure(AddedContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void runWithParameters(Object additionalParameters) {
        super.runWithParameters(additionalParameters);
        activity.noContactPermissions = true;
        activity.hideShowContactsButton();
    }
}
