/*
 * Registers a new account with a phone number, an SMS code and a password, then signs the new user
 * in without another screen. A click on the code button asks the server to text a code and starts
 * a 120-second countdown on that button. A click on register validates the fields and starts a
 * chain of three requests: signup, then fetching the account's encryption parameters, then signin.
 * Each step starts the next only from its success callback, and all steps share the dialog field,
 * the launching intent and the static SendAPIRequestUtils.params map. A full signin stores the
 * member data in application.sp and returns the intent with result code 3.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserActivity extends BaseActivity {

    // 关闭注册
    private ImageView closeRegister;
    // 用户名,验证码，密码
    private EditText uName, uVcode, uPassword;
    // 获取验证码
    private TextView uGetVcode;
    // 注册按钮
    private Button uRegister;
    /**
     * Countdown for the resend label, created once in findViews and cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Holds whichever loading dialog is current; each request step overwrites it, so a callback
     * dismisses the dialog of the latest step.
     */
    private Dialog dialog;
    /**
     * The intent that launched this screen; on signup success it carries username and password
     * back to the caller as the result.
     */
    private Intent intent;
    private CheckBox registerProtocol;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_register_user);
        intent = getIntent();
        // 120000 ms in 1000 ms steps gives about 120 ticks before onFinish makes the label
        // clickable again.
        time = new TimeCount(120000, 1000);
//       拿控件
        closeRegister = (ImageView) findViewById(R.id.close_register);
        uName = (EditText) findViewById(R.id.input_phone_number);
        uPassword = (EditText) findViewById(R.id.input_password);
        uVcode = (EditText) findViewById(R.id.input_vcode);
        uGetVcode = (TextView) findViewById(R.id.get_vcode);
        uRegister = (Button) findViewById(R.id.register);
        registerProtocol = (CheckBox) findViewById(R.id.register_protocol);
        // The agreement box starts ticked; userRegister refuses to go on if the user unticks it.
        registerProtocol.setChecked(true);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListeners() {
        closeRegister.setOnClickListener(this);
        uRegister.setOnClickListener(this);
        uGetVcode.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close_register:
                finish();
                break;
            case R.id.get_vcode:
                // The raw phone text is sent as typed; unlike register, this path does not check
                // it with StringUtils.isPhone.
                uGetVcode(uName.getText().toString());
                break;
            case R.id.register:
                userRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failing one is reported: agreement ticked,
     * phone valid per StringUtils.isPhone, code non-empty, password length 6 to 32 inclusive. For
     * example, a 5-character password gets the password error even if every other field is fine,
     * while a 32-character one passes.
     */
    private void userRegister() {
        String name = getEditTextStr(uName);
        String pass = getEditTextStr(uPassword);
        String vcode = getEditTextStr(uVcode);
        if (registerProtocol.isChecked()) {
            if (StringUtils.isPhone(name)) {
                if (vcode.length() != 0) {
                    if (pass.length() >= 6 && pass.length() <= 32) {
                        toRegister(name, pass, vcode);
                    } else {
                        toast(getResources().getText(R.string.password_erreo));
                    }
                } else {
                    toast("请输入的验证码");
                }

            } else {
                toast(getResources().getText(R.string.phone_number_erreo));
            }
        } else {
            toast("请选中已阅读用户协议");
        }


    }

    /**
     * Sends the signup call; the password goes out only as SendAPIRequestUtils.extendsPassMd5 of
     * password, phone and createtime, so the hash depends on the createtime sent with it.
     */
    private void toRegister(final String name, final String pass, String vcode) {
        dialog = ProgressDialogUtils.createLoadingDialog(this, "正在注册");
        dialog.show();
        // getParams runs before the static params map is filled, and getParameter reads the filled
        // map when the request is built; every request in this class follows the same order.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.signup");
        SendAPIRequestUtils.params.put("uname", name);
        SendAPIRequestUtils.params.put("vcode", vcode);
        // Keeps the first 10 digits of the millisecond clock, which are whole seconds:
        // 1234567890123 becomes "1234567890". This holds only while the millisecond value has 13
        // digits.
        String createtime = ("" + System.currentTimeMillis()).substring(0, 10);
        SendAPIRequestUtils.params.put("createtime", createtime);
        SendAPIRequestUtils.params.put("password", SendAPIRequestUtils.extendsPassMd5(pass, name, createtime));
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsobj = jsonObject.getJSONObject("data");
                    String status = jsobj.getString("status");
                    // The server message is shown whether signup succeeded or not.
                    toast(jsobj.getString("message"));
                    dialog.dismiss();
                    // Only a status that StringUtils.toBool accepts goes on to the auto-login;
                    // otherwise the screen stays open with the fields intact.
                    if (StringUtils.toBool(status)) {
                        // name and pass are put on the launching intent so that toLogin can read
                        // the username back and setResult can hand both to the caller.
                        intent.putExtra("username",name);
                        intent.putExtra("password",pass);
                        // The signup dialog was dismissed just above; getEncryptionParameter opens
                        // its own.
                        getEncryptionParameter(name, pass);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
     * Asks the server to send a signup SMS to uname. The countdown starts only when the reply
     * message equals the exact success text, so any other reply leaves the label as it was.
     */
    public void uGetVcode(String uname) {
        dialog = ProgressDialogUtils.createLoadingDialog(this, "正在获取验证码");
        dialog.show();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.send_signup_sms");
        SendAPIRequestUtils.params.put("mobile", uname);

        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject dataobj = jsonObject.getJSONObject("data");
                    if ("短信发送成功".equals(dataobj.getString("message"))) {
                        time.start();
                    }
                    // The server's message is shown as a toast whatever the outcome.
                    Toast.makeText(RegisterUserActivity.this, dataobj.getString("message"), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
     * 注册之后自动登录
     * 获取加密参数
     */
    private void getEncryptionParameter(final String name, final String pass) {
        // Fetches the account name and createtime the server holds for this user, stores the phone
        // and a hash of the password in application.sp, and passes both values on to toLogin. The
        // dialog opened here stays up on success and is dismissed by toLogin's callback.
        dialog = ProgressDialogUtils.createLoadingDialog(this, "正在登录");
        dialog.show();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_encrypt_params");
        SendAPIRequestUtils.params.put("uname", name);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String rsp = jsonObject.getString("rsp");
                    if ("succ".equals(rsp)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String createtime = data.getString("createtime");
                        String account = data.getString("account");
                        SharedPreferences.Editor edit = application.sp.edit();
                        edit.putString("username", name);
                        // This stored hash uses the server-provided account and createtime, not
                        // the phone and local signup time used in toRegister.
                        edit.putString("password", SendAPIRequestUtils.extendsPassMd5(pass, account, createtime));
                        edit.commit();
                        // The dialog is not dismissed here; toLogin's callbacks do it.
                        toLogin(account, pass, createtime);
                    } else {
                        // An rsp other than "succ" only closes the dialog, with no message and no
                        // login.
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                dialog.dismiss();
                toast();

            }

            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Signs in with the account rather than the phone, hashing the password with the account and
     * the createtime fetched by getEncryptionParameter.
     */
    private void toLogin(final String account, final String pass, final String createtime) {
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.signin");
        SendAPIRequestUtils.params.put("uname", account);
        SendAPIRequestUtils.params.put("password", SendAPIRequestUtils.extendsPassMd5(pass, account, createtime));
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject dataobj = jsonObject.getJSONObject("data");
                    String status = dataobj.getString("status");
                    toast(dataobj.getString("message"));
                    // Here status is compared with the literal "true", not passed through
                    // StringUtils.toBool as in signup.
                    if ("true".equals(status)) {
                        String member_id = dataobj.getString("member_id");
                        String accesstoken = dataobj.getString("accesstoken");
                        SharedPreferences.Editor edit = application.sp.edit();
                        // member_id must be a decimal integer string; it is stored as an int under
                        // "memberid", the key SelectYouHuiQuanActivity later reads.
                        edit.putInt("memberid", Integer.valueOf(member_id));
                        // createtime is keyed by account, so account "abc" stores it under
                        // "createtimeabc" and several accounts can each keep their own.
                        edit.putString("createtime" + account, createtime);
                        edit.putString("accesstoken", accesstoken);
                        edit.commit();
                        // The username extra is the phone number put on the intent at signup, so
                        // LoginActivity.keep receives both the phone and the account.
                        LoginActivity.keep(application.sp, intent.getStringExtra("username"), pass, account, createtime);
                        // Result code 3 returns the intent, now carrying username and password, to
                        // the caller.
                        setResult(3, intent);
                        finish();
                    }
                    // Runs after finish() too, so the dialog is closed whether or not signin
                    // succeeded.
                    dialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                dialog.dismiss();
                toast();

            }

            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Drives the resend label. Each tick shows the remaining whole seconds and blocks clicks, and
     * the finish restores the text, clickability and colour.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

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
            // Integer division drops the fraction, so 45300 ms left shows 45.
            uGetVcode.setText((millisUntilFinished / 1000) + "秒后可重发");
            if (this != null)
                uGetVcode.setBackgroundResource(R.color.common_signin_btn_light_text_focused);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching uGetVcode after the screen is gone.
        time.cancel();
    }
}
