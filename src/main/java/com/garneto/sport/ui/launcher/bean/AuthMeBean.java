/*
 * Holds a user's account record as Gson maps it from JSON: each field is filled from the key with
 * the same name, except fields marked with @SerializedName, which read the key given there. Nested
 * static classes hold the sub-objects: a MixpanelBean with team, user, universe and a list of
 * stats, a LearnBean of session and streak counts, a NotificationBean of two settings, a list of
 * DeviceBean entries, and a separate UserInfoBean of names and body measures. Every getter and
 * setter only copies a value in or out, with no checks or conversions, so every rule about values
 * comes from the JSON itself.
 */
package com.garneto.sport.ui.launcher.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取登录信息。
 */
public class AuthMeBean {

    private int id;
    private String uuid;
    private String garneto_id;
    private int role;
    private int team_id;
    /**
     * Typed Object, so Gson picks the Java type from the JSON value itself: a map for an object, a
     * list for an array, a Double for any number, a String or Boolean otherwise, and null for
     * null. Callers must check the runtime type before casting, and the same holds for has_guide,
     * guide and im_password.
     */
    private Object is_team_admin;
    private int default_universe_id;
    private int is_stealth;
    private String name;
    private String email;
    private String country_prefix;
    private String phone;
    private String language;
    private String avatar;
    private int is_vip;
    private String last_active_time;
    private int step;
    private int is_answered;
    private String promotion_code;
    private int is_ready_record;
    private int apple_login_status;
    private Object has_guide;
    private Object guide;
    /**
     * Kept as a String even though the other counts here are int: Gson also reads a JSON number
     * into a String field, so a value 3 arrives as "3" and callers must parse it themselves.
     */
    private String notification_count;
    private int team_rank;
    private Object im_password;
    /**
     * These are int, so a JSON value outside the int range, or one with a fraction, makes the
     * parse fail with a JsonSyntaxException rather than wrapping or rounding.
     */
    private int created_at;
    private int updated_at;
    /**
     * Nested objects stay null when their key is missing or null, so callers reading mixpanel,
     * learning_stat, user_setting or device must check for null first.
     */
    private MixpanelBean mixpanel;
    private int push_status;
    private int survey_status;
    private LearnBean learning_stat;
    /**
     * The JSON key is user_setting, taken from the field name. The class name NotificationBean
     * plays no part in the mapping, and neither does LearnBean for learning_stat.
     */
    private NotificationBean user_setting;
    private int is_premium;
    private String universe_name;
    /**
     * Filled from a JSON array, with one DeviceBean per element in array order. An empty array
     * gives an empty list, while a missing key gives null.
     */
    private List<DeviceBean> device;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGarneto_id() {
        return garneto_id;
    }

    public void setGarneto_id(String garneto_id) {
        this.garneto_id = garneto_id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public Object getIs_team_admin() {
        return is_team_admin;
    }

    public void setIs_team_admin(Object is_team_admin) {
        this.is_team_admin = is_team_admin;
    }

    public int getDefault_universe_id() {
        return default_universe_id;
    }

    public void setDefault_universe_id(int default_universe_id) {
        this.default_universe_id = default_universe_id;
    }

    public int getIs_stealth() {
        return is_stealth;
    }

    public void setIs_stealth(int is_stealth) {
        this.is_stealth = is_stealth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry_prefix() {
        return country_prefix;
    }

    public void setCountry_prefix(String country_prefix) {
        this.country_prefix = country_prefix;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getLast_active_time() {
        return last_active_time;
    }

    public void setLast_active_time(String last_active_time) {
        this.last_active_time = last_active_time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getIs_answered() {
        return is_answered;
    }

    public void setIs_answered(int is_answered) {
        this.is_answered = is_answered;
    }

    public String getPromotion_code() {
        return promotion_code;
    }

    public void setPromotion_code(String promotion_code) {
        this.promotion_code = promotion_code;
    }

    public int getIs_ready_record() {
        return is_ready_record;
    }

    public void setIs_ready_record(int is_ready_record) {
        this.is_ready_record = is_ready_record;
    }

    public int getApple_login_status() {
        return apple_login_status;
    }

    public void setApple_login_status(int apple_login_status) {
        this.apple_login_status = apple_login_status;
    }

    public Object getHas_guide() {
        return has_guide;
    }

    public void setHas_guide(Object has_guide) {
        this.has_guide = has_guide;
    }

    public Object getGuide() {
        return guide;
    }

    public void setGuide(Object guide) {
        this.guide = guide;
    }

    public String getNotification_count() {
        return notification_count;
    }

    public void setNotification_count(String notification_count) {
        this.notification_count = notification_count;
    }

    public int getTeam_rank() {
        return team_rank;
    }

    public void setTeam_rank(int team_rank) {
        this.team_rank = team_rank;
    }

    public Object getIm_password() {
        return im_password;
    }

    public void setIm_password(Object im_password) {
        this.im_password = im_password;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public List<DeviceBean> getDevice() {
        return device;
    }

    /**
     * Stores the given list itself, so later changes made to that list show through getDevice.
     */
    public void setDevice(List<DeviceBean> device) {
        this.device = device;
    }

    public MixpanelBean getMixpanel() {
        return mixpanel;
    }

    public void setMixpanel(MixpanelBean mixpanel) {
        this.mixpanel = mixpanel;
    }

    public int getPush_status() {
        return push_status;
    }

    public void setPush_status(int push_status) {
        this.push_status = push_status;
    }

    public int getSurvey_status() {
        return survey_status;
    }

    public void setSurvey_status(int survey_status) {
        this.survey_status = survey_status;
    }

    public LearnBean getLearning_stat() {
        return learning_stat;
    }

    public void setLearning_stat(LearnBean learning_stat) {
        this.learning_stat = learning_stat;
    }

    public NotificationBean getUser_setting() {
        return user_setting;
    }

    public void setUser_setting(NotificationBean user_setting) {
        this.user_setting = user_setting;
    }

    public int getIs_premium() {
        return is_premium;
    }

    public void setIs_premium(int is_premium) {
        this.is_premium = is_premium;
    }

    public String getUniverse_name() {
        return universe_name;
    }

    public void setUniverse_name(String universe_name) {
        this.universe_name = universe_name;
    }

    /**
     * Holds the mixpanel sub-object: three nested objects and an array of stat entries, each
     * mapped by its field name in the same way as the outer class.
     */
    public static class MixpanelBean {

        private TeamBean team;
        private UserBean user;
        private UniverseBean universe;
        /**
         * One UserStatBean per array element, each a type code paired with a total, kept in the
         * order the JSON lists them.
         */
        private List<UserStatBean> user_stat;

        public UniverseBean getUniverse() {
            return universe;
        }

        public void setUniverse(UniverseBean universe) {
            this.universe = universe;
        }

        public TeamBean getTeam() {
            return team;
        }

        public void setTeam(TeamBean team) {
            this.team = team;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<UserStatBean> getUser_stat() {
            return user_stat;
        }

        public void setUser_stat(List<UserStatBean> user_stat) {
            this.user_stat = user_stat;
        }

        public static class TeamBean {

            @SerializedName("name")
            private String nameX;
            private int member_count;
            private int ranking;

            public String getNameX() {
                return nameX;
            }

            public void setNameX(String nameX) {
                this.nameX = nameX;
            }

            public int getMember_count() {
                return member_count;
            }

            public void setMember_count(int member_count) {
                this.member_count = member_count;
            }

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }
        }

        public static class UserBean {

            @SerializedName("email")
            private String emailX;
            private int point;
            private int month_point;
            /**
             * Typed Object, so its runtime class depends on the JSON value, just as for the Object
             * fields of the outer class.
             */
            private Object info;
            private int registration_date;
            private String registration_method;
            @SerializedName("is_vip")
            private int is_vipX;

            /**
             * Needs no annotation, because the field name already matches the key is_premium.
             */
            private int is_premium;

            public String getEmailX() {
                return emailX;
            }

            public void setEmailX(String emailX) {
                this.emailX = emailX;
            }

            public int getPoint() {
                return point;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public int getMonth_point() {
                return month_point;
            }

            public void setMonth_point(int month_point) {
                this.month_point = month_point;
            }

            public Object getInfo() {
                return info;
            }

            public void setInfo(Object info) {
                this.info = info;
            }

            public int getRegistration_date() {
                return registration_date;
            }

            public void setRegistration_date(int registration_date) {
                this.registration_date = registration_date;
            }

            public String getRegistration_method() {
                return registration_method;
            }

            public void setRegistration_method(String registration_method) {
                this.registration_method = registration_method;
            }

            public int getIs_vipX() {
                return is_vipX;
            }

            public void setIs_vipX(int is_vipX) {
                this.is_vipX = is_vipX;
            }

            public int getIs_premium() {
                return is_premium;
            }

            public void setIs_premium(int is_premium) {
                this.is_premium = is_premium;
            }
        }

        public static class UniverseBean {

            private int type;
            /**
             * Read from the key name through the annotation. UniverseBean and TeamBean both use
             * the Java name nameX for it.
             */
            @SerializedName("name")
            private String nameX;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getNameX() {
                return nameX;
            }

            public void setNameX(String nameX) {
                this.nameX = nameX;
            }
        }

        public static class UserStatBean {

            private int type;
            private int total;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }

    /**
     * Six int counters. Any key absent from the JSON stays 0.
     */
    public static class LearnBean {

        private int session_total;
        private int mind_length;
        private int move_length;
        private int skills_length;
        private int longest_streak;
        private int current_streak;

        public int getSession_total() {
            return session_total;
        }

        public void setSession_total(int session_total) {
            this.session_total = session_total;
        }

        public int getMind_length() {
            return mind_length;
        }

        public void setMind_length(int mind_length) {
            this.mind_length = mind_length;
        }

        public int getMove_length() {
            return move_length;
        }

        public void setMove_length(int move_length) {
            this.move_length = move_length;
        }

        public int getSkills_length() {
            return skills_length;
        }

        public void setSkills_length(int skills_length) {
            this.skills_length = skills_length;
        }

        public int getLongest_streak() {
            return longest_streak;
        }

        public void setLongest_streak(int longest_streak) {
            this.longest_streak = longest_streak;
        }

        public int getCurrent_streak() {
            return current_streak;
        }

        public void setCurrent_streak(int current_streak) {
            this.current_streak = current_streak;
        }
    }

    /**
     * Two int settings read from the keys mindful_moments and stay_motivated. The order of the
     * getters has no effect on the mapping.
     */
    public static class NotificationBean {

        private int mindful_moments;
        private int stay_motivated;

        public int getStay_motivated() {
            return stay_motivated;
        }

        public void setStay_motivated(int stay_motivated) {
            this.stay_motivated = stay_motivated;
        }

        public int getMindful_moments() {
            return mindful_moments;
        }

        public void setMindful_moments(int mindful_moments) {
            this.mindful_moments = mindful_moments;
        }

    }

    public static class DeviceBean {

        private int id;
        private int user_id;
        private String device_id;
        /**
         * This is Object, unlike the String country_prefix of the outer class, so its runtime type
         * follows whatever JSON value arrives.
         */
        private Object country_prefix;
        private String registration_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public Object getCountry_prefix() {
            return country_prefix;
        }

        public void setCountry_prefix(Object country_prefix) {
            this.country_prefix = country_prefix;
        }

        public String getRegistration_id() {
            return registration_id;
        }

        public void setRegistration_id(String registration_id) {
            this.registration_id = registration_id;
        }
    }

    /**
     * Holds names as Strings and height and weight as float. A JSON number such as 72.5 maps
     * straight to the float field, and an integer such as 180 becomes 180.0f.
     */
    public static class UserInfoBean {

        private String last_name;
        private String first_name;
        private float height;
        private float weight;

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }
    }
}
