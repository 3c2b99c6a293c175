/*
 * Asks for the storage and phone-state permissions through EasyPermissions, and sends the user to
 * app settings when storage access was refused for good. System results arrive in
 * onRequestPermissionsResult and are passed to EasyPermissions. EasyPermissions then calls
 * onPermissionsGranted or onPermissionsDenied, and re-runs the task annotated with the matching
 * request code once all of that task's permissions are held. A storage answer under code 123 that
 * grants write access leads on to the phone-state request under code 125.
 */
package com.galnolix.huawei.view.actvitity;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.galnolix.common.util.Abase;
import com.galnolix.huawei.R;
import com.galnolix.huawei.view.base.BaseActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * These are checked as one set, so the storage check passes only when all three are held; a
     * missing phone-state permission also fails it.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private String phonePermission = Manifest.permission.READ_PHONE_STATE;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, neither callback below nor the annotated tasks would ever run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns true only when every storage permission is held. With launchPermissionDialog false
     * it never prompts, which onActivityResult relies on.
     */
    public boolean checkStoragePermission(boolean launchPermissionDialog) {
        if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
            if (launchPermissionDialog) {
                sdcardPermissionTask();
            }
            return false;
        }
        return true;
    }

    /**
     * The code 123 must match the request code below, so that EasyPermissions re-invokes this
     * method once all are granted; by then the check finds them held and nothing is asked.
     */
    @AfterPermissionGranted(123)
    public void sdcardPermissionTask() {
        if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
            EasyPermissions.requestPermissions(this, Abase.getResources().getString(R.string.permisions_essential_tip), 123, storagePermissions);
        }
    }

    @AfterPermissionGranted(125)
    public void readPhonePermissionTask() {
        if (!EasyPermissions.hasPermissions(this, new String[]{phonePermission})) {
            EasyPermissions.requestPermissions(this, Abase.getResources().getString(R.string.permisions_read_phone_tip), 125, new String[]{phonePermission});
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // If phone state was granted in the same answer, readPhonePermissionTask finds it held and
        // asks for nothing.
        if (requestCode == 123) {
            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                readPhonePermissionTask();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // This rechecks without prompting, so the settings dialog comes back on each return
            // until storage is granted.
            if (!checkStoragePermission(false)) {
                // Storage permission still missing after returning from the settings screen.
                new AppSettingsDialog.Builder(this)
                        .setPositiveButton(getString(R.string.permission_setting))
                        .setNegativeButton(getString(R.string.permission_cancel))
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        if (requestCode == 123) {
            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // A permanent denial can no longer be asked for at runtime, so the dialog points
                // to app settings. A denial that can still be asked for closes the activity
                // instead.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this)
                            .setPositiveButton(getString(R.string.permission_setting))
                            .setNegativeButton(getString(R.string.permission_cancel))
                            .build()
                            .show();
                } else if (EasyPermissions.somePermissionDenied(this, storagePermissions)) {
                    finish();
                }
            }
        }
    }

}
