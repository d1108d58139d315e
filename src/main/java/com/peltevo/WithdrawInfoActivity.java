/*
 * Shows the member's saved withdrawal accounts in a list loaded from the
 * b2c.member.get_member_card_list API, using the member id and access token kept in shared
 * preferences. getWithdrawUser runs once the listeners are set, and again whenever a child screen
 * returns result code 21 or 22. Each successful load replaces mWithdrawUserData and, when it has
 * entries, builds a new WithdrawAccountAdapter over it. Tapping a row opens
 * WithdrawInfoUpdateActivity with that row's data, and the add button opens AddWithdrawActivity,
 * both with request code 20. displayView switches between the empty message and the list based on
 * the current size of mWithdrawUserData.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.adapter.WithdrawAccountAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.WithdrawUserData;
import com.peltevo.bean.WithdrawUserObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawInfoActivity extends BaseActivity {

    private int member_id;
    private String accesstoken;
    /**
     * Replaced on every successful load; it is null until the first one arrives, and displayView
     * treats null as empty.
     */
    private List<WithdrawUserData> mWithdrawUserData;
    private ImageView close;

    /**
     * The only message code aHandler's callback reacts to; any other code falls through the switch
     * and nothing happens.
     */
    private final static int DELETE_USER = 1;
    private WithdrawAccountAdapter adapter;
    private Button addAccount;
    private TextView noData;
    private WithdrawUserObject mWithdrawUserObject;
    private ListView withdrawAccountList;
    /**
     * Handed to each WithdrawAccountAdapter. A DELETE_USER message toasts, re-runs displayView
     * against mWithdrawUserData and refreshes the adapter. Returning false leaves the message
     * unconsumed, so Handler's own handleMessage still runs afterwards.
     */
    public Handler aHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_USER:
                    toast("删除成功");
                    displayView();
                    adapter.notifyDataSetChanged();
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
        setContentView(R.layout.activity_withdraw_info);
        // If nothing is stored, the defaults 0 and the empty string are used; both values go into
        // every request this screen sends.
        member_id = application.sp.getInt("memberid", 0);
        accesstoken = application.sp.getString("accesstoken", "");
        close = (ImageView) findViewById(R.id.close);
        addAccount = (Button) findViewById(R.id.add_account);
        noData = (TextView) findViewById(R.id.no_data);
        withdrawAccountList = (ListView) findViewById(R.id.withdraw_account_list);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListeners() {
        withdrawAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mWithdrawUserData, the list the attached adapter was built
                // from, so row order and list order match.
                WithdrawUserData withdrawUserData = mWithdrawUserData.get(position);
                Intent intent = new Intent(WithdrawInfoActivity.this, WithdrawInfoUpdateActivity.class);
                // WithdrawInfoUpdateActivity reads this back with getSerializableExtra under the
                // same key.
                intent.putExtra("account_info", withdrawUserData);
                // The request code 20 is not checked on return; onActivityResult acts on the
                // result code alone.
                startActivityForResult(intent, 20);
            }
        });

        close.setOnClickListener(this);
        addAccount.setOnClickListener(this);
        // The first load starts here, after the row listener is in place.
        getWithdrawUser();
    }


    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.add_account:
                Intent intent = new Intent(WithdrawInfoActivity.this, AddWithdrawActivity.class);
                startActivityForResult(intent, 20);
                break;
        }
    }


    /**
     * 提现账户信息查询
     */
    private void getWithdrawUser() {
        // Runs before the puts that fill the shared static SendAPIRequestUtils.params.
        // getParameter then builds the query from that field, so this order must be kept.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_card_list");
        SendAPIRequestUtils.params.put("member_id", member_id);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getString throws JSONException when rsp is missing. The catch only prints
                    // the trace, so the user sees no toast in that case.
                    String rsp = jsonObject.getString("rsp");
                    if ("succ".equals(rsp)) {
                        mWithdrawUserObject = HttpUtil.getPerson(responseString, WithdrawUserObject.class);
                        mWithdrawUserData = mWithdrawUserObject.getData();
                        // A null or empty list only shows the empty message; any earlier adapter
                        // stays attached to the now hidden list.
                        if (mWithdrawUserData == null || mWithdrawUserData.size() == 0) {
                            displayView();
                        } else {
                            displayView();
                            // A fresh adapter over the new list is built on each non-empty load,
                            // and aHandler is passed in so delete notices reach this screen.
                            adapter = new WithdrawAccountAdapter(WithdrawInfoActivity.this, mWithdrawUserData, aHandler, member_id, accesstoken);
                            withdrawAccountList.setAdapter(adapter);
                        }

                    } else
                        toast(getResources().getString(R.string.network_request_failed));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object errorResponse) {
                toast();
            }
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returning null makes the response argument of onSuccess null, which is why
                // onSuccess parses responseString itself.
                return null;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 21 and 22 are checked independently; 22 is the code WithdrawInfoUpdateActivity
        // sets after a successful edit. Either code reloads the accounts from the server.
        if(21 == resultCode){
            toast("添加成功");
            getWithdrawUser();
        }
        if(22 == resultCode){
            toast("修改成功");
            getWithdrawUser();
        }
    }


    /**
     * Null and size 0 are handled alike: a load returning [] shows noData and hides the list,
     * while a load with one entry reverses that.
     */
    private void displayView(){
        if(mWithdrawUserData == null || mWithdrawUserData.size() ==0){
            noData.setVisibility(View.VISIBLE);
            withdrawAccountList.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            withdrawAccountList.setVisibility(View.VISIBLE);
        }
    }
}
