/*
 * Turns lesson, workout, exercise, sleep, mission, quiz, run and cycling actions into Mixpanel
 * events and user-profile updates, all routed through the MixpanelUtil singleton. Most multi-step
 * methods follow one order: a set-once profile property for the first occurrence, an overwriting
 * property for the latest, a numeric increment for a running total, and then the tracked event
 * with its own properties. Profile updates and the event are guarded by separate try blocks, so a
 * failure while building one payload is printed and does not stop the others. The location-related
 * methods also register the authorization state as a super property before tracking, so that event
 * and later ones carry it. The class keeps no state of its own, and callers reach it through
 * getInstance.
 */
package com.garneto.sport.mixpanel;

import com.garneto.sport.MSApplication;
import com.garneto.sport.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonMixpanel {

    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object, which this double-checked locking relies on.
     */
    private volatile static LessonMixpanel mInstance;

    public static LessonMixpanel getInstance() {
        // The first null check skips the lock once the instance exists; the second check, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (LessonMixpanel.class) {
                if (mInstance == null) {
                    mInstance = new LessonMixpanel();
                }
            }
        }
        return mInstance;
    }

    /**
     * Journey Quitted
     * <p>
     * Event:Journey Quitted
     */
    public void journeyQuitted() {
        // No properties of its own are attached, so only super properties already registered
        // through MixpanelUtil go out with this event.
        MixpanelUtil.getInstance().track("Journey Quitted");
    }

    /**
     * Lesson Clicked
     * <p>
     * Event:Lesson Clicked
     * <p>
     * Category Name
     * Program Name
     * Lesson Name
     * Position
     * Lesson Path
     */

    public void lessonClicked(String categoryName, String programName, String lessonName, int position, String lessonPath) {
        try {
            // In Android's org.json, putting a null value removes that key, so a null name
            // argument here, and in the other builders below, makes the event go out without that
            // property rather than with a null.
            JSONObject obj = new JSONObject();
            obj.put("Category Name", categoryName);
            obj.put("Program Name", programName);
            obj.put("Lesson Name", lessonName);
            // Position is put as an int, so it reaches Mixpanel as a number rather than text and
            // can be compared numerically.
            obj.put("Position", position);
            obj.put("Lesson Path", lessonPath);
            // The same five keys are reused by lessonStart, lessonQuit and lessonFinish, so the
            // lesson events can be joined on them; renaming a key in one method splits that data.
            MixpanelUtil.getInstance().track("Lesson Clicked", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     First Lesson Played（用户属性，只设置一次）
     Last Session Played（用户属性）
     Total Lesson Started:+1.0

     Event:Lesson Start
     Category Name
     Program Name
     Lesson Name
     Position
     Lesson Path
     * */

    public void lessonStart(String firstLessonPlayed, String lastSessionPlayed, String categoryName, String programName,
                            String lessonName, int position, String lessonPath) {

        // setPeopleOnce keeps only the first value ever sent for this key; for example, calls with
        // "A" and then "B" leave First Lesson Played as "A".
        try {
            JSONObject obj = new JSONObject();
            obj.put("First Lesson Played", firstLessonPlayed);
            MixpanelUtil.getInstance().setPeopleOnce(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setPeople overwrites on every call, so after "A" and then "B" Last Session Played reads
        // "B".
        try {
            JSONObject obj = new JSONObject();
            obj.put("Last Session Played", lastSessionPlayed);
            MixpanelUtil.getInstance().setPeople(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Adds 1.0 to the lesson-start count on each call; this block catches any Exception, so a
        // failure here is printed and the event below is still tracked.
        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Lesson Started", 1.0);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event goes out last, after all three profile updates have been attempted.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Category Name", categoryName);
            obj.put("Program Name", programName);
            obj.put("Lesson Name", lessonName);
            obj.put("Position", position);
            obj.put("Lesson Path", lessonPath);
            MixpanelUtil.getInstance().track("Lesson Start", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     Event:Lesson Quit
     Category Name
     Program Name
     Lesson Name
     Position
     Lesson Path
     * */
    public void lessonQuit(String categoryName, String programName, String lessonName, int position, String lessonPath) {
        // Same payload as lessonClicked under the event name Lesson Quit; no profile property
        // changes.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Category Name", categoryName);
            obj.put("Program Name", programName);
            obj.put("Lesson Name", lessonName);
            obj.put("Position", position);
            obj.put("Lesson Path", lessonPath);
            MixpanelUtil.getInstance().track("Lesson Quit", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     按类型累加时长:
     1 -> Total Meditation Time
     2 -> Total Posture Time
     3 -> Total Yoga Time
     4 -> Total Reading Time
     5 -> Total Fitness Learning Time

     Event:Lesson Finish
     Category Name
     Program Name
     Lesson Name
     Position
     Lesson Path
     */
    public void lessonFinish(int type, Double totalTime, String categoryName, String programName,
                             String lessonName, int position, String lessonPath) {

        // type chooses which profile total receives the time: 1 meditation, 2 posture, 3 yoga, 4
        // reading, 5 fitness learning; for example, type 3 with totalTime 12.5 adds 12.5 to Total
        // Yoga Time.
        try {
            String name = "";
            if (type == 1) {
                name = "Total Meditation Time";
            } else if (type == 2) {
                name = "Total Posture Time";
            } else if (type == 3) {
                name = "Total Yoga Time";
            } else if (type == 4) {
                name = "Total Reading Time";
            } else if (type == 5) {
                name = "Total Fitness Learning Time";
            }
            Map<String, Double> map = new HashMap<>();
            map.put(name, totalTime);
            // The increment adds to whatever the profile already holds, so repeated finishes
            // accumulate; two yoga finishes of 10.0 and 5.0 raise Total Yoga Time by 15.0.
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Independent of the block above, so Lesson Finish is tracked even if the increment threw.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Category Name", categoryName);
            obj.put("Program Name", programName);
            obj.put("Lesson Name", lessonName);
            obj.put("Position", position);
            obj.put("Lesson Path", lessonPath);
            MixpanelUtil.getInstance().track("Lesson Finish", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     First Workout Played
     Last Workout Played
     Journey Name（字符串值）
     Level Name（字符串值）
     Part_Week_Name（字符串值）
     Workout Name（字符串值）
     Workout Path（字符串值）
     * */

    public void workoutClick(String firstWorkoutPlayed, String lastWorkoutPlayed, String journeyName, String levelName,
                             String partWeekName, String workoutName, String workoutPath) {

        // The first workout ever recorded stays on the profile, because setOnce does not replace
        // an existing value.
        try {
            JSONObject obj = new JSONObject();
            obj.put("First Workout Played", firstWorkoutPlayed);
            MixpanelUtil.getInstance().setPeopleOnce(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Overwritten on every call, so this holds the most recent workout passed in.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Last Workout Played", lastWorkoutPlayed);
            MixpanelUtil.getInstance().setPeople(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event name is Workout Click, the same name and keys that workoutClick2 sends.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Journey Name", journeyName);
            obj.put("Level Name", levelName);
            obj.put("Part_Week_Name", partWeekName);
            obj.put("Workout Name", workoutName);
            obj.put("Workout Path", workoutPath);
            MixpanelUtil.getInstance().track("Workout Click", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Workout Click，不更新用户属性
    public void workoutClick2(String journeyName, String levelName, String partWeekName, String workoutName, String workoutPath) {
        // Sends the identical Workout Click event and properties as workoutClick but changes no
        // profile property, so First and Last Workout Played keep their values.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Journey Name", journeyName);
            obj.put("Level Name", levelName);
            obj.put("Part_Week_Name", partWeekName);
            obj.put("Workout Name", workoutName);
            obj.put("Workout Path", workoutPath);
            MixpanelUtil.getInstance().track("Workout Click", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     First Workout Counting
     Last Workout Counting
     Total Workout Counts:1.0
     以上是用户身份的属性
     Journey Name（字符串值）
     Level Name（字符串值）
     Part_Week_Name（字符串值）
     Workout Name（字符串值）
     Workout Path（字符串值）
     * */
    public void workoutTimerStart(String firstWorkoutCounting, String lastWorkoutCounting, String journeyName, String levelName,
                                  String partWeekName, String workoutName, String workoutPath) {
        // Set once, so only the first workout ever counted is kept on the profile.
        try {
            JSONObject obj = new JSONObject();
            obj.put("First Workout Counting", firstWorkoutCounting);
            MixpanelUtil.getInstance().setPeopleOnce(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("Last Workout Counting", lastWorkoutCounting);
            MixpanelUtil.getInstance().setPeople(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Adds 1.0 per timer start, so the total equals the number of successful calls.
        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Workout Counts", 1.0);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The workout keys here match workoutClick and workoutTimerStop, so start and stop events
        // can be paired per workout.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Journey Name", journeyName);
            obj.put("Level Name", levelName);
            obj.put("Part_Week_Name", partWeekName);
            obj.put("Workout Name", workoutName);
            obj.put("Workout Path", workoutPath);
            MixpanelUtil.getInstance().track("Workout Timer Start", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     Total Fitness Counting Time:"Fitness training time(健身训练时间)"
     Journey Name（字符串值）
     Level Name（字符串值）
     Part_Week_Name（字符串值）
     Workout Name（字符串值）
     Workout Path（字符串值）
     * */
    public void workoutTimerStop(Double totalTime, String journeyName, String levelName,
                                 String partWeekName, String workoutName, String workoutPath) {

        // Adds the time passed in to Total Fitness Counting Time; for example, stops with 300.0
        // and 120.0 raise the total by 420.0.
        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Fitness Counting Time", totalTime);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tracked even when the increment above fails, because the two blocks are separate.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Journey Name", journeyName);
            obj.put("Level Name", levelName);
            obj.put("Part_Week_Name", partWeekName);
            obj.put("Workout Name", workoutName);
            obj.put("Workout Path", workoutPath);
            MixpanelUtil.getInstance().track("Workout Timer Stop", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     First Exercise Played
     Last Exercise Played
     Total Exercise Played:1.0
     Journey Name（字符串值）
     Level Name（字符串值）
     Part_Week_Name（字符串值）
     Workout Name（字符串值）
     Workout Path（字符串值）
     Exercise Name（字符串值）
     * */
    public void exerciseClick(String firstExercisePlayed, String lastExercisePlayed, String journeyName, String levelName,
                              String partWeekName, String workoutName, String workoutPath, String exerciseName) {

        // Set once, so later exercises never replace the first one recorded.
        try {
            JSONObject obj = new JSONObject();
            obj.put("First Exercise Played", firstExercisePlayed);
            MixpanelUtil.getInstance().setPeopleOnce(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("Last Exercise Played", lastExercisePlayed);
            MixpanelUtil.getInstance().setPeople(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shares the Total Exercise Played counter with exerciseArrowClick, so both kinds of call
        // raise it by 1.0.
        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Exercise Played", 1.0);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exercise Name is the one key added to the workout properties, and it separates the
        // exercise events from the workout events.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Journey Name", journeyName);
            obj.put("Level Name", levelName);
            obj.put("Part_Week_Name", partWeekName);
            obj.put("Workout Name", workoutName);
            obj.put("Workout Path", workoutPath);
            obj.put("Exercise Name", exerciseName);
            MixpanelUtil.getInstance().track("Exercise Click", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Last Exercise Played
     * Total Exercise Played:1.0
     * 以上是用户身份的属性
     * Journey Name（字符串值）
     * Level Name（字符串值）
     * Part_Week_Name（字符串值）
     * Workout Name（字符串值）
     * Workout Path（字符串值）
     * Exercise Name（字符串值）
     * */
    public void exerciseArrowClick(String lastExercisePlayed, String journeyName, String levelName, String partWeekName,
                                   String workoutName, String workoutPath, String exerciseName) {

        // Unlike exerciseClick, no set-once First Exercise Played is sent here, but Last Exercise
        // Played and the exercise total still change.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Last Exercise Played", lastExercisePlayed);
            MixpanelUtil.getInstance().setPeople(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Exercise Played", 1.0);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same keys as Exercise Click under the event name Exercise Arrow Click.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Journey Name", journeyName);
            obj.put("Level Name", levelName);
            obj.put("Part_Week_Name", partWeekName);
            obj.put("Workout Name", workoutName);
            obj.put("Workout Path", workoutPath);
            obj.put("Exercise Name", exerciseName);
            MixpanelUtil.getInstance().track("Exercise Arrow Click", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     Journey Name（字符串值）
     Level Name（字符串值）
     Part_Week_Name（字符串值）
     Workout Name（字符串值）
     Workout Path（字符串值）
     Exercise Name（字符串值）
     * */
    public void exerciseQuit(String journeyName, String levelName, String partWeekName,
                             String workoutName, String workoutPath, String exerciseName) {
        // Only the event is sent; the profile's counts and last-played values stay as they were.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Journey Name", journeyName);
            obj.put("Level Name", levelName);
            obj.put("Part_Week_Name", partWeekName);
            obj.put("Workout Name", workoutName);
            obj.put("Workout Path", workoutPath);
            obj.put("Exercise Name", exerciseName);
            MixpanelUtil.getInstance().track("Exercise Quit", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     First Sleep Lesson
     Last Sleep Lesson
     Total Sleep Lesson Count:1.0
     Sleep Categorye
     Sleep Lesson Name
     * */
    public void sleepLessonStart(String firstSleepLesson, String lastSleepLesson, String sleepCategory, String sleepLessonName) {

        // Set once, and sleepLessonFinish sends the same key the same way, so only whichever of
        // the two arrives first ever sets it.
        try {
            JSONObject obj = new JSONObject();
            obj.put("First Sleep Lesson", firstSleepLesson);
            MixpanelUtil.getInstance().setPeopleOnce(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("Last Sleep Lesson", lastSleepLesson);
            MixpanelUtil.getInstance().setPeople(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Counts starts only; sleepLessonFinish does not touch this counter.
        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Sleep Lesson Count", 1.0);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject();
            // The key Sleep Categorye must match the one used in sleepLessonPause and
            // sleepLessonFinish so that the three sleep events share one property.
            obj.put("Sleep Categorye", sleepCategory);
            obj.put("Sleep Lesson Name", sleepLessonName);
            MixpanelUtil.getInstance().track("Sleep Lesson Start", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     Sleep Categorye
     Sleep Lesson Name
     */
    public void sleepLessonPause(String sleepCategory, String sleepLessonName) {
        // Event only, with no profile updates, so pauses do not change any total.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Sleep Categorye", sleepCategory);
            obj.put("Sleep Lesson Name", sleepLessonName);
            MixpanelUtil.getInstance().track("Sleep Lesson Pause", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     First Sleep Lesson
     Last Sleep Lesson
     Total Sleep Music Time:累加这次的播放时长
     Sleep Categorye
     Sleep Lesson Name
     */
    public void sleepLessonFinish(String firstSleepLesson, String lastSleepLesson, Double time, String sleepCategory,
                                  String sleepLessonName) {

        // Repeats the first and last sleep-lesson updates from sleepLessonStart; because of
        // setOnce the repeat cannot change the first value already set.
        try {
            JSONObject obj = new JSONObject();
            obj.put("First Sleep Lesson", firstSleepLesson);
            MixpanelUtil.getInstance().setPeopleOnce(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("Last Sleep Lesson", lastSleepLesson);
            MixpanelUtil.getInstance().setPeople(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Adds this play's time to Total Sleep Music Time, the same counter that sleepLessonTime
        // raises, so each amount passed to either method is added.
        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Sleep Music Time", time);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("Sleep Categorye", sleepCategory);
            obj.put("Sleep Lesson Name", sleepLessonName);
            MixpanelUtil.getInstance().track("Sleep Lesson Finish", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     累加 Total Sleep Music Time
     */
    public void sleepLessonTime(Double time) {
        // Only increments the counter and sends no event; each call adds its time, for example
        // 30.0 and then 45.0 raise the total by 75.0.
        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Sleep Music Time", time);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     Center of Interests:设置用户属性，并只注册一次超级属性
     */
    public void userCenterOfInterests(String centerOfInterests) {
        // The same object goes to the profile with set, which overwrites, and to the super
        // properties with registerOnce, which keeps an existing value; after a second call with a
        // new interest the profile shows the new one while events keep carrying the first.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Center of Interests", centerOfInterests);
            MixpanelUtil.getInstance().setPeople(obj);
            MixpanelUtil.getInstance().registerSuperPropertiesOnce(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the event is sent even when building the property fails, and the
        // super property registered just above is attached to it.
        MixpanelUtil.getInstance().track("User Center of Interests");
    }

    /**
     Mission Name:（missionName）
     Total Mission accomplished:1.0
     */
    public void missionAccomplished(String missionName) {

        // Here the event is tracked before the counter is incremented; the two blocks are
        // independent, so either can fail alone.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Mission Name", missionName);
            MixpanelUtil.getInstance().track("Mission Accomplished", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Mission accomplished", 1.0);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     Quiz Name
     Total Quiz Answered:1.0
     Total Quiz Failed   Total Quiz succeed  成功或失败来区分Answered
     * */
    public void quizAnswered(boolean isSucceeded, String quizName) {

        // Every answer adds 1.0 to Total Quiz Answered, and the next block adds 1.0 to either the
        // succeed or the Failed counter, so when both land Answered equals succeed plus Failed.
        try {
            Map<String, Double> map = new HashMap<>();
            map.put("Total Quiz Answered", 1.0);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The key is chosen at call time; for example, isSucceeded false sends {Total Quiz
            // Failed: 1.0}.
            String name = isSucceeded ? "Total Quiz succeed" : "Total Quiz Failed";
            Map<String, Double> map = new HashMap<>();
            map.put(name, 1.0);
            MixpanelUtil.getInstance().setPeopleIncrement(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("Quiz Name", quizName);
            MixpanelUtil.getInstance().track("Quiz Answered", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     Geolocation Authorization:（是否开启了定位权限，"Always" 或 "never"）
     */
    public void geolocationAuthorization() {

        try {
            // The boolean from CommonUtils.getGPSContacts, read with the application instance,
            // picks "Always" when true and "never" when false.
            boolean isOpen = CommonUtils.getGPSContacts(MSApplication.Companion.getINSTANSE());

            JSONObject obj = new JSONObject();
            obj.put("Geolocation Authorization", isOpen ? "Always" : "never");
            MixpanelUtil.getInstance().setPeople(obj);
            // Registered as a super property before the track call, so this event and every later
            // one carry the current value; unlike the Once variant, this overwrites any earlier
            // value.
            MixpanelUtil.getInstance().registerSuperProperties(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the event is sent even if the property could not be built or
        // registered.
        MixpanelUtil.getInstance().track("Geolocation Authorization");
    }

    /**
     点击跑步
     */
    public void runClicked() {

        try {
            // Refreshes the same Geolocation Authorization profile value and super property as
            // geolocationAuthorization before Run Clicked is tracked, so the event reflects the
            // state at click time.
            boolean isOpen = CommonUtils.getGPSContacts(MSApplication.Companion.getINSTANSE());
            JSONObject obj = new JSONObject();
            obj.put("Geolocation Authorization", isOpen ? "Always" : "never");
            MixpanelUtil.getInstance().setPeople(obj);
            MixpanelUtil.getInstance().registerSuperProperties(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixpanelUtil.getInstance().track("Run Clicked");
    }

    /**
     点击骑行
     */
    public void cyclingClicked() {

        try {
            // Same refresh-then-track sequence as runClicked, ending in Cycling Clicked.
            boolean isOpen = CommonUtils.getGPSContacts(MSApplication.Companion.getINSTANSE());
            JSONObject obj = new JSONObject();
            obj.put("Geolocation Authorization", isOpen ? "Always" : "never");
            MixpanelUtil.getInstance().setPeople(obj);
            MixpanelUtil.getInstance().registerSuperProperties(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixpanelUtil.getInstance().track("Cycling Clicked");
    }

    /**
     * 开始走动
     * @param endPoint 1:run, 2:cycling
     * */
    public void startMove(int endPoint) {
        // 1 dispatches to startRun and 2 to startCycling; any other value sends nothing.
        if (endPoint == 1) {
            startRun();
        } else if (endPoint == 2) {
            startCycling();
        }
    }

    /**
     * 暂停走动
     * @param endPoint 1:run, 2:cycling
     * */
    public void pauseMove(int endPoint) {
        // 1 dispatches to pauseRun and 2 to pauseCycling; any other value sends nothing.
        if (endPoint == 1) {
            pauseRun();
        } else if (endPoint == 2) {
            pauseCycling();
        }
     }


    /**
     开始跑步
     */
    public void startRun() {

        try {
            // Re-reads the state on every call, so a change made while moving shows up on the next
            // event.
            boolean isOpen = CommonUtils.getGPSContacts(MSApplication.Companion.getINSTANSE());
            JSONObject obj = new JSONObject();
            obj.put("Geolocation Authorization", isOpen ? "Always" : "never");
            MixpanelUtil.getInstance().setPeople(obj);
            MixpanelUtil.getInstance().registerSuperProperties(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixpanelUtil.getInstance().track("Start Run");
    }


     /**
     暂停跑步
     */
    public void pauseRun() {

        try {
            // Same refresh-then-track sequence, ending in Pause Run.
            boolean isOpen = CommonUtils.getGPSContacts(MSApplication.Companion.getINSTANSE());
            JSONObject obj = new JSONObject();
            obj.put("Geolocation Authorization", isOpen ? "Always" : "never");
            MixpanelUtil.getInstance().setPeople(obj);
            MixpanelUtil.getInstance().registerSuperProperties(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixpanelUtil.getInstance().track("Pause Run");
    }

    /**
     开始骑行
     */
    public void startCycling() {

        try {
            // Same refresh-then-track sequence, ending in Start Cycling.
            boolean isOpen = CommonUtils.getGPSContacts(MSApplication.Companion.getINSTANSE());
            JSONObject obj = new JSONObject();
            obj.put("Geolocation Authorization", isOpen ? "Always" : "never");
            MixpanelUtil.getInstance().setPeople(obj);
            MixpanelUtil.getInstance().registerSuperProperties(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixpanelUtil.getInstance().track("Start Cycling");
    }


    /**
     暂停骑行
     */
    public void pauseCycling() {

        try {
            // Same refresh-then-track sequence, ending in Pause Cycling.
            boolean isOpen = CommonUtils.getGPSContacts(MSApplication.Companion.getINSTANSE());
            JSONObject obj = new JSONObject();
            obj.put("Geolocation Authorization", isOpen ? "Always" : "never");
            MixpanelUtil.getInstance().setPeople(obj);
            MixpanelUtil.getInstance().registerSuperProperties(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixpanelUtil.getInstance().track("Pause Cycling");
    }


    /**
     New Journey Clicked
     */
    public void newJourneyClicked() {
        // Carries only the registered super properties.
        MixpanelUtil.getInstance().track("New Journey Clicked");
    }

    /**
     Mission Refreshed
     */
    public void missionRefreshed() {
        MixpanelUtil.getInstance().track("Mission Refreshed");
    }

}
