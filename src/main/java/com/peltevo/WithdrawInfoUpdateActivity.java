/*
 * Edits one saved withdrawal account passed in under "account_info", showing either the ALIPAY
 * field group or the bank field group according to the account's type. init fills the matching
 * form from the passed WithdrawUserData, so findViews must already have read it. The non-focusable
 * account-type field opens a chooser that swaps which group is visible. Each group's save button
 * validates its own fields and then calls updateInfo. updateInfo sends b2c.member.save_member_card
 * with ac=edit and the original card_id; when rsp is "succ" it returns result code 22 to the
 * caller and finishes.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.WithdrawUserData;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawInfoUpdateActivity extends BaseActivity {

    private ImageView close;
    private Button btSave;
    private Button mbtSave;

    private EditText mAccountType, zAccount, zAccountName, mAccountBank, mAccount, mAccountName;
    private LinearLayout accountTypeBank, accountTypeZhifubao;

    private int member_id;
    private String accesstoken;
    /**
     * The launching intent, kept so the same object can be handed back through setResult.
     */
    private Intent intent;

    /**
     * The record being edited; its card_id tells the save request which account to change.
     */
    private WithdrawUserData accountInfo;

    /**
     * Each of these values does two jobs: it is an index into accounts for the type label, and it
     * is the type number sent to the server.
     */
    private int BANK = 1;
    private int ALIPAY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_withdraw_info_update);
        intent = getIntent();
        member_id = application.sp.getInt("memberid", 0);
        accesstoken = application.sp.getString("accesstoken", "");
        // Filled from the extra WithdrawInfoActivity adds on a row tap; init dereferences it
        // without a null check, so this screen depends on that extra.
        accountInfo = (WithdrawUserData)intent.getSerializableExtra("account_info");
        accountTypeBank = (LinearLayout) findViewById(R.id.account_type_bank);
        accountTypeZhifubao = (LinearLayout) findViewById(R.id.account_type_zhifubao);
        // Both groups start hidden, and init then reveals exactly one of them.
        accountTypeBank.setVisibility(View.GONE);
        accountTypeZhifubao.setVisibility(View.GONE);
        close = (ImageView) findViewById(R.id.close);
        btSave = (Button) findViewById(R.id.bt_save);
        mbtSave  = (Button) findViewById(R.id.mbt_save);
        mAccountType = (EditText) findViewById(R.id.account_type);
        // Not focusable in either mode, so no keyboard input reaches this field; its text changes
        // only through init or the chooser dialog.
        mAccountType.setFocusable(false);
        mAccountType.setFocusableInTouchMode(false);
        zAccount = (EditText) findViewById(R.id.z_account);
        zAccountName = (EditText) findViewById(R.id.z_account_name);
        mAccountBank = (EditText) findViewById(R.id.account_bank);
        mAccount = (EditText) findViewById(R.id.account);
        mAccountName = (EditText) findViewById(R.id.account_name);
    }

    @Override
    protected void init() {
        // Type 0 selects the ALIPAY group and any other numeric type selects the bank group; for
        // example, type 1 fills the account, bank name and holder fields.
        if(ALIPAY == Integer.valueOf(accountInfo.getType()).intValue()){
            accountTypeZhifubao.setVisibility(View.VISIBLE);
            mAccountType.setText(accounts[ALIPAY]);
            zAccount.setText(accountInfo.getCard_num());
            zAccountName.setText(accountInfo.getCard_user());
        } else {
            accountTypeBank.setVisibility(View.VISIBLE);
            mAccountType.setText(accounts[BANK]);
            mAccount.setText(accountInfo.getCard_num());
            mAccountBank.setText(accountInfo.getBank_name());
            mAccountName.setText(accountInfo.getCard_user());
        }
    }

    @Override
    protected void setListeners() {
        close.setOnClickListener(this);
        btSave.setOnClickListener(this);
        mbtSave.setOnClickListener(this);
        mAccountType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawInfoUpdateActivity.this);
                builder.setTitle("选择你的账户类型");
                // Not cancelable, so the dialog closes only when an item is picked, which
                // dismisses it.
                builder.setCancelable(false);
                builder.setItems(accounts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped index into accounts. The label is compared with one
                        // fixed entry text, so every other entry shows the bank group.
                        String accType = accounts[which];
                        mAccountType.setText(accType);
                        if ("支付宝".equals(accType)) {
                            accountTypeZhifubao.setVisibility(View.VISIBLE);
                            accountTypeBank.setVisibility(View.GONE);
                        } else {
                            accountTypeBank.setVisibility(View.VISIBLE);
                            accountTypeZhifubao.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // mbt_save always saves as the bank type and bt_save as ALIPAY, whatever the type
            // field currently shows.
            case R.id.mbt_save:
                updateBankInfo();
                break;
            case R.id.bt_save:
                updateZhifubaoInfo();
                break;
            case R.id.close:
                finish();
                break;
        }
    }
    /**
     * 储存信息，使用银行方式
     */
    public void updateBankInfo() {

        // Fields are checked in the order bank, account, name, and only the first empty one is
        // reported. For example, a filled bank with an empty account toasts about the account and
        // sends nothing.
        String mmAccount = getEditTextStr(mAccount);
        String mmAccountName = getEditTextStr(mAccountName);
        String mmAccountBank = getEditTextStr(mAccountBank);
        if (!"".equals(mmAccountBank)) {
            if (!"".equals(mmAccount)) {
                if (!"".equals(mmAccountName)) {
                    updateInfo(BANK, mmAccountBank, mmAccount, mmAccountName);
                } else {
                    toast("真实姓名不能为空");

                }
            } else {
                toast("账户不能为空");
            }
        } else {
            toast("银行不能为空");
        }

    }


    /**
     * 保存信息，使用支付宝方式
     */
    private void updateZhifubaoInfo() {

        String zzAccount = getEditTextStr(zAccount);
        String zzAccountName = getEditTextStr(zAccountName);
        if (!"".equals(zzAccount)) {
            if (!"".equals(zzAccountName)) {
                // A null bank name is passed here; updateInfo adds bank_name only for BANK, so the
                // null never reaches the params.
                updateInfo(ALIPAY, null, zzAccount, zzAccountName);
            } else {
                toast("真实姓名不能为空");
            }
        } else {
            toast("账户不能为空");
        }
    }

    /**
     * 提现账户信息更新
     */
    public void updateInfo(int type, String bankName, String cardNum, String cardUser) {
        // Shown before the request goes out; the response callbacks below dismiss it.
        final Dialog dialog = ProgressDialogUtils.createLoadingDialog(this, "正在保存账户");
        dialog.show();
        // As in the other requests, getParams runs before the puts fill the shared static params,
        // and getParameter reads them afterwards.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.save_member_card");
        SendAPIRequestUtils.params.put("member_id", member_id);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        SendAPIRequestUtils.params.put("type", type);
        // The card_id taken from the passed record identifies which account this save applies to.
        SendAPIRequestUtils.params.put("card_id", accountInfo.getCard_id());
        // bank_name is sent only for the bank type; an ALIPAY save leaves it out of the params.
        if(type == BANK){
            SendAPIRequestUtils.params.put("bank_name", bankName);
        }
        SendAPIRequestUtils.params.put("card_num", cardNum);
        SendAPIRequestUtils.params.put("card_user", cardUser);
        SendAPIRequestUtils.params.put("ac", "edit");
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String rsp = jsonObject.getString("rsp");
                    if ("succ".equals(rsp)) {
                        // WithdrawInfoActivity answers result code 22 by toasting and reloading
                        // its list; the launching intent is passed back as the result data.
                        setResult(22, intent);
                        finish();
                    }
                    // When rsp is not succ, the dialog is still dismissed and the screen stays
                    // open without any message.
                    dialog.dismiss();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object errorResponse) {
                toast();
                dialog.dismiss();
            }


            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returns a null parsed response; onSuccess reads responseString itself instead.
                return null;
            }



        });
    }

}
