/*
 * Holds the HTTP endpoint addresses as string constants. Most are built by appending a path to
 * BASE_URL, and the nested Launcher, User and Mind classes group the account, profile and program
 * paths. BASE_URL plus a literal is a compile-time constant, so javac copies the full text into
 * every class that reads it, and a change to BASE_URL needs those classes recompiled. S3_URL comes
 * from AwsConstants.getBaseUrl() when this class is first initialized, and URL_TEST spells out its
 * host in full, so neither follows a change to BASE_URL.
 */
package com.garneto.sport.network;

import com.garneto.sport.aws.AwsConstants;

public class URLs {

    public static final String BASE_URL = "https://api.fitness-service.example";
    /**
     * This is not a compile-time constant: the value is read once, when the class is initialized,
     * and then stays fixed for the process.
     */
    public static final String S3_URL = AwsConstants.getBaseUrl();
    /**
     * Only a host root with no path; callers add the path themselves.
     */
    public static final String GOOGLE_URL = "https://maps.googleapis.com";


    /**
     * Each path starts with a slash and BASE_URL has no trailing one, so plain concatenation
     * leaves exactly one separator, as in BASE_URL + "/api/config".
     */
    public static final String URL_CONFIG = BASE_URL + "/api/config"; // 获取配置

    public static final String URL_TEST = "https://api.fitness-service.example/gateway-api/v1/private/account/trade-info/get"; // test use

    // 推荐
    public static final String URL_RECOMMEND = BASE_URL + "/api/home/recommendation";
    public static final String URL_HOME_PROGRAM = BASE_URL + "/api/home/programList";

    /**
     * Launcher URL
     */
    public static class Launcher {

        /**
         * The nested classes read the outer BASE_URL without qualifying it, since a static nested
         * class can use its enclosing class's static fields.
         */
        public static final String URL_GET_QUESTION = BASE_URL + "/api/survey/content"; //获取问题列表
        public static final String URL_GET_AUTH_ME = BASE_URL + "/api/auth/me"; //获取个人信息

        public static final String URL_POST_RECOGNITION_EMAIL = BASE_URL + "/api/universe/recognitionEmail";
        public static final String URL_POST_CODE_VERIFICATION = BASE_URL + "/api/universe/codeVerification";
        public static final String URL_POST_AUTH_LOGIN = BASE_URL + "/api/auth/login"; //登录
        public static final String URL_POST_REGIST = BASE_URL + "/api/auth/register"; //注册
        public static final String URL_POST_SEND_EMAIL = BASE_URL + "/api/auth/sendMail"; //发送邮件
        public static final String URL_POST_CHECK_EMAIL_CODE = BASE_URL + "/api/auth/CheckMailCode"; //检查 邮件验证码
        public static final String URL_POST_INTEREST_RESEARCH = BASE_URL + "/api/survey/answer"; //发送问题答案列表

        public static final String URL_PUT_AUTH_DEVICE = BASE_URL + "/api/auth/device"; //设备上传通知用的信息
        public static final String URL_PUT_AUTH_NOTIFICATION = BASE_URL + "/api/user/setNotification"; //是否接收通知设置
        public static final String URL_PUT_AUTH_DELETE_DEVICE = BASE_URL + "/api/auth/deleteDevice"; //设备返回遗忘当前devicecode
        public static final String URL_PUT_EMAILEXISTS = BASE_URL + "/api/auth/emailExists"; //检查邮件是否存在
        public static final String URL_PUT_SAVE_NAME = BASE_URL + "/api/user/saveName"; //保存姓名
        public static final String URL_PUT_CHANGE_PWD = BASE_URL + "/api/auth/changePassword"; //更改密码
        public static final String URL_PUT_RESET_PWD = BASE_URL + "/api/auth/resetPassword"; //重置密码
        public static final String URL_PUT_BIND_MAIL = BASE_URL + "/api/auth/bindMail"; //绑定邮件

    }

    /**
     * mine URL
     */
    public static class User {

        public static final String URL_PROFILE = BASE_URL + "/api/user/profile"; // 我的信息

        public static final String URL_EDITNAME = BASE_URL + "/api/user/editName"; // 我的-编辑name
        public static final String URL_EDITGENDER = BASE_URL + "/api/user/editGender"; // 我的-编辑性别
        public static final String URL_EDITBIRTH = BASE_URL + "/api/user/editBirth"; // 我的-编辑出生年月日
        public static final String URL_EDITAVATAR = BASE_URL + "/api/user/editAvatar"; // 我的-编辑头像
        public static final String URL_EDITMAIL = BASE_URL + "/api/user/editMail"; // 我的-编辑mail
        public static final String URL_EDITPHONE = BASE_URL + "/api/user/editPhone"; // 我的-编辑phone
        public static final String URL_EDITID = BASE_URL + "/api/user/editId"; // 我的-编辑id
        public static final String URL_EDITHEIGHT = BASE_URL + "/api/user/editHeight"; // 我的-身高
        public static final String URL_EDITWEIGHT = BASE_URL + "/api/user/editWeight"; // 我的-体重
        public static final String URL_EDITADDRESS = BASE_URL + "/api/user/editAddress"; // 我的-编辑地址

        public static final String URL_SENDSMS = BASE_URL + "/api/auth/sendSms"; // 我的-发送验证码
        public static final String URL_CHECKSMSCODE = BASE_URL + "/api/auth/CheckSmsCode"; // 我的-验证码核实
        public static final String URL_FEEDBACK = BASE_URL + "/api/user/feedback"; // 我的-意见反馈

        public static final String URL_LOGOUT = BASE_URL + "/api/auth/logout"; // 我的-退出登陆

        public static final String URL_SETLANGUAGE = BASE_URL + "/api/user/setLanguage"; // 我的-修改语言

        /**
         * The segments in braces are placeholders, not literal path text; {year} and {month} must
         * be replaced with values before a request is made.
         */
        public static final String URL_HISTORY = BASE_URL + "/api/user/learningHistory/{year}/{month}"; // 活跃，活动记录

        //Order
        public static final String URL_ORDER_DETAIL = BASE_URL + "/api/order/detail"; // 我的-订单/俱乐部

        public static final String URL_READ_NOTIFICATION = BASE_URL + "/api/notification/read"; //读取通知

        public static final String URL_SETMUTE = BASE_URL + "/api/user/setMute"; // 我的-静音设置


    }


    /**
     * Mind URL
     */
    public static class Mind {

        /**
         * {tabId} is a placeholder: replacing it with 3 gives BASE_URL +
         * "/api/program/masterTag/3".
         */
        public static final String URL_MIND_TAB_TAG = BASE_URL + "/api/program/masterTag/{tabId}"; //标题Tag列表
        /**
         * Two placeholders in fixed order: tabId 3 and categoryId 7 give
         * "/api/program/programList/3/7", so the order of substitution matters.
         */
        public static final String URL_MIND_PROGRAM = BASE_URL + "/api/program/programList/{tabId}/{categoryId}"; //获取课程列表
        public static final String URL_MIND_PROGRAM_TAG = BASE_URL + "/api/program/tagList"; //获取标签
        public static final String URL_PROGRAM_LIKE = BASE_URL + "/api/program/like"; //验证我的喜欢
        public static final String URL_PROGRAM_UNLIKE = BASE_URL + "/api/program/unlike"; //取消我的喜欢
        public static final String URL_MIND_PROGRAM_LIKE = BASE_URL + "/api/program/likeList/{tabId}"; //获得喜欢课程
        /**
         * Uses the same two-placeholder pattern, with programId first and tagId second.
         */
        public static final String URL_PROGRAM_DETAILS = BASE_URL + "/api/program/detail/{programId}/{tagId}"; // 课程详情
        // 正在学习
        public static final String URL_LEARN_SESSION = BASE_URL + "/api/program/inLearning";
        public static final String URL_INSTANT_SESSION = BASE_URL + "/api/program/instantSession/{programId}";

        public static final String URL_LEARN_LENGTH_SESSION = BASE_URL + "/api/program/learningLength";

    }


}
