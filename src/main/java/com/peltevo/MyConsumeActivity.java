/*
 * Shows the member's consumption codes in two fragment tabs switched by a radio group, with a
 * drop-down filter of service categories fetched from the API. findViews creates the two fragments
 * and the tab adapter, then initView wires the close and filter buttons and starts the category
 * request. When categories arrive, showPopupWindow builds the drop-down. Picking an entry sets the
 * filter label to its name and sends a local broadcast with action
 * android.intent.action.CART_BROADCAST carrying the chosen ConsumeTypeData. Until the popup
 * exists, tapping the filter only shows a toast.
 */
package com.peltevo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.adapter.FragmentTabAdapter;
import com.peltevo.applications.MyApplication;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.ConsumeTypeData;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;
import com.peltevo.fragment.NoVerifyListFragment;
import com.peltevo.fragment.VerifyListFragment;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsumeActivity extends BaseActivity{
    /**
     * Cast from the application context in findViews; its sp preferences supply the member id for
     * the category request.
     */
    private MyApplication application;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private RadioGroup mRadioGroup;
    /**
     * Static, so other classes can reach the adapter of the most recently created instance without
     * holding the activity.
     */
    public static FragmentTabAdapter tabAdapter;
    private PopupWindow mPopupWindow;
    private View mView;
    private ListView lvType;
    /**
     * Null until a response with rsp "succ" arrives; once filled, index 0 is a fixed heading entry
     * with an empty mproject_id.
     */
    private List<ConsumeTypeData> consumeTypeDataList;
    private List<String> typeList = new ArrayList<>();
    private TextView mAll;

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_my_consume);
        application = (MyApplication) getApplicationContext();
        mRadioGroup = (RadioGroup) findViewById(R.id.nav_group);
        // The order of this list is the order handed to FragmentTabAdapter.
        fragments.add(new NoVerifyListFragment());
        fragments.add(new VerifyListFragment());

        // Created after both fragments are added, with R.id.fragment_content as the container the
        // fragments are placed in.
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.fragment_content, mRadioGroup);
        initView();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.finish();
                break;
            case R.id.all:
                // mPopupWindow is set only by showPopupWindow, which runs only after a successful
                // response with at least one category; before that, or if there are none, a toast
                // shows instead.
                if(mPopupWindow != null){
                    mPopupWindow.showAsDropDown(mAll, 0, 0);
                }else{
                    Toast.makeText(this, "暂无服务项目", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    public void initView() {
        ImageView close = (ImageView) findViewById(R.id.close);
        mAll = (TextView) findViewById(R.id.all);
        close.setOnClickListener(this);
        mAll.setOnClickListener(this);

        // The request starts as soon as the views exist; the popup is built later, when the
        // response arrives.
        getTypeList();
    }

    /**
     * 加载服务项目分类列表
     */
    private void getTypeList() {
        // 0 when no member id is stored in preferences.
        int member_id = application.sp.getInt("memberid", 0);
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_mproject");
        SendAPIRequestUtils.params.put("member_id",member_id);
        HttpUtil.get(SendAPIRequestUtils.apiService,
                SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s, Object o) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String rsp = jsonObject.getString("rsp");
                            if ("succ".equals(rsp)) {
                                consumeTypeDataList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int length = jsonArray.length();
                                // An empty data array leaves consumeTypeDataList empty and builds
                                // no popup.
                                if (length != 0) {
                                    // The heading entry is prepended, so popup row i + 1 holds
                                    // data-array element i; example: a data array of 2 categories
                                    // gives 3 rows.
                                    ConsumeTypeData type = new ConsumeTypeData();
                                    type.setMproject_id("");
                                    type.setName("券码分类");
                                    consumeTypeDataList.add(type);
                                    for (int j = 0; j < length; j++) {
                                        JSONObject object = jsonArray.getJSONObject(j);
                                        // getString throws JSONException if a key is missing; the
                                        // catch only logs, so showPopupWindow is skipped and the
                                        // list keeps only the entries added so far.
                                        String mproject_id = object.getString("mproject_id");
                                        String name = object.getString("name");
                                        ConsumeTypeData data = new ConsumeTypeData();
                                        data.setMproject_id(mproject_id);
                                        data.setName(name);
                                        consumeTypeDataList.add(data);

                                    }
                                    showPopupWindow();
                                }
                            }else{
                                // When rsp is not "succ", the response's data field is used as the
                                // toast text.
                                Toast.makeText(MyConsumeActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                        Toast.makeText(MyConsumeActivity.this, getResources().getText(R.string.network_connectionless),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected Object parseResponse(String s, boolean b) throws Throwable {
                        return null;
                    }
                });
    }

    private void showPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's WRAP_CONTENT size below decides its dimensions.
        mView = inflater.inflate(R.layout.pup_window_1, null);
        lvType = ((ListView) mView.findViewById(R.id.lv_type));
        // CommonAdapter calls convert for each row, which writes the category name into tv_title.
        lvType.setAdapter(new CommonAdapter<ConsumeTypeData>(this, consumeTypeDataList, R.layout.pup_window_item) {
            @Override
            public void convert(ViewHolder helper, ConsumeTypeData item, long position) {
                TextView textView = (TextView) helper.getView(R.id.tv_title);
                textView.setText(item.getName());
            }
        });
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                // position indexes consumeTypeDataList directly, heading included, so choosing row
                // 0 broadcasts the entry with the empty mproject_id.
                ConsumeTypeData data = consumeTypeDataList.get(position);
                mAll.setText(data.getName());
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("consume",data) ;
                // LocalBroadcastManager delivers the intent only to receivers registered with it
                // inside this app.
                LocalBroadcastManager.getInstance(MyConsumeActivity.this).sendBroadcast(intent);
            }
        });
        // The true argument makes the popup focusable, so it takes focus while it is shown.
        mPopupWindow = new PopupWindow(mView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

       mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pup_background));
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);


    }
}
