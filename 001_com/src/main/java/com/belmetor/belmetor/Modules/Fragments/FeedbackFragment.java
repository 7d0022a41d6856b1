/*
 * Lets the user send a free-text comment. Tapping send with a non-empty field posts the text under
 * MESSAGE_KEY as a sendAppFeedback request. On success the field is cleared and a thank-you alert
 * appears; on failure the hosting activity shows the error. A loading indicator covers the
 * request, and both callbacks hide it.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment {

    TextInputLayout commentsTF;
    Button sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resourceId = R.layout.fragment_feedback;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void inflateViews(View root_view) {
        super.inflateViews(root_view);
        commentsTF = (android.support.design.widget.TextInputLayout) root_view.findViewById(R.id.commentsTF);

        sendButton = (Button)root_view.findViewById(R.id.sendButton);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when the field has no edit text or is empty. Text made only of
                // spaces has a length above zero and is sent.
                if ((commentsTF.getEditText() != null) && (commentsTF.getEditText().getText().length() > 0)) {

                    JSONObject params = new JSONObject();
                    // A JSONException is only printed, and the request is still posted, possibly
                    // without the message.
                    try {
                        params.put(Definitions.MESSAGE_KEY,commentsTF.getEditText().getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    showLoading(getString(R.string.LOADING),null);

                    // The two closures after params handle success and error; no no-connection
                    // callback is given.
                    currentDataManager.requestPostData(getActivity(), Definitions.typeData.sendAppFeedback, false, null, params, new DataClosure() {
                        @Override
                        public void runWithParameters(Object value) {
                            super.runWithParameters(value);
                            // Clearing the field means tapping send again does nothing until new
                            // text is typed.
                            commentsTF.getEditText().setText("");
                            hideLoading();
                            ((BaseActivity)getActivity()).showAlert(getString(R.string.THANK_YOU),getString(R.string.FEEDBACK_ALERT_TEXT), new DataClosure() {
                                @Override
                                public void runWithParameters(Object value) {
                                    // Acknowledging the alert triggers nothing beyond the base
                                    // closure.
                                    super.runWithParameters(value);

                                }
                            },null);
                        }
                    }, new DataClosure(){
                        @Override
                        public void runWithParameters(Object value) {
                            super.runWithParameters(value);
                            hideLoading();
                            ((BaseActivity)getActivity()).showError((ErrorModel)value,null);
                        }
                    },null);
                }
            }
        });

    }
}
