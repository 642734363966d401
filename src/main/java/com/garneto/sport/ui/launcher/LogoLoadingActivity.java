/*
 * Launch screen built on WelcomeActivity that shows a loading view and sends the user on by the
 * step value kept in MSApplication. On create it refreshes the push token and closes itself in two
 * cases: a push start whose extras name type "4" with a team_id, or a repeat launcher start when
 * it is not the task root. initView hooks the loading view's finish event and starts the inherited
 * token and profile check. It also reports the device. checkIsLoggedIn is reached both from the
 * animation end and from the inherited profile callbacks, and it routes only after the animation
 * has ended.
 */
package com.garneto.sport.ui.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.push.PushUtil;
import com.garneto.sport.ui.CommonRequest;
import com.garneto.sport.ui.launcher.push.PushPermissionActivity;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.view.LogoLoadingView2;
import com.garneto.sport.view.MyAnimationDrawable;

import java.util.Iterator;

import org.json.JSONObject;

public class LogoLoadingActivity extends WelcomeActivity {

    private LogoLoadingView2 mLoadingView;

    private boolean mIsLoadingViewEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        PushUtil.getInstance().refreshToken();
        initPush();

        // Only a second copy started from the launcher icon closes here, that is the MAIN action
        // with the LAUNCHER category on an activity that is not at the task root. A root start or
        // any other intent carries on.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
    }

    /**
     * Example: extras type "4" and content {"team_id":"12"} close the screen. Type "4" with no
     * team_id, or any other type, leaves it open. A non-String value or bad JSON throws, is caught
     * and printed, and the screen stays open.
     */
    private void initPush() {
        if (getIntent().getExtras() != null) {
            try {
                String team_id = "";
                String type = "";
                Iterator<String> iterator = getIntent().getExtras().keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each key is read back from the extras by name, so keys other than "type" and
                    // "content" are read but ignored.
                    Object value = getIntent().getExtras().get(key);
                    if (TextUtils.equals(key, "type")) {//通知类型
                        type = (String) value;
                    }else if (TextUtils.equals(key, "content")) {
                        JSONObject contentJson = new JSONObject((String) value);
                        team_id = contentJson.optString("team_id");
                    }
                }
                if (TextUtils.equals("4", type) && !TextUtils.isEmpty(team_id)) {
                    finish();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLoadingView = findViewById(R.id.logo_loading_view);
        mLoadingView.setAnimationFinishListener(new MyAnimationDrawable.IAnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                // Routing waits for this flag, so a checkIsLoggedIn call made by a finished network
                // request does nothing until the animation has ended.
                mIsLoadingViewEnd = true;
                checkIsLoggedIn();
            }
        });

        // The check starts at once and runs alongside the animation. With an empty token it sends
        // nothing, and routing then happens only from the animation end.
        checkToken();

        // The device report is sent on every start and its result is not used here.
        new CommonRequest().sendDevice(this);
    }

    @Override
    public void onBackPressed() {
        //不允许用户手动关闭
    }

    @Override
    protected void checkIsLoggedIn() {

        // Not once the profile check has opened the survey or push screen and closed this one.
        if (mIsLoadingViewEnd && !isFinishing()) {
            // Step 0 closes this screen and opens the welcome screen marked as coming from here.
            // Step 1 runs the token check again, which calls back into this method once the
            // profile request returns. Step 2 opens the push permission screen and step 3 the main
            // screen. Any other value does nothing and leaves this screen open.
            int step = MSApplication.Companion.getMUserStep();
            if (step == 0) {
                finish();
                WelcomeActivity.openActivity(this, FROM_LOGO_ACTIVITY);
            } else if (step == 1) {
                checkToken();
            } else if (step == 2) {
                PushPermissionActivity.openActivity(this);
                finish();
            } else if (step == 3) {
                MainActivity.openActivity(this);
                finish();
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_logo_loading;
    }
}
