/*
 * Lets a logged-in member bind a phone number or an email address, showing one form or the other
 * depending on the bindType extra. Each form makes two server calls. The first asks the server to
 * send a code to the entered address and, when the reply is the exact success text, starts that
 * form's two-minute countdown on its send button. The second submits the address with the code;
 * when the reply is the success text it may open the login screen, then broadcasts a cart refresh
 * and closes the page. All four requests fill the shared SendAPIRequestUtils.params after calling
 * getParams, and they reuse member_id and accesstoken, which findViews reads once. They also share
 * one dialog field, which each callback dismisses.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBindPhoneActivity extends BaseActivity {

    private ImageView closeRegister;
    private TextView uGetVcode, getVcode, tvTitle;
    private EditText uName, uVcode, inputEmail, inputVcode;
    /**
     * bindType 1 selects the phone form, and any other value selects the email form. member_id and
     * accesstoken come from the application preferences and fall back to 0 and "" when absent.
     */
    private int member_id, bindType;
    private String accesstoken;
    private Button bt_sure;
    private Dialog dialog;
    /**
     * time drives the SMS send button (uGetVcode) and times drives the email send button
     * (getVcode); each timer is started only by its own send-code callback.
     */
    private TimeCount time;
    private TimeCountEmail times;
    private Intent intent;
    private LinearLayout ll_email, ll_phone;

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_change_bind_phone);
        // 60000 * 2 = 120000 ms with a 1000 ms tick, so the button counts down for about two
        // minutes, one second at a time.
        time = new TimeCount(60000 * 2, 1000);// 构造CountDownTimer对象
        times = new TimeCountEmail(60000 * 2, 1000);// 构造CountDownTimer对象

        intent = getIntent();
        // A missing extra gives 0, which falls into the email branch below.
        bindType = intent.getIntExtra("bindType", 0);
        member_id = application.sp.getInt("memberid", 0);
        accesstoken = application.sp.getString("accesstoken", "");

        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);

        tvTitle = (TextView) findViewById(R.id.tv_title);

        // Only the chosen section is made visible here; the other keeps whatever visibility the
        // layout gives it.
        if(bindType==1){
            tvTitle.setText("绑定手机号");
            ll_phone.setVisibility(View.VISIBLE);
        }else{
            tvTitle.setText("绑定邮箱");
            ll_email.setVisibility(View.VISIBLE);
        }

        uName = (EditText) findViewById(R.id.input_phone_number);
        uVcode = (EditText) findViewById(R.id.input_vcode);

        inputEmail = (EditText) findViewById(R.id.input_email);
        inputVcode = (EditText) findViewById(R.id.input_e_vcode);

        uGetVcode = (TextView) findViewById(R.id.get_vcode);// 发送短信验证码
        uGetVcode.setOnClickListener(this);

        getVcode = (TextView) findViewById(R.id.getVcode);// 发送邮箱验证码
        getVcode.setOnClickListener(this);

        bt_sure = (Button) findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);

        closeRegister = (ImageView) findViewById(R.id.close_register);
        closeRegister.setOnClickListener(this);// 为关闭按钮绑定click事件

    }

    @Override
    protected void init() {
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Handles clicks by view id. The two send-code buttons only check that their field is
     * non-empty, with no format check, and confirm sends whatever the fields hold.
     */
    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close_register:// 关闭按钮 关闭当前页面Activity
                finish();
                break;
            case R.id.bt_sure: //确认绑定
                // Uses the same bindType test as findViews, so confirm always checks the form that
                // is on screen.
                if(bindType==1)
                    checkSmsVcode(getEditTextStr(uName),getEditTextStr(uVcode));
                else
                    checkEmailVcode(getEditTextStr(inputEmail), getEditTextStr(inputVcode));
                break;
            case R.id.get_vcode:
                // An empty phone field sends no request and shows no message.
                if (!"".equals(this.getEditTextStr(this.uName)))
                    this.getPhoneVcode(this.getEditTextStr(this.uName));
                break;
            case R.id.getVcode:
                if (!"".equals(this.getEditTextStr(this.inputEmail)))
                    this.getEmailVcode(this.getEditTextStr(this.inputEmail));
                break;
            default:
                break;
        }
    }

    /**
     * While this timer runs, each tick makes the SMS button unclickable and shows the whole
     * seconds left. When it ends, the button shows the resend text again. checkSmsVcode also calls
     * onFinish directly to reset the button early.
     */
    class TimeCount extends CountDownTimer {              // 倒计时实现
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //参数依次为总时长,和计时的时间间隔
        }

        /**
         * Restores both clickable and enabled, plus the normal background, so the button can
         * request another code.
         */
        @Override
        public void onFinish() {
            uGetVcode.setText("重新发送");
            uGetVcode.setClickable(true);
            uGetVcode.setEnabled(true);
            if (this != null) {
                uGetVcode.setBackgroundResource(R.color.login_button_color);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            uGetVcode.setClickable(false);
            // Integer division truncates, so 45300 ms left shows as 45.
            uGetVcode.setText(millisUntilFinished / 1000 + "秒后可重发");
            if (this != null) {
                uGetVcode.setBackgroundResource(R.color.common_signin_btn_light_text_focused);
            }
        }
    }

    /**
     * Mirrors TimeCount for the email send button, using the same texts and colours.
     */
    class TimeCountEmail extends CountDownTimer {              // 倒计时实现
        public TimeCountEmail(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            getVcode.setText("重新发送");
            getVcode.setClickable(true);
            getVcode.setEnabled(true);
            if (this != null) {
                getVcode.setBackgroundResource(R.color.login_button_color);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getVcode.setClickable(false);
            getVcode.setText(millisUntilFinished / 1000 + "秒后可重发");
            if (this != null) {
                getVcode.setBackgroundResource(R.color.common_signin_btn_light_text_focused);
            }
        }
    }

    /**
     * Shows a loading dialog and sends b2c.member.send_sms_vcode with the mobile number, member_id
     * and accesstoken. dialog is reassigned on each call, so a callback dismisses whichever dialog
     * was created last.
     */
    public void getPhoneVcode(String uname) {

        dialog = ProgressDialogUtils.createLoadingDialog(ChangeBindPhoneActivity.this, "正在获取验证码");
        dialog.show();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.send_sms_vcode");
        SendAPIRequestUtils.params.put("mobile", uname);
        SendAPIRequestUtils.params.put("member_id", member_id);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);

        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The countdown starts only on the exact success text. Any other text, such as
                    // a server error message, is still shown as a toast, but the button stays
                    // usable.
                    if ("发送成功".equals(jsonObject.getString("data"))) {
                        time.start();
                    }
                    toast(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                // Uses BaseActivity's no-argument toast for transport failures.
                toast();
                dialog.dismiss();
            }

            // Returning null means the parsed-object argument o is always null; the success
            // handlers parse the raw string s themselves.
            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Same flow as getPhoneVcode, but sends b2c.member.send_email_vcode with the email and, on
     * success, starts times.
     */
    public void getEmailVcode(String email) {

        dialog = ProgressDialogUtils.createLoadingDialog(ChangeBindPhoneActivity.this, "正在获取验证码");
        dialog.show();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.send_email_vcode");
        SendAPIRequestUtils.params.put("email", email);
        SendAPIRequestUtils.params.put("member_id", member_id);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);

        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("发送成功".equals(jsonObject.getString("data"))) {
                        times.start();
                    }
                    toast(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                toast();
                dialog.dismiss();
            }

            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Submits the phone and code to b2c.member.check_sms_vcode, together with the stored uName
     * preference, member_id, accesstoken and op = 1.
     */
    public void checkSmsVcode(String mobile, String vCode){

        dialog = ProgressDialogUtils.createLoadingDialog(ChangeBindPhoneActivity.this, "正在获取验证码");
        dialog.show();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.check_sms_vcode");
        SendAPIRequestUtils.params.put("mobile", mobile);
        SendAPIRequestUtils.params.put("uname", application.sp.getString("uName",""));
        SendAPIRequestUtils.params.put("member_id", member_id);
        SendAPIRequestUtils.params.put("vcode", vCode);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        SendAPIRequestUtils.params.put("op", 1);

        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The server's data text is always shown before any branching, whether it
                    // reports success or failure.
                    Toast.makeText(ChangeBindPhoneActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                    if ("操作成功".equals(jsonObject.getString("data"))) {
                        String loginType=application.sp.getString("login_type","");
                        // When the member signs in by mobile, binding a new phone changes the
                        // login name, so the login screen is opened.
                        if("mobile".equals(loginType)){
                            Intent intent=new Intent(ChangeBindPhoneActivity.this, LoginActivity.class);
                            startActivity(intent);
                            toast("用户名已更换，请重新登陆");
                        }
                        //修改用户名成功，刷新购物车
                        Intent intents = new Intent("android.intent.action.CART");
                        // LocalBroadcastManager delivers only to receivers registered with it
                        // inside this app process.
                        LocalBroadcastManager.getInstance(ChangeBindPhoneActivity.this).sendBroadcast(intents);
                        // The page closes after the cart broadcast, whether or not the login
                        // screen was opened.
                        finish();
                    }else{
                        // Any other reply stops the countdown and runs its finish step, which
                        // restores the resend text and enables the SMS button.
                        time.cancel();
                        time.onFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                toast();
                dialog.dismiss();
            }

            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Email counterpart of checkSmsVcode: it calls b2c.member.check_email_vcode and, on failure,
     * resets the email timer.
     */
    public void checkEmailVcode(String email, String vCode){

        dialog = ProgressDialogUtils.createLoadingDialog(ChangeBindPhoneActivity.this, "正在获取验证码");
        dialog.show();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.check_email_vcode");
        SendAPIRequestUtils.params.put("email", email);
        SendAPIRequestUtils.params.put("uname", application.sp.getString("uName", ""));
        SendAPIRequestUtils.params.put("member_id", member_id);
        SendAPIRequestUtils.params.put("vcode", vCode);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        SendAPIRequestUtils.params.put("op", 1);

        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Toast.makeText(ChangeBindPhoneActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                    if ("操作成功".equals(jsonObject.getString("data"))) {
                        String loginType=application.sp.getString("login_type","");
                        // Only members who sign in by email are sent back to log in after binding
                        // a new email.
                        if("email".equals(loginType)){
                            Intent intent=new Intent(ChangeBindPhoneActivity.this, LoginActivity.class);
                            startActivity(intent);
                            toast("用户名已更换，请重新登陆");
                        }
                        //修改用户名成功，刷新购物车
                        Intent intents = new Intent("android.intent.action.CART");
                        LocalBroadcastManager.getInstance(ChangeBindPhoneActivity.this).sendBroadcast(intents);
                        finish();
                    }else{
                        // A failed check stops the email countdown and runs its finish step,
                        // which restores its button.
                        times.cancel();
                        times.onFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                toast();
                dialog.dismiss();
            }

            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Cancelling both timers stops their ticks from updating this activity's buttons after it is
     * destroyed; cancel is harmless on a timer that was never started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * 页面销毁取消倒计时
         */
        time.cancel();
        times.cancel();
    }

}
