/*
 * Plain data holder for the app's remote configuration: top-level fields plus small nested types
 * for tab bar, personal-centre switches, search regex lists and mini-program purchase. Every field
 * that holds an object, list or string starts with a non-null default, so code reading a value
 * that was never filled gets an empty string, an empty list or a default instance rather than
 * null. The only logic is in Microprogram's two checks; Tab only adds integer codes gathered in
 * CHOOSE_LIST. Nothing here validates values.
 */
package com.app.bfb.user_setting.entities;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationInfo {

    /**
     * Both members start at zero or empty, so an unfilled notice has status 0 and no text.
     */
    public static class SystemNotify {
        public int status = 0;
        public String text = "";
    }

    public static class TabBar {
        /**
         * One tab entry, with its name, jump target and two icon strings; the constants below are
         * the OPEN_ codes that CHOOSE_LIST collects.
         */
        public static class Tab {
            public int choose = 0;
            public String tab_name = "";
            public String skip_url = "";
            public String normal_icon = "";
            public String select_icon = "";

            public static final int OPEN_HOME = 1;
            public static final int OPEN_DOU = 2;
            public static final int OPEN_CLASSIFY = 3;
            public static final int OPEN_COMMUNITY = 4;
            public static final int OPEN_MY = 5;
            public static final int OPEN_H5 = 6;
            public static final int OPEN_BURST = 7;
            /**
             * 学院课程模块 tab
             */
            public static final int OPEN_COLLEGE_COURSE = 8;
            /**
             * The codes run 1 to 8 and then jump to 29, so they are not a contiguous range and an
             * index into CHOOSE_LIST is not itself a code; OPEN_INVITE sits at index 8.
             */
            public static final int OPEN_INVITE = 29;
            public static final int[] CHOOSE_LIST = {
                    OPEN_HOME,
                    OPEN_DOU,
                    OPEN_CLASSIFY,
                    OPEN_COMMUNITY,
                    OPEN_MY,
                    OPEN_H5,
                    OPEN_BURST,
                    OPEN_COLLEGE_COURSE,
                    OPEN_INVITE,
            };
        }

        /** 后台设置的版本号 */
        public double version = 0;
        //是否更换新icon
        public boolean is_update_icon = false;
        public String tab_bg = "";
        public String normal_text_colors = "";
        public String select_text_colors = "";
        /**
         * Starts as an empty list, so iterating tabs on a fresh instance runs zero times instead
         * of failing.
         */
        public List<Tab> tab = new ArrayList<>();
    }

    public static class TeamMobileCopy {
        public String total_team = "";
        public String income_team = "";
    }

    public static class ShowPersonalCenter {
        public boolean my_wechat_num = false;
        public boolean my_app_wechat_qq = false;
        public boolean apply_dividend = false;
        public boolean shortcut_login = false;
        public boolean team_data = false;
        public boolean wechat_robot = false;
        public String guide_teacher = "";

        public String wechat_qq_skip_url = "";
        public String apply_dividend_url = "";
        public String team_data_url = "";
        public String wechat_robot_url = "";
    }

    public static class H5Url {
        public String url = "";
        public String id = "";
    }

    public static class SettleRules {
        public boolean switch_on_off = false;
        public String url = "";
    }

    /**
     * Neither status nor type has an initializer, so both start at 0; with those values
     * enableMicroprogram and isSelfMicroprogram both return false.
     */
    public static class Microprogram {

        public static final int STATUS_ON = 1;

        public static final int TYPE_SELF = 3;

        /** 是否开启小程序购买 */
        public int status;
        /** 小程序类型 */
        public int type;

        /**
         * True only when status is exactly 1; a status of 0 or 2, for example, gives false.
         */
        public boolean enableMicroprogram() {
            return status == STATUS_ON;
        }

        /**
         * True only when type is exactly 3; any other type, including the default 0, gives false.
         */
        public boolean isSelfMicroprogram() {
            return type == TYPE_SELF;
        }
    }

    /**
     * Three separate regex lists, each empty until filled.
     */
    public static class SeekWordRegex {
        public List<String> tb_regex = new ArrayList<>();
        public List<String> jd_regex = new ArrayList<>();
        public List<String> pdd_regex = new ArrayList<>();
    }

    public static class ThirdPartyScheme {
        /**
         * The field name is capitalised and must stay so to match whatever fills it by name.
         */
        public List<String> Android = new ArrayList<>();
    }

    /**
     * A switch paired with its own regex list; three separate instances of it are held below.
     */
    public static class PreciseSeek {
        public boolean switch_on_off = false;
        public List<String> regex = new ArrayList<>();
    }

    public String akb_xsrm = "";
    public String akb_user_agreement = "";//    String(s)    用户协议
    public String akb_about_me = "";//    String(s)    关于我们
    public String brushing_orders_privacy_url = "";
    public String personalized_recommendation_url = "";
    /**
     * These two default to 2 rather than 0, so code testing them against 0 sees a non-zero value
     * until they are set.
     */
    public int tao_fanli_switch = 2;
    public int search_lm = 2;
    public String qq_robot = "";//    String(s)    qq机器人的qq号
    public int use_mob = 1;//    int(d)    是否使用mob短信验证码
    public String qiniu_token = "";
    public String qiniu_key = "";
    /**
     * Nested objects are built eagerly, so chained reads such as thirdparty_scheme.Android or
     * tabbar.tab work on a fresh instance unless the field itself is later set to null.
     */
    public ThirdPartyScheme thirdparty_scheme = new ThirdPartyScheme();
    public float tao_rate = 0.0f;
    public SeekWordRegex seek_word_regex = new SeekWordRegex();
    public int show_goods_video = 1;//    int(d)    是否显示商品视频
    public String bind_alipay_remark = "";//    String(s)    绑定支付宝说明
    /**
     * Three distinct PreciseSeek instances, so changing one switch or regex list leaves the other
     * two untouched.
     */
    public PreciseSeek tb_precise_seek = new PreciseSeek();
    public PreciseSeek pdd_precise_seek = new PreciseSeek();
    public PreciseSeek jd_precise_seek = new PreciseSeek();
    public TabBar tabbar = new TabBar();
    public ShowPersonalCenter show_personal_center = new ShowPersonalCenter();
    /**
     * Each entry pairs a url with an id; the list starts empty.
     */
    public List<H5Url> h5_url = new ArrayList<>();
    public int show_member_filter = 0;//    Int    团队筛选
    public String url_income_statement = "";//    String(s)    收益说明url
    public int show_publicity_material = 1;//    Int    是否 一键发圈物料 展示
    public SettleRules settle_rules = new SettleRules();
    public List<String> push_tags = new ArrayList<>();//    Array    推送通知的tag
    public String url_user_agreement = "";//    String(s)    用户协议
    public String url_privacy_third_sdk = "";//    String    第三方sdk收集个人信息清单
    public String url_privacy_policy = "";//    String    隐私协议
    /**
     * A fresh Microprogram has status 0, so purchase through it reads as disabled until status is
     * set to 1.
     */
    public Microprogram mini_program_buy = new Microprogram();
    public List<String> intercept_url_list = new ArrayList<>();//    Array    deeplink过滤词
    public String captcha_url = "";//    String(s)    获取验证码地址
    public String app_dispather_addr = "";
    public String app_custom_service = "";//    String(s)    app客服
    public String android_sc_ack = "";
    public String page_filter_setting = "";//    String(s)    首页筛选设置
    public String privacy_policy_content = "";//    String    用户隐私设置内容
    /**
     * These two switches are strings, not booleans or ints, so callers must compare text.
     */
    public String team_info_copy_switch = "";
    public String team_reference_switch = "";
    public String withdraw_rule_desc = "";//团队奖金拆分提现规则
    public String invite_rule_desc = "";//邀请好友上限说明
    public String akb_system_notify = "";
    public String sign_url = "";
    public String service_fee_deduction_voucher = "";//充值活动提成规则，游戏充值，机票充值，服务费抵扣券使用帮助
    public String contract_agreement = "";
    public String withdrawal_text_explanation = "";//提现文字说明
    public String withdraw_fee_setup = "";//提现手续费设置
    public String change_referrer_rule_url = "";//修改推荐人规则
    public String login_wechat_focus_conf = "";//登录注册前，跳转微信弹窗分享
    public String inactive_verify_tip = "";//注销说明文案
    public String goods_detail_scroll_tips = "";//商品详情滚动提示框文字说明
    public String alipay_verify_realname_privacy = "";//支付宝授权登录文档显示，整个值放在协议里面
    public String agency_authorization_agreement = "";//app授权代理协议
    public String alipay_verify_realname_pop_tips = "";//实名认证里xieyi
    public String switch_app_layout = "";//app布局组件化
    public String third_sdk_privacy_url = "";//第三方隐私
    public String user_info_collect_url = "";//个人信息搜集清单
    public String off_line_withdrawal_desc = "";//线下兑换文案说明
    public String real_name_authentication_url = "";//实名认证 外部链接跳转
    public String summary_of_privacy_policy = "";
}
