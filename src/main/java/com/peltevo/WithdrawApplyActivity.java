/*
 * Submits a withdrawal of deposit balance to a chosen bank card. setListeners starts getPrestore,
 * which stores the balance in advance and, on success, loads the card list into a
 * WithdrawApplyAdapter. The adapter receives aHandler, and messages with what 1 set position, the
 * index whose card_id is sent. The amount field is limited to two decimals, and on submit it is
 * checked against the balance in cents. A success reply opens a dialog to close the screen or
 * clear the field for another request.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.adapter.WithdrawApplyAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.WithdrawUserData;
import com.peltevo.bean.WithdrawUserObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现申请
 */
public class WithdrawApplyActivity extends BaseActivity{
	/**
	 * Kept as the server's string and null until the first successful deposit reply. widgetClick
	 * parses it.
	 */
	private String advance;//预存款
	private int member_id;
	private String accesstoken;
	private ListView withdrawAccountList;
	private ImageView close;	
	private Button submitApply;
	private EditText mMoney;
	private Dialog dialog;
	private TextView memberAdvance;
	/**
	 * Stays null until the card list arrives. withdrawApply indexes it with position.
	 */
	private List<WithdrawUserData> mWithdrawUserData;
	/**
	 * Starts at 0, so the first card is used when no selection message has arrived. It is not
	 * reset when the list reloads.
	 */
	private int position=0;
	private WithdrawUserObject mWithdrawUserObject;
	private WithdrawApplyAdapter adapter;
	private TextView noData;
    /**
     * Created while the activity is constructed, so it runs on that thread's looper. Returning
     * false lets the Handler's own handleMessage run afterwards.
     */
    public Handler aHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                position = msg.arg1;
                break;
            default:
                break;
            }
            return false;
        }
    });
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_withdraw_apply);
		member_id = application.sp.getInt("memberid", 0);
		accesstoken = application.sp.getString("accesstoken", "");
		close = (ImageView) findViewById(R.id.close);
		noData = (TextView) findViewById(R.id.no_data);
		withdrawAccountList = (ListView) findViewById(R.id.withdraw_account_list);
		submitApply = (Button) findViewById(R.id.submit_apply);// 提交申请
		mMoney = (EditText) findViewById(R.id.money);
		memberAdvance = (TextView) findViewById(R.id.advance);	
		/*
		 * 设置ListView单击事件
		 */
		withdrawAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This only tells the adapter. position changes only when a what-1 message reaches
                // aHandler. adapter is null until cards load, but the list has no rows before
                // then.
                adapter.changeSelected(position);
            }
        });

        /*
		 * 设置ListView选中事件
		 */
        withdrawAccountList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Covers selection made by keys or trackball rather than touch.
                adapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}

	@Override
	protected void init() {
		edtListener();
	}
	private void edtListener() {
		mMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Drops a leading zero unless a point follows, so "05" becomes "5" while "0."
				// stays. setText calls this watcher again, and the one-character "5" changes
				// nothing.
				if (2 == getEditTextStr(mMoney).length()	&& "0".equals(getEditTextStr(mMoney).substring(0, 1))&& !"."	.equals(getEditTextStr(mMoney).substring(1, 2))) {
					mMoney.setText(getEditTextStr(mMoney).substring(1, 2));
					mMoney.setSelection(1);// 设置输入光标为默认位子
				} else if (getEditTextStr(mMoney) != null	&& getEditTextStr(mMoney).indexOf(".") != -1) {
					String decimalPart = getEditTextStr(mMoney)	.substring(getEditTextStr(mMoney).indexOf(".") + 1);
					if (decimalPart.length() > 2) {
						mMoney.setText(getEditTextStr(mMoney).substring(0, getEditTextStr(mMoney).length() - 1));
						mMoney.setSelection(getEditTextStr(mMoney).length());
					}
				}
			}
		});
	}
	
	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		submitApply.setOnClickListener(this);
		// The balance and card requests start here, after the click listeners are set.
		getPrestore();
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.submit_apply:
			String money=mMoney.getText().toString();
			// A lone "." is no amount either.
			if("".equals(money) || ".".equals(money)){
				toast("金额不能为空");
			}else{
				// Both sides are compared as whole cents, rounded: "12.5" gives 1250, and "4.35"
				// gives 435, not 434. advance must already be set, since parseDouble(null) throws.
				int dMoney=(int)Math.round(Double.parseDouble(money)*100);
				int dAdvance=(int)Math.round(Double.parseDouble(advance)*100);
				// An amount equal to the balance is allowed.
				if(dMoney>dAdvance){	
					toast("金额不能大于可提现余额");
				}else{
					withdrawApply(money);
				}
			}
			break;
		

		default:
			break;
		}
	}
	/**
	 * 获取预存款
	 */
	public void getPrestore() {		
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_member_deposit");
		SendAPIRequestUtils.params.put("member_id",member_id);
		SendAPIRequestUtils.params.put("accesstoken",accesstoken);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String response, Object result) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String rsp = jsonObject.getString("rsp");
							// "data" and advance are read before rsp is checked. A missing field
							// throws and leaves advance unchanged.
							jsonObject=jsonObject.getJSONObject("data");							
							advance=jsonObject.getString("advance");							
							if("succ".equals(rsp)){
								memberAdvance.setText("￥"+advance);
								getWithdrawUser();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object response) {
						toast();
					}
					@Override
					protected Object parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
						return null;
					}
				});
	}
	/**
	 * 提现申请
	 */
	private void withdrawApply(String money){
		dialog=ProgressDialogUtils.createLoadingDialog(this,getResources().getString(R.string.get_data));
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.withdrawal_deposit");
		SendAPIRequestUtils.params.put("member_id",member_id);
		SendAPIRequestUtils.params.put("accesstoken",accesstoken);
		SendAPIRequestUtils.params.put("money",money);
		// If the card list has not loaded, mWithdrawUserData is null and this throws.
		SendAPIRequestUtils.params.put("card_id",mWithdrawUserData.get(position).getCard_id());
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String response, Object result) {
						try {
							// The dialog is closed first, so a reply that fails to parse still
							// closes it.
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							String rsp = jsonObject.getString("rsp");
							// "res" is required even on success. Without it the call throws and no
							// success dialog appears.
							String res=jsonObject.getString("res");
							if("succ".equals(rsp)){
								finishTip();
							}else{
								toast(res);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object response) {
						toast();
						dialog.dismiss();
					}
					@Override
					protected Object parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
						return null;
					}
				});
		
	}
	/** 提示 */
	private void finishTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("提现申请成功，等候审批");
		builder.setNegativeButton("关闭界面",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("继续申请",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the amount is cleared. advance keeps the last fetched balance, so
						// the next check compares against that value.
						mMoney.setText("");
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 21 reloads the cards and sets the submit button's label. Other codes
		// are ignored.
		if(resultCode==21){//添加账户
			getWithdrawUser();
			submitApply.setText("提交申请");
			toast("添加成功");
		}
	}
	/**
	 * 获取用户银行信息
	 */
	private void getWithdrawUser(){
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_member_card_list");
		SendAPIRequestUtils.params.put("member_id",member_id);
		SendAPIRequestUtils.params.put("accesstoken",accesstoken);
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response, Object result) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String rsp = jsonObject.getString("rsp");
							if("succ".equals(rsp)){
								// HttpUtil.getPerson maps the whole reply onto WithdrawUserObject,
								// and its data is the card list.
								mWithdrawUserObject=HttpUtil.getPerson(response, WithdrawUserObject.class);
								mWithdrawUserData= mWithdrawUserObject.getData();
								// An empty list shows noData and leaves any earlier adapter in
								// place. A later non-empty reply does not hide noData again.
								if(mWithdrawUserData==null||mWithdrawUserData.size()==0){
									toast("请先添加账户!");
									noData.setVisibility(View.VISIBLE);
								}else{
									submitApply.setVisibility(View.VISIBLE);
									// A new adapter is built on every load and given aHandler, so
									// selections keep updating position.
									adapter = new WithdrawApplyAdapter(WithdrawApplyActivity.this,mWithdrawUserData,aHandler);
									withdrawAccountList.setAdapter(adapter);
								}
							}else{
								toast(getResources().getString(R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,Object response) {
						toast();
					}
					@Override
					protected Object parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
						return null;
					}
				});
	}
	
}
