/*
 * Runs the member's account screen. It switches between a login/register header and a member
 * header by the LOGIN_STATUS flag, and while logged in it fetches member info from the API on
 * every resume and on each pull-down refresh. loginInfo fills the name, level, advance, coin and
 * store section from the answer. On its first success in this fragment it starts getMyCar, which
 * asks for the member's car library and shows a blocking dialog when it is empty. Menu rows open
 * their activities, most only while logged in, and the logout button clears the login flags and
 * the shared request counters before redrawing the header.
 */
package com.peltevo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.AboutUsActivity;
import com.peltevo.AuthenticatedCodeActivity;
import com.peltevo.BusinessCollaborateActivity;
import com.peltevo.DiscountCouponActivity;
import com.peltevo.GetConsumptionActivity;
import com.peltevo.HelpCentreActivity;
import com.peltevo.JiuBiActivity;
import com.peltevo.LoginActivity;
import com.peltevo.MessageNotificationActivity;
import com.peltevo.MyCarActivity;
import com.peltevo.MyConsumeActivity;
import com.peltevo.MyIntegralActivity;
import com.peltevo.MyOrderActivity;
import com.peltevo.MyPrestoreActivity;
import com.peltevo.PersonalInfoActivity;
import com.peltevo.R;
import com.peltevo.RegisterUserActivity;
import com.peltevo.VerifyCodeActivity;
import com.peltevo.applications.MyApplication;
import com.peltevo.bean.LoginUserInfoData;
import com.peltevo.bean.LoginUserInfoObject;
import com.peltevo.bean.MyCarData;
import com.peltevo.bean.MyCarDataList;
import com.peltevo.bean.MyCarObject;
import com.peltevo.customwidget.MyScrollView;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.peltevo.wxapi.WxLogin;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener, MyScrollView.OnScrollChange {

    private Button exitLogin;
    private LinearLayout myOrder;
    private LinearLayout myConsume;
    private LinearLayout myPrestore;
    private LinearLayout myIntegral;
    private LinearLayout headerLogin;
    private RelativeLayout toPersonalInfo;
    private RelativeLayout toMyCar;
    private RelativeLayout toMessage;
    private RelativeLayout toDiscountCoupon;
    private RelativeLayout toVerifyCode;
    private RelativeLayout toAuthenticatedCode;
    private RelativeLayout toGetConsumption;
    private RelativeLayout helpCentre;
    private RelativeLayout businessCollaborate;
    private RelativeLayout aboutUs;
    private LinearLayout mHeader;
    /**
     * Preferences file che09, read by loginInfo for the token and member id; the login flags and
     * nicknames come from application.sp instead.
     */
    private SharedPreferences sp;
    private String accesstoken;
    /**
     * Set only by loginInfo, so displayView and getMyCar use whatever value the last loginInfo
     * call stored, which is 0 before the first one.
     */
    private int memberid;
    private MyApplication application;
    private TextView nickName;
    private TextView cartype;
    private TextView mMoney;
    private TextView mIntegral;
    private ImageView myIcon;
    private LoginUserInfoObject mLoginUserInfoObject;
    private LoginUserInfoData mLoginUserInfoData;
    /**
     * Becomes true once the first successful member info answer starts getMyCar. Nothing in this
     * class resets it, so the car library check runs at most once per fragment instance, even
     * across logout and a new login.
     */
    private boolean isCarNull = false;
    private LinearLayout ll_store;
    private TextView tvGetJiubi;
    /**
     * 重写scrollView监听
     */
    private MyScrollView mScrollView;
    /**
     * LinearLayout的所有内容，用于计算底部位置
     */
    private LinearLayout mLinear;
    /**
     * 下拉刷新的Ptr控件
     */
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * 是否可刷新标记,默认可刷新
     */
    boolean isButtom = true;
    /**
     * Set once a refused member info has refreshed by itself; a refusal after that waits for the
     * user's pull, until an answer succeeds again.
     */
    private boolean autoRefreshed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        application = (MyApplication) getActivity().getApplication();
        sp = getActivity().getSharedPreferences("che09", Context.MODE_PRIVATE);
        initView(view);
        return view;
    }

    /**
     * displayView can run before the menu rows are found because it only touches the two headers,
     * the exit button and the icon, all bound above that call.
     */
    private void initView(View view) {
        mLinear = (LinearLayout) view.findViewById(R.id.ll_Top);
        mScrollView = (MyScrollView) view.findViewById(R.id.my_scrollview);
        mScrollView.setOnScrollChangedListener(this);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when mScrollView itself is at its top, not when the frame's
                // content view is.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With isButtom false, the header just closes after 1000 ms and no request is
                // sent; the field starts true and nothing in this class changes it.
                if (!isButtom) {
                    mPtrFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();
                        }
                    }, 1000);
                } else {
                    //调用微信刷新token方法
                    new WxLogin().aginGetToken(getActivity());
                    loginInfo();
                    // refreshComplete runs as soon as loginInfo returns, so the header closes
                    // without waiting for the handler callbacks; the texts change later, when the
                    // answer arrives.
                    mPtrFrame.refreshComplete();
                }
            }
        });
        headerLogin = (LinearLayout) view.findViewById(R.id.my_header_login);
        mHeader = (LinearLayout) view.findViewById(R.id.my_header);
        Button btLogin = (Button) view.findViewById(R.id.go_login);
        Button btRegister = (Button) view.findViewById(R.id.bt_register);
        exitLogin = (Button) view.findViewById(R.id.exit_login);
        tvGetJiubi = (TextView) view.findViewById(R.id.tv_getJiubi);
        tvGetJiubi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JiuBiActivity.class);
                startActivity(intent);
            }
        });
        nickName = (TextView) view.findViewById(R.id.nick_name);
        cartype = (TextView) view.findViewById(R.id.car_type);
        mMoney = (TextView) view.findViewById(R.id.money);
        mIntegral = (TextView) view.findViewById(R.id.integral);
        myIcon = (ImageView) view.findViewById(R.id.myicon);
        btLogin.setOnClickListener(this);
        btRegister.setOnClickListener(this);
        exitLogin.setOnClickListener(this);
        displayView();
        ll_store = (LinearLayout) view.findViewById(R.id.ll_store);
        myOrder = (LinearLayout) view.findViewById(R.id.go_my_order);
        myConsume = (LinearLayout) view.findViewById(R.id.go_my_consume);
        myPrestore = (LinearLayout) view.findViewById(R.id.go_my_prestore);
        myIntegral = (LinearLayout) view.findViewById(R.id.go_my_integral);
        toPersonalInfo = (RelativeLayout) view.findViewById(R.id.to_personal_info);
        toMyCar = (RelativeLayout) view.findViewById(R.id.to_my_car);
        toMessage = (RelativeLayout) view.findViewById(R.id.to_message);
        toDiscountCoupon = (RelativeLayout) view.findViewById(R.id.to_discount_coupon);
        toVerifyCode = (RelativeLayout) view.findViewById(R.id.to_verify_code);
        toAuthenticatedCode = (RelativeLayout) view.findViewById(R.id.to_authenticated_code);
        toGetConsumption = (RelativeLayout) view.findViewById(R.id.to_get_consumption);
        helpCentre = (RelativeLayout) view.findViewById(R.id.help_centre);
        businessCollaborate = (RelativeLayout) view.findViewById(R.id.business_collaborate);
        aboutUs = (RelativeLayout) view.findViewById(R.id.about_us);
        toPersonalInfo.setOnClickListener(this);
        toMyCar.setOnClickListener(this);
        toMessage.setOnClickListener(this);
        toDiscountCoupon.setOnClickListener(this);
        toVerifyCode.setOnClickListener(this);
        toAuthenticatedCode.setOnClickListener(this);
        toGetConsumption.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        myConsume.setOnClickListener(this);
        myPrestore.setOnClickListener(this);
        myIntegral.setOnClickListener(this);
        helpCentre.setOnClickListener(this);
        businessCollaborate.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
    }

    @Override
    public void onScrollChanged(int y) {
        // True when the visible height plus the scroll offset equals the full content height. For
        // example, 800 + 1200 == 2000 means the view is scrolled exactly to its bottom.
        if (mScrollView.getHeight() + y == mLinear.getMeasuredHeight()) {
            if (isButtom) {
            }
        }
    }

    /**
     * Started from onResume, from onRefreshBegin and, after one refused answer, through
     * autoRefresh; the answer is applied only while the fragment is attached.
     */
    private void loginInfo() {
        accesstoken = sp.getString("accesstoken", "");
        memberid = sp.getInt("memberid", 0);
        // params is a static map in SendAPIRequestUtils that getMyCar also fills. getMyCar only
        // runs from this request's success callback, after getParameter has already turned this
        // request's parameters into the query.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_info");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        HttpUtil.get(SendAPIRequestUtils.apiService,
                SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    protected Object parseResponse(String s, boolean b) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String rawJsonResponse, Object o) {
                        if (!isAdded()) { // the screen was left before the answer came
                            return;
                        }
                        try {
                            // Only rsp equal to succ counts as success. A missing rsp key or
                            // invalid JSON throws JSONException, which is printed and leaves the
                            // screen unchanged.
                            String rsp = new JSONObject(rawJsonResponse).getString("rsp");
                            if ("succ".equals(rsp)) {
                                mLoginUserInfoObject = HttpUtil.getPerson(rawJsonResponse, LoginUserInfoObject.class);
                                mLoginUserInfoData = mLoginUserInfoObject.getData();
                                // A successful answer re-arms the single automatic retry used by
                                // the refusal branch below.
                                autoRefreshed = false;
                                // The store section is shown only for the role store and hidden
                                // for any other role, null included.
                                if ("store".equals(mLoginUserInfoData.getRole())) {
                                    ll_store.setVisibility(View.VISIBLE);
                                } else {
                                    ll_store.setVisibility(View.GONE);
                                }
                                // Stored third-party nicknames take priority over server data:
                                // WX_LOGIN_STATUS values 1 and 2 and then QQ_LOGIN_STATUS 3 each
                                // select a stored name, checked in that order. Only when none
                                // match is the server name used, with uname as the fallback for a
                                // null name; for example, both flags at 0 and a null name show
                                // uname.
                                if (application.sp.getInt("WX_LOGIN_STATUS", 0) == 1) {
                                    nickName.setText(application.sp.getString("weixin_nick_name", ""));
                                } else if (application.sp.getInt("WX_LOGIN_STATUS", 0) == 2) {
                                    nickName.setText(application.sp.getString("sina_nick_name", ""));
                                } else if (application.sp.getInt("QQ_LOGIN_STATUS", 0) == 3) {
                                    nickName.setText(application.sp.getString("sina_nick_name", ""));
                                } else if (mLoginUserInfoData.getName() == null) {
                                    nickName.setText(mLoginUserInfoData.getUname());
                                } else {
                                    nickName.setText(mLoginUserInfoData.getName());
                                }
                                // Saved in application.sp under uName on each successful answer,
                                // not in the fragment's sp.
                                application.sp.edit().putString("uName", mLoginUserInfoData.getUname()).commit();
                                // The level name is shown in brackets, so a level named Gold
                                // appears as [Gold].
                                cartype.setText("[" + mLoginUserInfoData.getLevelname() + "]");
                                mMoney.setText("预存款: ￥" + mLoginUserInfoData.getAdvance());
                                // A null coin value is shown as 0 instead of the text null.
                                if (mLoginUserInfoData.getNine_coin() == null) {
                                    mIntegral.setText("玖    币: 0");
                                } else {
                                    mIntegral.setText("玖    币: " + mLoginUserInfoData.getNine_coin());
                                }
                                // isCarNull is set right after the car request is sent, so a
                                // failed or refused car request is not repeated by later
                                // successes.
                                if (!isCarNull) {
                                    getMyCar();
                                    isCarNull = true;
                                }
                            } else {
                                Toast.makeText(getActivity(), "下拉刷新重新获取", Toast.LENGTH_SHORT).show();
                                // The retry is bounded. The first refusal sets the flag, and
                                // autoRefresh starts a pull refresh that calls loginInfo again
                                // through onRefreshBegin while isButtom is true. If that answer is
                                // refused too, only the toast appears, until a success clears the
                                // flag.
                                if (!autoRefreshed) {
                                    autoRefreshed = true;
                                    mPtrFrame.autoRefresh();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                        // getActivity and getResources need an attached fragment, so a failure
                        // that arrives after the screen was left is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(),
                                getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Account rows read LOGIN_STATUS at the moment of the click and send a logged-out user to
        // loginHint. Help centre, business, about, login and register open without that check.
        switch (view.getId()) {
            case R.id.go_my_order:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.go_my_consume:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), MyConsumeActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.go_my_prestore:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), MyPrestoreActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.go_my_integral:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.to_personal_info:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.to_my_car:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), MyCarActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.to_message:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), MessageNotificationActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.to_discount_coupon:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), DiscountCouponActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.to_get_consumption:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), GetConsumptionActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.to_verify_code:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), VerifyCodeActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.to_authenticated_code:
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    Intent intent = new Intent(getActivity(), AuthenticatedCodeActivity.class);
                    startActivity(intent);
                } else {
                    loginHint();
                }
                break;
            case R.id.business_collaborate:
                startActivity(new Intent(getActivity(), BusinessCollaborateActivity.class));
                break;
            case R.id.help_centre:
                startActivity(new Intent(getActivity(), HelpCentreActivity.class));
                break;
            case R.id.about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.exit_login:
                // Logout clears LOGIN_STATUS and the three third-party flags and sets reset and
                // AGAIN_LOGIN_TIP to true.
                SharedPreferences.Editor editor = application.sp.edit();
                editor.putBoolean("LOGIN_STATUS", false);
                editor.putInt("WX_LOGIN_STATUS", 0);
                editor.putInt("XL_LOGIN_STATUS", 0);
                editor.putInt("QQ_LOGIN_STATUS", 0);
                editor.putBoolean("reset", true);
                editor.putBoolean("AGAIN_LOGIN_TIP", true);

                // Zeroing countin makes InsuranceFragment load its passport page again on its next
                // resume after a new login; count is zeroed alongside it.
                SendAPIRequestUtils.count = 0;
                SendAPIRequestUtils.countin = 0;
                // commit must come before displayView, which reads LOGIN_STATUS from
                // application.sp and so now shows the login header.
                editor.commit();
                displayView();
                break;
            case R.id.go_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.bt_register:
                startActivity(new Intent(getActivity(), RegisterUserActivity.class));
                break;
        }
    }

    /**
     * Chooses the header from LOGIN_STATUS. Only the logged-in branch touches the avatar, so a
     * logged-out screen keeps whatever icon was last set.
     */
    private void displayView() {
        if (!application.sp.getBoolean("LOGIN_STATUS", false)) {
            headerLogin.setVisibility(View.VISIBLE);
            mHeader.setVisibility(View.GONE);
            exitLogin.setVisibility(View.GONE);
        } else {
            headerLogin.setVisibility(View.GONE);
            mHeader.setVisibility(View.VISIBLE);
            exitLogin.setVisibility(View.VISIBLE);
            // The avatar file name is SAVE_FILE_NAME followed by memberid. The bitmap is
            // compressed by StringUtils.comp and passed with 30 to toRoundCorner, and the default
            // myicon is used when no bitmap comes back.
            Bitmap photo = StringUtils.getDiskBitmap(application.SAVE_FILE_NAME + memberid);
            if (photo != null) {
                photo = StringUtils.comp(photo);
                myIcon.setImageBitmap(StringUtils.toRoundCorner(photo, 30));
            } else {
                myIcon.setImageResource(R.mipmap.myicon);
            }
        }
    }

    /**
     * 判断是否车型库为空
     */
    private void getMyCar() {
        // Asks b2c.member.get_member_library for memberid. It starts only from loginInfo's first
        // success, so memberid already holds the value that request used.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_library");
        SendAPIRequestUtils.params.put("member_id", memberid);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int i, Header[] headers, String rawJsonResponse, Object o) {
                if (!isAdded()) {
                    return;
                }
                MyCarObject mMyCarObject = null;
                MyCarData mMyCarData = null;
                List<MyCarDataList> mMyCarDataList = null;
                try {
                    String rsp = new JSONObject(rawJsonResponse).getString("rsp");
                    if ("succ".equals(rsp)) {
                        mMyCarObject = HttpUtil.getPerson(rawJsonResponse, MyCarObject.class);
                        mMyCarData = mMyCarObject.getData();
                        mMyCarDataList = mMyCarData.getList();
                        // A null list and an empty list both count as an empty car library and
                        // bring up the dialog; any entry means nothing is shown.
                        if (mMyCarDataList == null || mMyCarDataList.size() == 0) {
                            dialogTip();
                        }
                    } else {
                        // A refused answer here only gives the request-failed toast, without the
                        // retry that loginInfo uses.
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 弹出dialog提示
     */
    private void dialogTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("车型库为空");
        builder.setMessage("请设置您的车型库");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The application-wide setCarLibrary field is set to 1 before MyCarActivity
                // starts; only this negative button does so, and the positive one just closes.
                application.setCarLibrary = 1;
                Intent intent = new Intent(getActivity(), MyCarActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // Back or an outside tap cannot dismiss the dialog, so one of the two buttons must be
        // chosen.
        builder.setCancelable(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Used by every login-gated row when LOGIN_STATUS is false: it opens LoginActivity and then
     * shows the login_hint toast.
     */
    private void loginHint() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        Toast.makeText(getActivity(), getResources().getText(R.string.login_hint), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While logged out nothing runs, so the header left by initView or logout stays. When the
        // member comes back logged in, for example from LoginActivity, the header is redrawn first
        // and member info is fetched again on every resume.
        if (application.sp.getBoolean("LOGIN_STATUS", false)) {
            displayView();
            //切换回来调用微信刷新token方法
            new WxLogin().aginGetToken(getActivity());
            loginInfo();
        }
    }
}
