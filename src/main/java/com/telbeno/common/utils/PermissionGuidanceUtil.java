/*
 * Requests runtime permissions through XXPermissions and reports the outcome to a MrPermsCallback.
 * Full grant calls onPermissions and an ordinary denial calls onNoPermissions. A permanent denial
 * opens a dialog that cannot be cancelled and sends the user to the permission settings. The
 * dialog gets the denied list and the callback from static fields, so showGotoSetting must set
 * them before the fragment is created. Each time the dialog resumes it checks the permissions
 * again, and once none is denied it reports success and closes itself.
 */
package com.telbeno.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telbeno.sdk.callback.MrPermsCallback;
import com.telbeno.sdk.utils.permissions.OnPermission;
import com.telbeno.sdk.utils.permissions.Permission;
import com.telbeno.sdk.utils.permissions.XXPermissions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionGuidanceUtil {
    public static void request(Activity activity, String[] permissionNames, MrPermsCallback mrPermsCallback) {
        XXPermissions.with(activity)
                .permission(permissionNames)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // If only some permissions are granted, this branch tells the callback
                        // nothing.
                        if (all) {
                            mrPermsCallback.onPermissions();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // Denied for good: only the settings page can grant it now.
                        if (never) {
                            GuidanceDialogFragment.showGotoSetting(activity, denied, mrPermsCallback);
                            return;
                        }
                        mrPermsCallback.onNoPermissions();
                    }
                });
    }

    public static class GuidanceDialogFragment extends DialogFragment {

        /**
         * These are static so showGotoSetting can pass data to the instance the framework builds.
         * All instances share them, so a second showGotoSetting call replaces the values the first
         * one set.
         */
        private static List<String> mFailList;
        private static MrPermsCallback mrPermsCallback;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String name = getFailedName();
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setCancelable(false)
                    .setTitle("权限申请")
                    .setMessage(name + "权限被拒绝，请前往设置－>权限管理，设置允许后才能正常运行游戏")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback may be unset, so it is checked before use.
                            if (mrPermsCallback != null) {
                                mrPermsCallback.onNoPermissions();
                            }
                        }
                    }).setPositiveButton("去设置", null).create();
            // The positive button opens settings without dismissing the dialog
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // getButton only returns a button once the dialog is shown, which is why this
                    // runs in the show listener. Replacing the click listener skips the default
                    // dismiss, so the dialog stays open while the user is in settings.
                    Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The result is picked up in onResume when the user comes back from
                            // settings.
                            XXPermissions.gotoPermissionSettings(getActivity());
                        }
                    });
                }
            });
            return alertDialog;
        }

        /**
         * Maps each denied permission to the first key in Permission.permissionMap whose array
         * contains it. Permissions found in no group add nothing, and the set removes duplicate
         * group names.
         */
        private String getFailedName() {
            Set<String> failedNames = new HashSet<>();

            for (String fail : mFailList) {
                for (Map.Entry<String, String[]> entry : Permission.permissionMap.entrySet()) {
                    if (Arrays.asList(entry.getValue()).contains(fail)) {
                        failedNames.add(entry.getKey());
                        break;
                    }
                }
            }
            // Removes the brackets from Set.toString, so "[A, B]" becomes "A, B" and an empty set
            // "[]" becomes "". The order follows HashSet iteration order.
            return failedNames.toString().substring(1, failedNames.toString().length() - 1);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Below API 23 this never auto-closes the dialog. Otherwise it returns at the first
            // permission still denied, so the dialog closes only when every permission in the list
            // is granted.
            if (mrPermsCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String fail : mFailList) {
                    int state = getActivity().checkSelfPermission(fail);
                    if (state == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                mrPermsCallback.onPermissions();
                dismiss();
            }
        }

        public static void showGotoSetting(Activity activity, List<String> failList, MrPermsCallback mrPermsCallback) {
            mFailList = failList;
            PermissionGuidanceUtil.GuidanceDialogFragment.mrPermsCallback = mrPermsCallback;
            PermissionGuidanceUtil.GuidanceDialogFragment fragment = new PermissionGuidanceUtil.GuidanceDialogFragment();
            // Setting the fragment as not cancelable stops the back key from dismissing the
            // dialog.
            fragment.setCancelable(false);
            fragment.show(activity.getFragmentManager(), "showGotoSetting");
        }
    }
}
