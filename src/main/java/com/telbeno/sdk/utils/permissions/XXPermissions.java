/*
 * Requests runtime permissions through a builder: with creates the helper for an activity,
 * permission sets the array, and request either answers at once or adds a PermissionFragment with
 * no view. The fragment asks the system in onCreate. In onRequestPermissionsResult it rechecks
 * each permission itself, splits them into granted and denied, removes itself and then calls the
 * listener. Static helpers check grants, detect the pre-Android 6 model and open the app's
 * settings page.
 */
package com.telbeno.sdk.utils.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请: with(activity).permission(perms).request(listener). The request runs through a
 * headless fragment, which receives the system's answer.
 */
public class XXPermissions {
    /**
     * 必要权限 (storage, phone state, camera, location); CommonMrSdk.requestPermissions adds them
     * to what it asks for.
     */
    public static String[] necessaryPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private final Activity activity;
    /**
     * Empty until permission is called; with no permissions set, request reports an empty grant
     * with all set to true.
     */
    private String[] permissions = new String[0];

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String[] permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /**
     * Calls back at once when everything is granted already (or on the old permission system).
     */
    public void request(OnPermission listener) {
        if (isHasPermission(activity, permissions)) {
            // A new list is built, so the listener can change it without touching the caller's
            // array.
            listener.hasPermission(new ArrayList<>(Arrays.asList(permissions)), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state, where commit would throw IllegalStateException.
        fm.beginTransaction().add(fragment, "telbeno_permissions").commitAllowingStateLoss();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        // On the old model every permission counts as granted, so request never adds the fragment
        // there.
        if (isOldPermissionSystem(context)) {
            return true;
        }
        for (String permission : permissions) {
            // A single missing grant returns false; an empty array returns true.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 旧权限系统: below Android 6, or an app targeting below it; permissions are granted at install.
     */
    public static boolean isOldPermissionSystem(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M;
    }

    /**
     * 跳转到应用的权限设置页
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks once when attached, reports, then removes itself.
     */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 0x7e1b;
        String[] permissions;
        OnPermission listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // recreated by the system without its request: nothing to answer
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            // Results with another request code, or arriving after the listener was already handed
            // on, are ignored.
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            // Loops over the requested array and rechecks each grant, so the perms and results
            // passed in are never read.
            for (String permission : permissions) {
                if (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    // Denied without the system offering a rationale: "don't ask again" was chosen.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                    }
                }
            }
            // The listener is taken and cleared before the fragment is removed, so a repeated
            // result cannot call it twice.
            OnPermission l = listener;
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A partial grant calls both: with camera granted and location denied,
            // hasPermission([camera], false) comes first, then noPermission([location], never).
            if (!granted.isEmpty()) {
                l.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                l.noPermission(denied, never);
            }
        }
    }
}
