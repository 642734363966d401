package com.garneto.sport.ui.launcher.push;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garneto.sport.BlankResp;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.ui.main.MainActivity;

/**
 * Last onboarding step: asks whether the user wants notifications, stores and sends the answer,
 * then opens the main screen.
 */
public class PushPermissionActivity extends BaseActivity implements PushNotificiationDialog.OnDialogClickListener {

    /**
     * Only tells this request apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_POST_NOTIFICATIONS = 33;

    @Override
    public int getContentLayout() {
        return R.layout.activity_push_permission;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The dialog's answer comes back through onPushClick.
        findViewById(R.id.next_ctv).setOnClickListener(v -> new PushNotificiationDialog(this, this).show());
    }

    @Override
    public void onPushClick(boolean isOpen) {
        // Stored before the permission check. A refusal in the system dialog overwrites it later.
        MSApplication.Companion.setPushFlag(isOpen);
        // From Android 13 the app may only post notifications once the user has granted it at
        // runtime; the answer is sent when the system dialog returns.
        if (isOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_POST_NOTIFICATIONS);
            return;
        }
        // There is nothing to ask here: notifications were declined, the device runs below Android
        // 13, or the permission is already granted. The answer goes out now.
        sendNotificationInfo(isOpen);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of other requests are left to super.
        if (requestCode == REQUEST_POST_NOTIFICATIONS) {
            // A refusal in the system dialog turns the choice off: no notification could be shown.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // An empty grantResults, as when the request is cancelled, also counts as a refusal.
            MSApplication.Companion.setPushFlag(granted);
            sendNotificationInfo(granted);
        }
    }

    /**
     * Sends the choice for both kinds of notification (stay motivated, mindful moments).
     */
    private void sendNotificationInfo(boolean isOpen) {
        // "1" means on and "0" off. The same value goes for both kinds.
        String value = isOpen ? "1" : "0";
        showLoading();
        MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .putNotificationInfo(value, value)
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<BlankResp>(mThis) {
                    @Override
                    protected void onSuccess(BlankResp data) {
                        dismissLoading();
                        // Step 3 records that this last onboarding screen is done.
                        MSApplication.Companion.setMUserStep(3);
                        MainActivity.openActivity(PushPermissionActivity.this);
                        // Closed so that back from the main screen does not return here.
                        finish();
                    }

                    // showToast is forced to true, so the user always sees why nothing happened.
                    @Override
                    protected void onFailure(int code, String msg, boolean showToast) {
                        // The screen stays, so the button can be tried again.
                        super.onFailure(code, msg, true);
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back is disabled, as on the other onboarding screens.
    }

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, PushPermissionActivity.class));
    }
}
