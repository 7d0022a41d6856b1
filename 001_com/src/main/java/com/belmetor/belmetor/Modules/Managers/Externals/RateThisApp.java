/*
 * Builds and shows one alert dialog from a static configuration and routes a yes tap, a no tap or
 * a cancel to one static listener. init has to run before showRateDialog, because the builder
 * reads sConfig's fields directly and a null config fails there. Both statics are shared by the
 * whole process, so the latest init and setCallback apply to every dialog shown afterwards.
 */
package com.belmetor.belmetor.Modules.Managers.Externals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Rate-the-app dialog. Only the dialog and its callback are kept: the callers decide when to show
 * it and what each answer does. The callback is read when a button is tapped, so it may be set
 * after showRateDialog.
 */
public class RateThisApp {

    private static Config sConfig;
    private static Callback sCallback;

    public static void init(Config config) {
        sConfig = config;
    }

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    public static void showRateDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(sConfig.title);
        builder.setMessage(sConfig.message);
        // With cancelable true, which is the default, a back press dismisses the dialog and
        // reaches the cancel listener below, not either button callback.
        builder.setCancelable(sConfig.cancelable);
        // Each listener checks sCallback for null when it fires, so a tap with no callback set
        // just closes the dialog.
        builder.setPositiveButton(sConfig.yesButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (sCallback != null) {
                    sCallback.onYesClicked();
                }
            }
        });
        builder.setNegativeButton(sConfig.noButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (sCallback != null) {
                    sCallback.onNoClicked();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (sCallback != null) {
                    sCallback.onCancelClicked();
                }
            }
        });
        builder.show();
    }

    public static class Config {
        private String title;
        private String message;
        /**
         * These hold string resource ids passed to the builder's int overloads, which resolve them
         * through the context's resources. They stay zero until a setter runs.
         */
        private int yesButtonText;
        private int noButtonText;
        private boolean cancelable = true;

        /**
         * The install-days and launch-count criteria only gate automatic prompting, which is not
         * kept here.
         */
        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setYesButtonText(int stringId) {
            this.yesButtonText = stringId;
        }

        public void setNoButtonText(int stringId) {
            this.noButtonText = stringId;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
