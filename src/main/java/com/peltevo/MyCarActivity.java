/*
 * Shows the signed-in member's saved cars: one default car in its own row and the rest in a list,
 * with taps opening the car detail or car-type setup screens. getMyCar fetches the member's car
 * library from the API and rebuilds both mMyCarDataList (all cars) and nMyCarDataList (non-default
 * cars only). The list adapter reads nMyCarDataList, so list positions index into it rather than
 * into the full list. Any child screen that returns result code 11, 12 or 18 triggers a fresh
 * getMyCar. findViews must run before setListeners, which uses the views it looks up and starts
 * the first load.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.adapter.MyCarAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.MyCarData;
import com.peltevo.bean.MyCarDataList;
import com.peltevo.bean.MyCarObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarActivity extends BaseActivity{

    private ImageView closeNewAddress;
    /**
     * Every car from the last successful load, the default included; it is replaced by the
     * response's list on each load, so it can be null when the response carries none.
     */
    private List<MyCarDataList> mMyCarDataList = new ArrayList<MyCarDataList>();
    private MyCarData mMyCarData;

    /**
     * Cars whose is_default is not the string "true", in response order; position i in myCarList
     * maps to element i here.
     */
    private List<MyCarDataList> nMyCarDataList = new ArrayList<MyCarDataList>();
    private ListView myCarList;
    private MyCarAdapter adapter;
    private MyCarObject mMyCarObject;
    private Dialog dialog;
    private LinearLayout defaultCarItem;
    private TextView defaultCarInfo;
    private ImageView defaultCarIcon;
    private TextView othersCar;
    private Button saveAddress;
    /**
     * Request code for both ways of opening CarInfoActivity; onActivityResult checks only the
     * result code, not this value.
     */
    private int GO_CAR_INFO = 1;
    private int memberid;
    private LinearLayout displayLl;
    private TextView noData;
    private TextView defaultCarText;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_my_car);
        // Member id from shared preferences, 0 when none is stored; sent as member_id with every
        // car-library request.
        memberid = application.sp.getInt("memberid", 0);

        closeNewAddress = (ImageView) findViewById(R.id.close_my_car);
        saveAddress = (Button) findViewById(R.id.add_car);

        othersCar = (TextView) findViewById(R.id.Others_car);
        defaultCarInfo = (TextView) findViewById(R.id.my_car_info);
        defaultCarIcon = (ImageView) findViewById(R.id.my_car_icon);
        defaultCarItem = (LinearLayout) findViewById(R.id.default_car_item);
        myCarList = (ListView) findViewById(R.id.my_car_list);
        displayLl = (LinearLayout) findViewById(R.id.ll);
        noData = (TextView) findViewById(R.id.no_data);
        defaultCarText = (TextView) findViewById(R.id.default_car_text);

    }

    @Override
    protected void init() {
    }

    @Override
    protected void setListeners() {
        // 单条车型监听
        myCarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCarActivity.this, CarInfoActivity.class);
                // The clicked position indexes nMyCarDataList, not mMyCarDataList, because the
                // list shows only non-default cars.
                intent.putExtra("carinfo", nMyCarDataList.get(position));
                startActivityForResult(intent, GO_CAR_INFO);
            }
        });
        closeNewAddress.setOnClickListener(this);
        saveAddress.setOnClickListener(this);
        defaultCarItem.setOnClickListener(this);
        // First load of the cars; it runs only after the click listeners are attached.
        getMyCar();
    }

    @Override
    protected void widgetClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.close_my_car:
                this.finish();
                break;
            case R.id.default_car_item:
                intent = new Intent(this, CarInfoActivity.class);
                // Scans the full list for entries whose is_default is "true" and starts one detail
                // screen per match, or none if no car is marked default.
                for (MyCarDataList f : mMyCarDataList) {
                    if("true".equals(f.getIs_default())){
                        intent.putExtra("carinfo", f);
                        startActivityForResult(intent, GO_CAR_INFO);
                    }
                }
                break;
            case R.id.add_car:
                intent = new Intent(this, CarTypeSettingsActivity.class);
                // Request code 19 is also used by setCarNumber when it opens the same screen.
                startActivityForResult(intent, 19);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Result codes 11 and 18 both reload; 18 also shows a confirmation toast first.
        if(resultCode == 11){
            getMyCar();
        }else if(resultCode == 18){
            toast("添加成功");
            getMyCar();
        }else if(resultCode == 12){
            // For result 12, the returned car is read from the intent; if it was the default, the
            // default row is hidden at once, before the reload decides visibility again.
            MyCarDataList car = (MyCarDataList) data.getSerializableExtra("carinfo");
            boolean isDefault = "true".equals(car.getIs_default());
            if (isDefault) {
                defaultCarItem.setVisibility(View.GONE);
            }
            getMyCar();
        }
    }

    // 加载车辆信息
    private void getMyCar () {
        // A new loading dialog is made on each call and stored in the shared field; each response
        // path below dismisses it.
        dialog = ProgressDialogUtils.createLoadingDialog(this, getResources()
                .getString(R.string.get_data));
        dialog.show();
        // The request is assembled in the static SendAPIRequestUtils.params map after getParams,
        // then turned into query parameters by getParameter.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_library");
        SendAPIRequestUtils.params.put("member_id", memberid);
        HttpUtil.get(SendAPIRequestUtils.apiService,
                SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
                new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s, Object o) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws JSONException when rsp is missing, which lands in
                            // the catch that shows a toast and dismisses the dialog.
                            String rsp = jsonObject.getString("rsp");
                            if ("succ".equals(rsp)) {
                                // Once rsp is "succ", the whole response string is mapped onto
                                // MyCarObject.
                                mMyCarObject = HttpUtil.getPerson(s, MyCarObject.class);
                                mMyCarData = mMyCarObject.getData();

                                // Both lists are cleared together. nMyCarDataList is built only
                                // from mMyCarDataList, so when the old full list was empty or
                                // null, the non-default list is already empty. The adapter that
                                // shows nMyCarDataList is told of the clearing.
                                if (mMyCarDataList != null && mMyCarDataList.size() != 0) {
                                    mMyCarDataList.clear();
                                    nMyCarDataList.clear();
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                }
                                mMyCarDataList = mMyCarData.getList();

                                if (mMyCarDataList != null && mMyCarDataList.size() != 0) {
                                    // 如果有车辆数据，就设置布局的显示方式
                                    noData.setVisibility(View.GONE);
                                    displayLl.setVisibility(View.VISIBLE);
                                    // The default row is hidden first and made visible again only
                                    // inside the loop when a default car is found, so with no
                                    // default it stays hidden.
                                    defaultCarItem.setVisibility(View.GONE);
                                    defaultCarText.setVisibility(View.VISIBLE);
                                    // 加载车辆
                                    for (int j = 0; j < mMyCarDataList.size(); j++) {
                                        boolean isDefault = "true".equals(mMyCarDataList.get(j).getIs_default());
                                        if (isDefault) {
                                            defaultCarInfo.setText(mMyCarDataList.get(j).getLibrary_name());
                                            // 加载默认车图标
                                            ImageLoader imageLoader = ImageLoader.getInstance();
                                            imageLoader.displayImage(mMyCarDataList.get(j).getBrand_image(),
                                                    defaultCarIcon);
                                            defaultCarItem.setVisibility(View.VISIBLE);
                                        } else {
                                            // 如果不是默认车型, 就添加到nMyCarDataList
                                            nMyCarDataList.add(mMyCarDataList.get(j));
                                        }
                                    }
                                    // nMyCarDataList is set at declaration and never reassigned
                                    // here; when every car is a default, the "other cars" label
                                    // turns INVISIBLE and still keeps its space.
                                    if (nMyCarDataList == null || nMyCarDataList.size() == 0) {
                                        othersCar.setVisibility(View.INVISIBLE);
                                    }else{
                                        othersCar.setVisibility(View.VISIBLE);
                                        // A new adapter is made over the same list object on each
                                        // load that has non-default cars.
                                        adapter = new MyCarAdapter(MyCarActivity.this, nMyCarDataList);
                                        myCarList.setAdapter(adapter);
                                    }
                                }else{ // 如果没有车辆数据，就显示暂无数据
                                    // With no cars, the whole display layout is hidden and only
                                    // the no-data text shows.
                                    noData.setVisibility(View.VISIBLE);
                                    displayLl.setVisibility(View.GONE);
                                }
                                // Runs after each successful response, with or without cars, but
                                // not when rsp is not "succ".
                                setCarNumber();
                            }else{
                                toast(getResources().getString(R.string.network_request_failed));
                            }

                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The catch dismisses the dialog itself because the dismissal at the
                            // end of the try is skipped when parsing throws.
                            toast();
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                        toast();    // 请求出现错误，所显示的提示
                        dialog.dismiss();
                    }

                    @Override
                    protected Object parseResponse(String s, boolean b) throws Throwable {
                        // Returning null here means the parsed-object argument of onSuccess is
                        // null, so onSuccess parses the raw string s instead.
                        return null;
                    }
                });
    }

    /**
     * Reads and resets two application-wide flags: when setCarLibrary is 1 it opens car-type
     * settings with request code 19 and sets the flag to 0 so this happens once, and coustomCarAdd
     * is reset to 0 on every call.
     */
    private void setCarNumber() {
       // setCarLibrary 为 1 时跳转车型设置界面
        if (application.setCarLibrary == 1) {
            Intent intent = new Intent(this, CarTypeSettingsActivity.class);
            startActivityForResult(intent, 19);
            application.setCarLibrary = 0;
        }
        application.coustomCarAdd = 0;

    }
}
