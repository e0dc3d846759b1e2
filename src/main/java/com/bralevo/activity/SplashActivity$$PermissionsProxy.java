/*
 * Relays runtime-permission results for SplashActivity into a fixed chain that asks for nine
 * permissions one at a time. startSyncRequestPermissionsMethod asks for the first,
 * READ_EXTERNAL_STORAGE with code 1. When a result for a code arrives at granted or denied, the
 * matching case reports the code to the activity through syncGranted or syncDenied. It then
 * requests the permission with the next code, up to CALL_PHONE with code 9. Granted and denied
 * advance the chain the same way, so each of the nine is asked for whether or not earlier ones
 * were allowed. The rationale, custom-rationale and intent hooks hold no cases, so they act on no
 * code.
 */
package com.bralevo.activity;

import android.Manifest;
import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

/**
 * The type argument ties every callback to a SplashActivity, whose public code constants are the
 * case labels below; renumbering those constants changes which case each result lands in.
 */
public class SplashActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<SplashActivity> {
    @Override
    public void granted(SplashActivity target, int permissionCode) {
        // Example trace: code 3 (CAMERA) granted calls target.syncGranted(3) and then requests
        // READ_PHONE_STATE under code 4, whose own result later enters this switch at the next
        // case. A code outside 1 to 9 hits default and requests nothing.
        switch(permissionCode){
            case SplashActivity.READ_EXTERNAL_STORAGE: // granted
            {
                target.syncGranted(SplashActivity.READ_EXTERNAL_STORAGE);
                Permissions4M.requestPermission(target, Manifest.permission.WRITE_EXTERNAL_STORAGE, SplashActivity.WRITE_EXTERNAL_STORAGE); // next
                break;}
            case SplashActivity.WRITE_EXTERNAL_STORAGE: // granted
            {
                target.syncGranted(SplashActivity.WRITE_EXTERNAL_STORAGE);
                Permissions4M.requestPermission(target, Manifest.permission.CAMERA, SplashActivity.CAMERA); // next
                break;}
            case SplashActivity.CAMERA: // granted
            {
                target.syncGranted(SplashActivity.CAMERA);
                Permissions4M.requestPermission(target, Manifest.permission.READ_PHONE_STATE, SplashActivity.READ_PHONE_STATE); // next
                break;}
            case SplashActivity.READ_PHONE_STATE: // granted
            {
                target.syncGranted(SplashActivity.READ_PHONE_STATE);
                Permissions4M.requestPermission(target, Manifest.permission.READ_CONTACTS, SplashActivity.READ_CONTACTS); // next
                break;}
            case SplashActivity.READ_CONTACTS: // granted
            {
                target.syncGranted(SplashActivity.READ_CONTACTS);
                Permissions4M.requestPermission(target, Manifest.permission.WRITE_CONTACTS, SplashActivity.WRITE_CONTACTS); // next
                break;}
            case SplashActivity.WRITE_CONTACTS: // granted
            {
                target.syncGranted(SplashActivity.WRITE_CONTACTS);
                Permissions4M.requestPermission(target, Manifest.permission.READ_CALL_LOG, SplashActivity.READ_CALL_LOG); // next
                break;}
            case SplashActivity.READ_CALL_LOG: // granted
            {
                target.syncGranted(SplashActivity.READ_CALL_LOG);
                Permissions4M.requestPermission(target, Manifest.permission.WRITE_CALL_LOG, SplashActivity.WRITE_CALL_LOG); // next
                break;}
            case SplashActivity.WRITE_CALL_LOG: // granted
            {
                target.syncGranted(SplashActivity.WRITE_CALL_LOG);
                Permissions4M.requestPermission(target, Manifest.permission.CALL_PHONE, SplashActivity.CALL_PHONE); // next
                break;}
            case SplashActivity.CALL_PHONE: // granted
            {
                // CALL_PHONE is the last link, so this case only reports and makes no further
                // request.
                target.syncGranted(SplashActivity.CALL_PHONE);
                break;}
            default: break;
        }
    }

    @Override
    public void denied(SplashActivity target, int permissionCode) {
        switch(permissionCode){
            case SplashActivity.READ_EXTERNAL_STORAGE: // denied
            {
                target.syncDenied(SplashActivity.READ_EXTERNAL_STORAGE);
                Permissions4M.requestPermission(target, Manifest.permission.WRITE_EXTERNAL_STORAGE, SplashActivity.WRITE_EXTERNAL_STORAGE); // next
                break;}
            case SplashActivity.WRITE_EXTERNAL_STORAGE: // denied
            {
                target.syncDenied(SplashActivity.WRITE_EXTERNAL_STORAGE);
                Permissions4M.requestPermission(target, Manifest.permission.CAMERA, SplashActivity.CAMERA); // next
                break;}
            case SplashActivity.CAMERA: // denied
            {
                target.syncDenied(SplashActivity.CAMERA);
                Permissions4M.requestPermission(target, Manifest.permission.READ_PHONE_STATE, SplashActivity.READ_PHONE_STATE); // next
                break;}
            case SplashActivity.READ_PHONE_STATE: // denied
            {
                target.syncDenied(SplashActivity.READ_PHONE_STATE);
                Permissions4M.requestPermission(target, Manifest.permission.READ_CONTACTS, SplashActivity.READ_CONTACTS); // next
                break;}
            case SplashActivity.READ_CONTACTS: // denied
            {
                target.syncDenied(SplashActivity.READ_CONTACTS);
                Permissions4M.requestPermission(target, Manifest.permission.WRITE_CONTACTS, SplashActivity.WRITE_CONTACTS); // next
                break;}
            case SplashActivity.WRITE_CONTACTS: // denied
            {
                target.syncDenied(SplashActivity.WRITE_CONTACTS);
                Permissions4M.requestPermission(target, Manifest.permission.READ_CALL_LOG, SplashActivity.READ_CALL_LOG); // next
                break;}
            case SplashActivity.READ_CALL_LOG: // denied
            {
                target.syncDenied(SplashActivity.READ_CALL_LOG);
                Permissions4M.requestPermission(target, Manifest.permission.WRITE_CALL_LOG, SplashActivity.WRITE_CALL_LOG); // next
                break;}
            case SplashActivity.WRITE_CALL_LOG: // denied
            {
                target.syncDenied(SplashActivity.WRITE_CALL_LOG);
                Permissions4M.requestPermission(target, Manifest.permission.CALL_PHONE, SplashActivity.CALL_PHONE); // next
                break;}
            case SplashActivity.CALL_PHONE: // denied
            {
                // Last link of the denied path; nothing further is requested after this report.
                target.syncDenied(SplashActivity.CALL_PHONE);
                break;}
            default: break;
        }
    }

    /**
     * With no cases the switch never matches, so false is returned for every code.
     */
    @Override
    public boolean customRationale(SplashActivity target, int permissionCode) {
        switch(permissionCode){
        }
        return false;
    }

    /**
     * No case exists, so a rationale call does nothing for any code.
     */
    @Override
    public void rationale(SplashActivity target, int permissionCode) {
        switch(permissionCode){
        }
    }

    /**
     * Likewise, any request code passed here with its Intent is ignored.
     */
    @Override
    public void intent(SplashActivity target, int requestCode, Intent data) {
        switch(requestCode){
        }
    }

    /**
     * Entry point of the chain: only the first permission is asked for here, and every later
     * request comes from granted or denied.
     */
    @Override
    public void startSyncRequestPermissionsMethod(SplashActivity target) {
        Permissions4M.requestPermission(target, Manifest.permission.READ_EXTERNAL_STORAGE, SplashActivity.READ_EXTERNAL_STORAGE);
    }
}
