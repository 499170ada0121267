/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions, which no registry here serves. The app
 * only makes one; its permissions go through PermissionBuilder.
 */
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.FragmentActivity;

public class RxPermissions {
    public RxPermissions(FragmentActivity activity) {
    }
}
