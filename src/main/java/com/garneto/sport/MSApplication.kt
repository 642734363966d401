/*
 * Sets up the main app process and holds shared app-wide state. onCreate does nothing more when
 * the process name differs from the package name. Otherwise it sets the language, the WebView data
 * directory suffix, a count timer, logging and the QR scanner display, then parses a questionnaire
 * in English or French. Most companion properties use a lock on the class object; some are stored
 * in PreferencesUtil and the rest live only in memory. The activity stack must be filled by
 * pushToStack and emptied by removeActivity or the finish methods, and startTime and stopTime
 * drive the timer that writes timeCount and timeFlag.
 */
package com.garneto.sport

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDexApplication
import com.google.gson.Gson
import com.garneto.sport.network.retrofit.IJson
import com.garneto.sport.ui.launcher.bean.AuthMeBean
import com.garneto.sport.ui.launcher.bean.QuestionDataBean
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.ui.main.program.bean.SessionAudioBean
import com.garneto.sport.ui.main.program.bean.SessionBean
import com.garneto.sport.util.DeviceIdUtil
import com.garneto.sport.util.FileUtil
import com.garneto.sport.util.LocalUtils
import com.garneto.sport.util.PreferencesUtil
import com.garneto.sport.util.timer.CountTimer
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.uuzuche.lib_zxing.activity.ZXingLibrary
import java.util.Stack
import java.util.UUID
import kotlin.properties.Delegates

class MSApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Returning here leaves INSTANSE, countTimer and questionDataBean unset in other
        // processes, and reading the notNull INSTANSE there throws.
        if (DeviceIdUtil.getCurrentProcessName(this) != packageName) {
            return
        }
        INSTANSE = this

        LocalUtils.initLanguage()
        // Kills the process when resources is null, so no later step runs without resources.
        checkAppReplacingState()

        // Looked up again through ActivityManager and may be null, which skips the WebView suffix
        // below.
        val processName = getProcessName(this, Process.myPid())
        // GSON_SDF is assigned only in the "com.garneto.sport5" branch; reading the lateinit
        // before any assignment throws UninitializedPropertyAccessException.
        when (processName) {
            "com.garneto.sport5" -> {
                GSON_SDF = IJson.gson
            }
            else -> {
                // Android P以后 一个包名只允许对应一个目录，在多进程中同一个app应用需要设置为不同的前缀，
                // 否则会导致crash，crash 信息为：
                // Using WebView from more than one process at once with the same data directory is not supported
                if (!processName.isNullOrEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // For example, process "com.garneto.sport" gets suffix
                    // "com.garneto.sport.suntoken". Android requires this call before any WebView
                    // is created in the process.
                    WebView.setDataDirectorySuffix(processName + ".suntoken")
                }

            }
        }
        // The timer callbacks write timeFlag and timeCount on this instance. startTime and
        // stopTime drive it.
        countTimer = object : CountTimer(1000) {
            override fun onStart(millisFly: Long) {
                // timeFlag is false while the timer runs and becomes true only after cancel.
                timeFlag = false
            }

            override fun onPause(millisFly: Long) {}
            override fun onResume(millisFly: Long) {}
            override fun onTick(millisFly: Long) {
                // Integer division turns elapsed milliseconds into whole seconds, for example 2500
                // becomes 2.
                timeCount = (millisFly / 1000).toInt()
            }

            override fun onCancel(millisFly: Long) {
                timeFlag = true
            }
        }

        Logger.addLogAdapter(AndroidLogAdapter())

        ZXingLibrary.initDisplayOpinion(this)
        // The language is read once here, so a later language change does not reload
        // questionDataBean through this path.
        if (LocalUtils.currentIsEn()){
            questionDataBean = Gson().fromJson<QuestionDataBean>(FileUtil.getJson("question_en", this), QuestionDataBean::class.java)
        }else{
            questionDataBean = Gson().fromJson<QuestionDataBean>(FileUtil.getJson("question_fr", this), QuestionDataBean::class.java)
        }

        CrashHandler.getInstance().init(this)
    }


    /**
     * 检查应用升级替换状态
     */
    private fun checkAppReplacingState() {
        if (resources == null) {
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private fun getProcessName(ctx: Context, pid: Int): String? {
        // The safe cast and the nullable runningAppProcesses both lead to a null result rather
        // than an exception.
        val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        activityManager?.runningAppProcesses?.apply {
            forEach {
                if (it.pid == pid) {
                    // The inline apply and forEach make this return leave getProcessName with the
                    // first process whose pid matches.
                    return it.processName
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Created lazily by pushToStack. removeActivity and the finish and check methods use !!,
         * so calling them before the first push throws NullPointerException.
         */
        var activityStack: Stack<AppCompatActivity>? = null
        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it in the main process.
         */
        var INSTANSE: MSApplication by Delegates.notNull()
        lateinit var GSON_SDF: Gson

        /**
         * Stored under "USER_TOKEN", with an empty string when unset. Every synchronized accessor
         * below locks the same class object, so they exclude one another.
         */
        var userToken: String
            get() = synchronized(MSApplication::class.java) {
                return PreferencesUtil.getString("USER_TOKEN", "")
            }
            set(value) = synchronized(MSApplication::class.java) {
                PreferencesUtil.putString("USER_TOKEN", value)
            }

        /**
         * Stored under "PUSH_FLAG" and false when never set.
         */
        var pushFlag: Boolean
            get() = synchronized(MSApplication::class.java) {
                return PreferencesUtil.getBoolean("PUSH_FLAG", false)
            }
            set(value) = synchronized(MSApplication::class.java) {
                PreferencesUtil.putBoolean("PUSH_FLAG", value)
            }

        var audioTip: Boolean
            get() = synchronized(MSApplication::class.java) {
                return PreferencesUtil.getBoolean("AUDIO_TIP", false)
            }
            set(flag) = synchronized(MSApplication::class.java) {
                PreferencesUtil.putBoolean("AUDIO_TIP", flag)
            }
        var videoTip: Boolean
            get() = synchronized(MSApplication::class.java) {
                return PreferencesUtil.getBoolean("VIDEO_TIP", false)
            }
            set(flag) = synchronized(MSApplication::class.java) {
                PreferencesUtil.putBoolean("VIDEO_TIP", flag)
            }

        /**
         * Held only in memory, so it resets to a new AuthMeBean when the process restarts, unlike
         * the preference-backed properties.
         */
        var authMe = AuthMeBean()
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(bean) = synchronized(MSApplication::class.java) {
                field = bean
            }

        var isAudioShow = false
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }

        var updateDialog = false
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }
        var sessionAudio = SessionAudioBean()
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }

        /**
         * Uses the same class lock as the other accessors but written with block bodies.
         */
        var mInputName = ""
            get() {
                synchronized(MSApplication::class.java) {
                    return field
                }
            } set(value) {
                synchronized(MSApplication::class.java) {
                    field = value
                }
            }
        /**
         * Stored under "USER_STEP" and 0 when never set.
         */
        var mUserStep: Int
            get() = synchronized(MSApplication::class.java) {
                return PreferencesUtil.getInt("USER_STEP", 0)
            }
            set(value) = synchronized(MSApplication::class.java) {
                PreferencesUtil.putInt("USER_STEP", value)
            }
        var programID = 0
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }

        var questionDataBean = QuestionDataBean()
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }

        /**
         * Reuses the stored "LOCAL_UUID" unless it is empty or createNew is true, in which case it
         * makes and stores a new one. The stored value keeps its hyphens, and only the returned
         * copy has each "-" replaced by "a", for example "1b2c-3d" returns "1b2ca3d".
         */
        fun getUUID(createNew: Boolean): String {
            var local = PreferencesUtil.getString("LOCAL_UUID", "")
            if (TextUtils.isEmpty(local) || createNew) {
                local = UUID.randomUUID().toString()
                PreferencesUtil.putString("LOCAL_UUID", local)
            }
            return local.replace("-", "a")
        }


        /**
         * Holds a color resource id, not a color value, which callers must resolve.
         */
        var mainAllColor: Int = R.color.color_mind_all_1D1550
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }
        var selectStep: Int = 0
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }

        var mainTopColor: Int = R.color.color_mind_top_170A3E
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }

        /**
         * Holds a drawable resource id for the selected tag background.
         */
        var mainSelectBg: Int = R.drawable.bg_mind_program_tag_check
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }
        var audioText: Int = 0
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }
        var audioTextBean: SessionBean = SessionBean()
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }
        var audioTextProgram: ProgramBean = ProgramBean()
            get() = synchronized(MSApplication::class.java) {
                return field
            }
            set(value) = synchronized(MSApplication::class.java) {
                field = value
            }
    }

    /**
     * 存入到stack里的activity 用于需要清栈的操作
     */
    fun pushToStack(activity: AppCompatActivity) {
        // The stack is created on the first push. Duplicates are not checked, so pushing the same
        // activity twice stores it twice.
        if (activityStack == null) {
            activityStack = Stack<AppCompatActivity>()
        }
        activityStack?.add(activity)
    }

    /**
     * Activity销毁时，需要在onDestroy方法里调用此方法移除stack里相应的activity对象。
     */
    fun removeActivity(activity: AppCompatActivity?) {
        // A null activity is ignored. Stack.remove drops only the first equal entry.
        if (activity != null) activityStack!!.remove(activity)
    }

    /**
     * Whole seconds elapsed, as last reported by onTick, and reset to 0 by startTime.
     */
    var timeCount = 0
    var timeFlag = false
    /**
     * Resets the count before starting. With countTimer still null, as before onCreate or in other
     * processes, this does nothing.
     */
    fun startTime() {
        timeCount = 0
        countTimer?.start()
    }

    fun stopTime() {
        countTimer?.cancel()
    }

    /**
     * Null until onCreate runs in the main process.
     */
    var countTimer: CountTimer? = null


    /**
     * 结束指定类的Activity
     */
    fun finishActivity(cls: Class<*>) {
        // Removing through the iterator keeps iteration valid and takes each matched activity out
        // of the stack before finish is called.
        synchronized(this) {
            val iterator = activityStack?.iterator()
            iterator!!.forEach {
                // The check uses an exact class match, so subclasses of cls are not finished.
                if (it?.javaClass == cls) {
                    iterator.remove()
                    it.finish()
                }
            }
        }
    }

    /**
     * 结束指定类以外的所有Activity
     */
    fun finishOtherActivity(cls1: Class<*>, cls2: Class<*>) {
        synchronized(this) {
            val iterator = activityStack?.iterator()
            iterator!!.forEach {
                // Activities of either given class stay. Null entries are skipped and stay in the
                // stack.
                if (it != null && it.javaClass != cls1 && it.javaClass != cls2) {
                    iterator.remove()
                    it.finish()
                }
            }
        }
    }


    /**
     * 栈中是否存在指定类的Activity
     */
    fun checkActivity(cls: Class<*>): Boolean {
        synchronized(this) {
            val iterator = activityStack?.iterator()
            // Returns true at the first exact class match and false when none is found.
            iterator!!.forEach {
                if (it?.javaClass == cls) {
                    return true
                }
            }
        }
        return false
    }


    /**
     * 结束所有Activity
     */
    fun finishALlActivity() {
        synchronized(this) {
            val iterator = activityStack?.iterator()
            // Removes every entry, nulls included, and leaves the stack empty but not null.
            iterator!!.forEach {
                iterator.remove()
                it?.finish()
            }
        }
    }


}
