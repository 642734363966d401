/*
 * Hosts the four-tab main screen and a small audio player bar. On creation it counts launches,
 * builds the tabs and starts MusicService. On each resume it fetches the remote config, which runs
 * a chain: maintenance notice, then update check, then rating prompt. Selecting a tab writes the
 * theme colors and the selected step into the application object, and addAudioView only attaches
 * the bar for the tab that is currently selected. Playback state is shared with MusicService
 * through its static getters, command broadcasts, and a receiver for status broadcasts that
 * updates the play/pause icon.
 */
package com.garneto.sport.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jaeger.library.StatusBarUtil;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.MSService;
import com.garneto.sport.network.retrofit.ProgramService;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.service.MusicService;
import com.garneto.sport.service.Song;
import com.garneto.sport.service.SongsCollector;
import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.ui.CommonRequest;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.main.home.HomeFragment;
import com.garneto.sport.ui.main.mind.MindFragment;
import com.garneto.sport.ui.main.move.MoveFragment;
import com.garneto.sport.ui.main.move.SkillFragment;
import com.garneto.sport.ui.main.program.audio.NatureSoundActivity;
import com.garneto.sport.ui.main.program.bean.SessionAudioBean;
import com.garneto.sport.ui.update.UpdateManager;
import com.garneto.sport.util.Constant;
import com.garneto.sport.util.GlideUtils;
import com.garneto.sport.util.PreferencesUtil;
import com.garneto.sport.util.TimeUtils;
import com.garneto.sport.view.RoundCornerImageView;
import com.garneto.sport.view.dialog.AlertDialogUtil;
import com.next.easynavigation.view.EasyNavigationBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {

    /**
     * Last config returned by the server. It is null until the first fetch succeeds, and
     * dealMaintenance and dealUpdate return early while it is null.
     */
    private ConfigBean mConfig;


    /**
     * Key for the stored rating. dealScore reads it with a default of -1, and the prompt can only
     * appear while that default comes back.
     */
    public static final String SP_MAIN_SCORE = "SP_MAIN_SCORE";
    private static final String SP_START_COUNT = "SP_START_COUNT";

    /**
     * Launch count including this start. It is loaded and incremented once, in initView.
     */
    private int mStartCount = 0;


    @Override
    public void initView(Bundle savedInstanceState) {
        initBottomBar();

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setDarkMode(this);


        // Runs before onResume starts the config chain, so dealScore sees the updated count.
        initStartCount();
        userDialogStart();

        // Started as a plain service. This activity then talks to it only through broadcasts and
        // static getters.
        startService(new Intent(this, MusicService.class));

    }

    private void initStartCount() {
        // Read, increment, write: the first launch stores 1 and the eleventh stores 11. 11 is the
        // first value that passes the > 10 check in dealScore.
        mStartCount = PreferencesUtil.getInt(SP_START_COUNT, 0);
        ++mStartCount;
        PreferencesUtil.putInt(SP_START_COUNT, mStartCount);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every resume, so the maintenance, update and rating dialogs can appear again
        // when the user returns to this screen.
        fetchConfigFromServer();

        // The null check keeps later resumes from registering a second receiver. The single
        // receiver is unregistered in onDestroy.
        if (MSApplication.Companion.isAudioShow()&&statusChangedReceiver==null)
            bindBroadcastReceiver();

    }


    public void checkUserHintCount() {

        new CommonRequest().getAuthMe(this, new CommonRequest.OnAuthMeCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg, boolean showToast) {

            }

            @Override
            public void onSuccess(AuthMeBean bean) {

            }
        });
    }


    private EasyNavigationBar mNavigationBar;

    /**
     * The icon arrays, fragments and tabText are matched by index: index i is tab i in all four.
     */
    private int[] normalIcon = {R.drawable.ico_menu_1_off, R.drawable.ico_menu_2_off, R.drawable.ico_menu_3_off, R.drawable.ico_menu_4_off};
    private int[] selectIcon = {R.drawable.ico_menu_1_on, R.drawable.ico_menu_2_on, R.drawable.ico_menu_3_on, R.drawable.ico_menu_4_on};

    private List<Fragment> fragments = new ArrayList<>();

    private void initBottomBar() {

        mNavigationBar = findViewById(R.id.navigationBar);

        fragments.add(new HomeFragment());
        fragments.add(new MindFragment());
        fragments.add(new MoveFragment());
        fragments.add(new SkillFragment());



        // Tab titles, in the same order as the fragments added above.
        String[] tabText = {getResources().getString(R.string.for_you),getResources().getString(R.string.mind), getResources().getString(R.string.move), getResources().getString(R.string.skills)};

        mNavigationBar.titleItems(tabText).normalIconItems(normalIcon).selectIconItems(selectIcon)
                .selectTextColor(Color.parseColor("#FFFFFF"))
                .lineHeight(0)
                .navigationHeight(50)
                .normalTextColor(Color.parseColor("#B5AEE1")).navigationBackground(R.drawable.bg_main_tab)
                .iconSize(30).tabTextTop(2).tabTextSize(11).fragmentList(fragments).fragmentManager(getSupportFragmentManager()).canScroll(false)
                .setOnTabLoadListener(() -> {
                }).setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
            @Override
            public boolean onTabSelectEvent(View view, int position) {
                // Recorded so that addAudioView can compare later calls against the current tab.
                selectPosition = position;
                setBottomClick(position);
                return false;
            }

            @Override
            public boolean onTabReSelectEvent(View view, int position) {
                return false;
            }
        }).build();
    }


    /**
     * Only positions 0 to 3 change anything. Positions 0 and 1 share the mind palette, 2 uses the
     * move colors and 3 the skill colors, and the stored step is the tab index itself.
     */
    private void setBottomClick(int position) {
        if (position == 0) {

            MSApplication.Companion.setSelectStep(0);

            MSApplication.Companion.setMainAllColor(R.color.color_mind_all_1D1550);
            MSApplication.Companion.setMainTopColor(R.color.color_mind_top_170A3E);
            MSApplication.Companion.setMainSelectBg(R.drawable.bg_mind_program_tag_check);

        } else if (position == 1) {

            MSApplication.Companion.setSelectStep(1);

            MSApplication.Companion.setMainAllColor(R.color.color_mind_all_1D1550);
            MSApplication.Companion.setMainTopColor(R.color.color_mind_top_170A3E);
            MSApplication.Companion.setMainSelectBg(R.drawable.bg_mind_program_tag_check);
        } else if (position == 2) {

            MSApplication.Companion.setSelectStep(2);

            MSApplication.Companion.setMainAllColor(R.color.color_move_all_2C1C1C);
            MSApplication.Companion.setMainTopColor(R.color.color_move_top_6f2121);
            MSApplication.Companion.setMainSelectBg(R.drawable.bg_move_program_tag_check);
        } else if (position == 3) {

            MSApplication.Companion.setMainAllColor(R.color.color_skill_all_152D1E);
            MSApplication.Companion.setMainTopColor(R.color.color_skill_top_193A25);

            MSApplication.Companion.setSelectStep(3);
            MSApplication.Companion.setMainSelectBg(R.drawable.bg_skill_program_tag_check);
        }
    }

    private void fetchConfigFromServer() {
        MSRetrofit.getInstance()
                .request(MSService.class)
                .fetchConfig()
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<ConfigBean>(mThis) {
                    @Override
                    protected void onSuccess(ConfigBean config) {

                        // Stored before the chain starts, because dealMaintenance and dealUpdate
                        // both read it.
                        mConfig = config;
                        setS3Config();
                        dealMaintenance();
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMsg, boolean showToast) {
                        // The toast flag is forced to false, so a failed config fetch shows no
                        // toast.
                        super.onFailure(errorCode, errorMsg, false);
                    }


                });
    }


    private void setS3Config() {
    }


    private void dealMaintenance() {
        if (mConfig == null) {
            return;
        }
        // A config with no maintenance block goes straight to the update check.
        Maintenance maintenance = mConfig.getMaintenance();
        if (maintenance == null) {
            dealUpdate();
            return;
        }

        // 是否有maintenance到来
        if (maintenance.is_maintenance() == 1) {
            // Times arrive in seconds and are multiplied by 1000 to get milliseconds; for example,
            // 60 becomes 60000. They are formatted as yyyy-MM-dd HH:mm in the default locale.
            String startTime = TimeUtils.millis2String(maintenance.getStart_time() * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            String endTime = TimeUtils.millis2String(maintenance.getEnd_time() * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            AlertDialogUtil.showMaintenanceRemind(this, startTime, endTime, () -> dealUpdate());
        } else if (maintenance.is_maintenance() == 2) {
            AlertDialogUtil.showMaintenance(this);
        } else {
            dealUpdate();
        }
    }


    private void dealUpdate() {
        if (mConfig == null) {
            return;
        }
        // A missing or empty version list moves straight to the rating check.
        ArrayList<Software> softwareList = mConfig.getSoftware_version();
        if (softwareList == null || softwareList.isEmpty()) {
            dealScore();
            return;
        }

        // Android升级接口
        boolean hasUpdate = UpdateManager.Companion.checkUpdate(this, true, softwareList.get(0).getAndroid());

        if (!hasUpdate) {
            dealScore();
        }
    }

    private void userDialogStart() {
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    private long mExitTime = 0;

    @Override
    public void onBackPressed() {

        // Back must be pressed twice to exit. A press more than 2000 ms after the last recorded
        // one shows the toast and records the time. A press within 2000 ms finishes every activity
        // and ends the process. mExitTime starts at 0, so the first press always shows the toast.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.one_more_exit), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            MSApplication.Companion.getINSTANSE().finishALlActivity();
            System.exit(0);
        }
    }


    private boolean mUserShowHint = false;

    private void dealScore() {

        // -1 is both the default and the marker for no stored rating, so once any rating is stored
        // the prompt stops appearing. For example, with mStartCount at 11 and nothing stored,
        // showMainScore runs.
        float score = PreferencesUtil.getFloat(SP_MAIN_SCORE, -1);
        if (mStartCount > 10 && score == -1) {
            AlertDialogUtil.showMainScore(MainActivity.this);

        }
    }


    public static void openActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }


    /**
     * Clears the existing task, so MainActivity starts in a fresh task. FLAG_ACTIVITY_NEW_TASK
     * also allows this to be called with a non-activity context.
     */
    public static void openActivityNewTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }



    // 绘制音频
    int programId;
    RoundCornerImageView audio_logo;
    TextView audio_title;
    ImageView ico_audio;
    /**
     * Null until bindBroadcastReceiver runs. onResume and onDestroy test it so the receiver is
     * registered and unregistered only once.
     */
    StatusChangedReceiver statusChangedReceiver;
    /**
     * Last known MusicService status. It is refreshed from the service in initAddData and from
     * broadcasts in the receiver, and it decides which command the bar's button sends.
     */
    int current_status;
    int current_PlayMode;
    LinearLayout bottomView;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusChangedReceiver != null)
            unregisterReceiver(statusChangedReceiver);
    }

    /**
     * Fetches the session audio, records it as a learning entry, then replaces the queue with its
     * single track and opens the player. The player opens only after addLearning succeeds.
     */
    public void instantSession(int id) {

        this.programId = id;
        MSRetrofit.getInstance()
                .requestUser(ProgramService.class)
                .getInstantSession(id)
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<SessionAudioBean>(mThis) {
                    @Override
                    protected void onSuccess(SessionAudioBean bean) {

                        // If the bean or its content is missing, the method returns and no player
                        // opens.
                        if (bean == null || bean.getContent() == null)
                            return;

                        new CommonRequest().addLearning(MainActivity.this, bean.getId(), new CommonRequest.OnCommonCallback() {
                            @Override
                            public void onSuccess() {

                                SongsCollector.removeSongAll();
                                SongsCollector.addSong(new Song(0, bean.getContent().getDetail().getAudio().startsWith("https://") ? bean.getContent().getDetail().getAudio() : Constant.URL_IMG + bean.getContent().getDetail().getAudio()));

                                MSApplication.Companion.setSessionAudio(bean);
                                // initAddData writes into the bar's views, which are assigned in
                                // addAudioView.
                                if (MSApplication.Companion.isAudioShow())
                                    initAddData();

                                Intent intent = new Intent();
                                // The static progress is reset to match the zero progress extra
                                // passed to the player.
                                MusicService.current_progress=0;
                                intent.putExtra("current_number",0);
                                intent.putExtra("current_status", 2);
                                intent.putExtra("current_progress", 0);
                                intent.putExtra("Session", bean);
                                intent.putExtra("first",true);
                                intent.putExtra("programId",id);
                                intent.setClass(MainActivity.this, NatureSoundActivity.class);
                                startActivity(intent);
                            }
                        });

                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMsg, boolean showToast) {
                        super.onFailure(errorCode, errorMsg, false);
                    }
                });

    }


    int selectPosition=0;


    public void addAudioView(LinearLayout bottomAudio, int select) {

        // Ignores calls for a tab other than the selected one, so only the current tab's container
        // gets a bar.
        if (selectPosition != select) return;

        bottomView = bottomAudio;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_audio, null);
        audio_logo = view.findViewById(R.id.audio_logo);
        audio_title = view.findViewById(R.id.audio_title);
        ico_audio = view.findViewById(R.id.ico_audio);
        LinearLayout ll_bg = view.findViewById(R.id.ll_bg);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        // Uses the views assigned just above and reads the session stored in MSApplication.
        initAddData();


        ll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turns the stored status into a command broadcast. Statuses other than 0, 1 and 2
                // send nothing.
                switch (current_status) {

                    case 0:
                        sendBroadcastOnCommand(1);
                        break;
                    case 1:
                        sendBroadcastOnCommand(3);
                        break;
                    case 2:
                        sendBroadcastOnCommand(0);

                        break;
                }
            }
        });

        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // Reopens the player with the current session, plus live progress and play mode
                // from MusicService. first is false here, whereas instantSession passes true.
                intent.putExtra("Session", MSApplication.Companion.getSessionAudio());
                intent.putExtra("first", false);
                intent.putExtra("programId", programId);
                intent.putExtra("current_number", 0);
                intent.putExtra("current_status", current_status);
                intent.putExtra("current_progress", MusicService.getCurrent_progress());
                intent.putExtra("playMode", MusicService.getCurrent_PlayMode());

                intent.setClass(MainActivity.this, NatureSoundActivity.class);
                startActivity(intent);
            }
        });
        // The tag records which tab this bar was added for.
        bottomView.setTag(selectPosition);
        bottomView.addView(view);
    }

    private void initAddData() {

        getIntent();
        current_status = MusicService.getCurrent_status();
        current_PlayMode = MusicService.getCurrent_PlayMode();

        // Status 0 shows the pause icon and every other status shows the play icon. The receiver
        // uses the same mapping for 0 and 1.
        if (current_status == 0) {
            ico_audio.setImageDrawable(getDrawable(R.drawable.ico_fixbar_pause));
        } else {
            ico_audio.setImageDrawable(getDrawable(R.drawable.ico_fixbar_play));
        }

        GlideUtils.INSTANCE.loadImg(this, MSApplication.Companion.getSessionAudio().getImage(), audio_logo, R.drawable.default_img_2, R.drawable.default_img_2);
        audio_title.setText(MSApplication.Companion.getSessionAudio().getName());
    }



    /**
     * Sent as a global broadcast with this action. Only command 0 also carries a number extra, set
     * to 0.
     */
    public void sendBroadcastOnCommand(int command) {
        Intent intent = new Intent("MusicService.ACTTION_CONTROL");
        intent.putExtra("command", command);
        if (command == 0)
            intent.putExtra("number", 0);
        sendBroadcast(intent);
    }


    public class StatusChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Becomes -1 when the broadcast has no status. That value matches no case and is kept
            // in current_status.
            current_status = intent.getIntExtra("status", -1);

            switch (current_status) {

                case 0:

                    if (ico_audio != null)
                        ico_audio.setImageDrawable(getDrawable(R.drawable.ico_fixbar_pause));
                    current_status = 0;
                    break;
                case 1:

                    if (ico_audio != null)
                        ico_audio.setImageDrawable(getDrawable(R.drawable.ico_fixbar_play));
                    current_status = 1;
                    break;
                case 2:
                    break;
                // In play mode 9 the status stays 3 and nothing else is sent. In any other mode,
                // command 7 is broadcast, the status becomes 2 and the icon switches to play.
                case 3:
                    if (current_PlayMode == 9)//单曲播放打开的音频    结束就结束了
                        current_status = 3;
                    else {
                        sendBroadcastOnCommand(7);
                        current_status = 2;
                        if (ico_audio != null)
                            ico_audio.setImageDrawable(getDrawable(R.drawable.ico_fixbar_play));
                    }

                    break;
            }
        }
    }

    /**
     * Listens for MusicService.ACTTION_UPDATE. Each call creates and registers a new receiver,
     * which is why onResume checks for null before calling it.
     */
    public void bindBroadcastReceiver() {
        statusChangedReceiver = new StatusChangedReceiver();
        IntentFilter filter = new IntentFilter("MusicService.ACTTION_UPDATE");
        registerReceiver(statusChangedReceiver, filter);
    }
}
