/*
 * Stand-in for pub.devrel.easypermissions.AppSettingsDialog (the served 3.0.0 needs AndroidX).
 * Written from PermissionActivity: a dialog telling the user that permissions are needed; its
 * positive button opens this app's system settings screen with startActivityForResult and
 * DEFAULT_SETTINGS_REQ_CODE, its negative button only closes it.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Title, rationale and request code are fixed here, because this Builder has no setTitle,
 * setRationale or setRequestCode as EasyPermissions' Builder has. The library shows its dialog
 * from its own holder activity; this one shows an AlertDialog on the given activity.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final String title;
    private final String rationale;
    private final String positiveButtonText;
    private final String negativeButtonText;
    private final int requestCode;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        title = "Permissions Required";
        rationale = "This app may not work correctly without the requested permissions."
                + " Open the app settings screen to modify app permissions.";
        positiveButtonText = builder.positiveButtonText != null
                ? builder.positiveButtonText : activity.getString(android.R.string.ok);
        negativeButtonText = builder.negativeButtonText != null
                ? builder.negativeButtonText : activity.getString(android.R.string.cancel);
        requestCode = DEFAULT_SETTINGS_REQ_CODE;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(negativeButtonText, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String positiveButtonText;
        private String negativeButtonText;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negativeButtonText = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
