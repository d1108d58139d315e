/*
 * Lets the user pay for an existing order. It loads the order detail and the member's balance and
 * points, and lists payment methods, with the order's stored method first. Pressing pay runs
 * geturl, which fetches a callback address and then calls goPayMoney. The server reply to
 * goPayMoney picks WeChat Pay, Alipay or deposit. The WeChat and Alipay paths end in updateOrder,
 * triggered from onResume through application.isWeixinPay or from mHandler after an Alipay result.
 * defaultPostion and position together decide the chosen method, and mSubmitPaymentData must be
 * filled by goPayMoney before any payment step reads it.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.peltevo.adapter.CommodityPriceAdapter;
import com.peltevo.adapter.PaymentTypeAdapter;
import com.peltevo.alipayutils.PayResult;
import com.peltevo.alipayutils.SignUtils;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CommodityOrders;
import com.peltevo.bean.CommodityPrice;
import com.peltevo.bean.GoodsInfoData;
import com.peltevo.bean.LoginUserInfoData;
import com.peltevo.bean.LoginUserInfoObject;
import com.peltevo.bean.Orders;
import com.peltevo.bean.OrdersListData;
import com.peltevo.bean.OrdersListObejct;
import com.peltevo.bean.PaymentType;
import com.peltevo.bean.SubmitPaymentData;
import com.peltevo.bean.SubmitPaymentObejct;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.MD5Util;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.peltevo.utils.Util;
import com.peltevo.wxpay.WxPaymentUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 付款
 *
 */
public class AffirmOrderActivity extends BaseActivity {

    private TextView morePay,phoneNumber,serviceShop;
    private Button affirmPayment;
    private ListView payList, commodityList;
    private ImageView closeAffirmOrder;
    private Intent intent;
    private GoodsInfoData goodsDetails;
    private CommodityOrders.DataEntity.OrderDataEntity orderDetails;
    private TextView totalPrices, userBalance, userIntegral;
    /**
     * Rows of the payment list. Index 0 is always the order's stored method, added by
     * addDefaultPayType, and the other two are appended only when "more" is pressed, so the
     * meaning of each index depends on defaultPostion.
     */
    private List<PaymentType> mPaymentType = new ArrayList<>();
    private int memberid;
    private String accesstoken;
    private PaymentTypeAdapter adapter;
    /**
     * Index of the selected payment row, starting at 0, which is the stored method. It changes
     * only in aHandler, and getPayType reads it together with defaultPostion.
     */
    private int position = 0;
    private Dialog mdialog;
    private LoginUserInfoData mLoginUserInfoData;
    private LoginUserInfoObject mLoginUserInfoObject;
    private List<CommodityPrice> commodityPricesList = new ArrayList<CommodityPrice>();
    private CommodityPriceAdapter mAdapter;
    /**
     * Notify address returned by geturl. It is passed to WxPaymentUtils and used as notify_url in
     * the Alipay order string, and it stays empty until geturl succeeds.
     */
    private String payurl = "";
    private Dialog dialog;
    private String activityName, orderId;
    /**
     * money holds the order total in yuan as text, taken from the order detail; goPayMoney parses
     * it as a double, so it must be numeric before pay is pressed. place_id is the store id chosen
     * in StoreListActivity.
     */
    private String money, place_id;
    private LinearLayout llStore;
    /**
     * Location scan interval in milliseconds, handed to setScanSpan.
     */
    private static final int UPDATE_TIME = 5000;
    /**
     * The what code that marks the Alipay result message posted from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private OrdersListObejct mOrdersListObejct;
    private OrdersListData mOrdersListData;
    /**
     * Maps the order's payment_tid: 0 is wxpay, 1 is malipay, 2 is deposit. It stays 0 when
     * payment_tid matches none of these, so WeChat then shows as the default.
     */
    private int defaultPostion;
    private LocationClient locationClient;
    /**
     * Counts location callbacks so that only the first fix is stored.
     */
    private int count = 0;
    /**
     * Province, City and District hold the first location fix and are sent to the store picker.
     * commodityPrie holds the amount in cents as text, set in goPayMoney and used as total_fee for
     * WeChat.
     */
    private String Province, City, District, commodityPrie;

    @Override
    protected void findViews() {
        // memberid and accesstoken fall back to 0 and an empty string when they are not stored,
        // and every member request below sends them as they are.
        setContentView(R.layout.activity_affirm_order);
        intent = getIntent();
        memberid = application.sp.getInt("memberid", 0);
        accesstoken = application.sp.getString("accesstoken", "");
        activityName = intent.getStringExtra("activity");
        affirmPayment = (Button) findViewById(R.id.affirm_payment);
        totalPrices = (TextView) findViewById(R.id.total_prices);
        userBalance = (TextView) findViewById(R.id.user_balance);
        userIntegral = (TextView) findViewById(R.id.user_integral);
        phoneNumber = (TextView) findViewById(R.id.phone_number);
        serviceShop = (TextView) findViewById(R.id.service_shop);
        llStore = (LinearLayout) findViewById(R.id.ll_store);
        llStore.setOnClickListener(this);
        morePay = (TextView) findViewById(R.id.more_pay);
        morePay.setVisibility(View.GONE);
        closeAffirmOrder = (ImageView) findViewById(R.id.close_affirm_order);
        payList = (ListView) findViewById(R.id.pay_list);
        payList.setFocusable(false);
        commodityList = (ListView) findViewById(R.id.commodity_list);
        // Coming from SubmitOrderActivity, only the order id arrives, under "t_id". Any other
        // caller must put a serialized order under "order_details", otherwise getOrder_id is
        // called on null. Both paths then load the full detail by id.
        if ("SubmitOrderActivity".equals(activityName)) {
            goodsDetails = (GoodsInfoData) intent.getSerializableExtra("goods_details");
            orderId = intent.getStringExtra("t_id");
            getCartInfo(orderId);
        } else {
            orderDetails = (CommodityOrders.DataEntity.OrderDataEntity) intent.getSerializableExtra("order_details");
            orderId = orderDetails.getOrder_id();
            getCartInfo(orderId);
        }
        // Location starts after the order request is sent, so the store picker may open before any
        // fix arrives and receive null place names.
        getLocalAdreess();
    }

    /**
     * Configures the location client with GPS on, bd09ll coordinates, a 5000 ms scan and full
     * address data, so province, city and district are filled in. The client keeps reporting until
     * onDestroy stops it.
     */
    private void getLocalAdreess() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setProdName("LocationDemo");
        option.setScanSpan(UPDATE_TIME);
        option.setAddrType("all");
        locationClient.setLocOption(option);
        if (locationClient != null) {
            locationClient.start();
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override

                public void onReceiveLocation(BDLocation bdLocation) {
                    // count grows on every callback, so after the first fix all later reports are
                    // ignored.
                    if (count < 1)
                        onLocationChanged(bdLocation);
                    count++;
                }
            });
        }
    }

    /**
     * Strips the last character of the province when it contains 市 or 省; for example 广东省 becomes
     * 广东. City and district are kept as given. A null fix leaves the earlier values untouched.
     */
    private void onLocationChanged(BDLocation bdLocation) {
        if (bdLocation != null) {
            Province = bdLocation.getProvince();
            if (Province != null && (Province.contains("市") || Province.contains("省")))
                Province = Province.substring(0, Province.length() - 1);
            City = bdLocation.getCity();
            District = bdLocation.getDistrict();
        }
    }

    /**
     * Calls b2c.order.detail with the order id. On "succ" it fills the price, phone, store and
     * item list, and sets up the payment list. The response's orders field is itself a JSON
     * string, which is parsed a second time into Orders.
     */
    private void getCartInfo(String t_id) {
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.order.detail");
        SendAPIRequestUtils.params.put("tid", t_id);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            // parseResponse returns null, so every handler in this class works from
            // rawJsonResponse alone.
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject object = new JSONObject(rawJsonResponse);
                    String rsp = object.getString("rsp");
                    if ("succ".equals(rsp)) {
                        mOrdersListObejct = HttpUtil.getPerson(rawJsonResponse, OrdersListObejct.class);
                        mOrdersListData = mOrdersListObejct.getData();

                        String mOrdersString = mOrdersListData.getOrders();
                        mOrdersString.replaceAll("/", "");
                        Orders mOrders = HttpUtil.getPerson(mOrdersString, Orders.class);
                        List<Orders.OrdersList> mOrdersList = mOrders.getOrder();
                        // money is read here and used later by geturl and goPayMoney, so pressing
                        // pay before this reply arrives sends a null amount.
                        money = mOrdersListData.getTotal_trade_fee();
                        totalPrices.setText(money + "元");
                        phoneNumber.setText(mOrdersListData.getReceiver_mobile());
                        serviceShop.setText(mOrdersListData.getStore_name());

                        // defaultPostion must be set before addDefaultPayType and setPayAdapter,
                        // so that the list starts with the order's own method.
                        String paytype = mOrdersListData.getPayment_tid();
                        if ("wxpay".equals(paytype))
                            defaultPostion = 0;
                        else if ("malipay".equals(paytype))
                            defaultPostion = 1;
                        else if ("deposit".equals(paytype)) {
                            defaultPostion = 2;
                        }
                        addDefaultPayType();
                        setPayAdapter();
                        // Each order row uses the picture of its first item, so every order must
                        // have at least one item. The item count is turned into text with "" +.
                        for (Orders.OrdersList ordersList : mOrdersList) {
                            String strImageUrl = ordersList.getOrder_items().getItem().get(0).getGoods_pic();
                            commodityPricesList.add(new CommodityPrice(ordersList.getTitle(), ordersList.getPrice(), "" + ordersList.getItems_num(), strImageUrl));
                        }
                        mAdapter = new CommodityPriceAdapter(AffirmOrderActivity.this, commodityPricesList);
                        commodityList.setAdapter(mAdapter);

                    } else {
                        toast(getResources().getString(R.string.network_request_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                toast();
            }
        });
    }

    /**
     * Adds exactly one row, the stored method. The deposit row uses the yinlian icon.
     */
    private void addDefaultPayType() {
        switch (defaultPostion){
            case 0:
                mPaymentType.add(new PaymentType(R.mipmap.weixinzhifu, "微信支付", ""));
                break;
            case 1:
                mPaymentType.add(new PaymentType(R.mipmap.zhifubao, "支付宝支付", ""));
                break;
            case 2:
                mPaymentType.add(new PaymentType(R.mipmap.yinlian, "预存款支付", ""));
                break;
        }
    }

    @Override
    protected void init() {

    }

    /**
     * Builds a new adapter each time it is called, from the current mPaymentType and position, and
     * hands it aHandler. It also shows the "more" button; widgetClick hides the button again after
     * calling this method.
     */
    private void setPayAdapter() {
        adapter = new PaymentTypeAdapter(this, mPaymentType, aHandler, position);
        payList.setAdapter(adapter);
        morePay.setVisibility(View.VISIBLE);
        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only updates the adapter's highlight. position itself is changed only by
                // aHandler.
                adapter.changeSelected(position);
            }
        });

        payList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    @Override
    protected void setListeners() {
        // Loading the balance and points is started here, right after the listeners are set.
        affirmPayment.setOnClickListener(this);
        closeAffirmOrder.setOnClickListener(this);
        morePay.setOnClickListener(this);
        loginInfo();
    }

    /**
     * Calls b2c.order.change_store with the order's tid and the chosen place_id. It needs
     * mOrdersListData from a successful getCartInfo. The success toast appears only when data is
     * exactly 更新成功.
     */
    private void updateStore() {
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.order.change_store");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        SendAPIRequestUtils.params.put("order_id", mOrdersListData.getTid());
        SendAPIRequestUtils.params.put("store_id", place_id);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject object = new JSONObject(rawJsonResponse);
                    String rsp = object.getString("rsp");
                    if ("succ".equals(rsp)) {
                        String data = object.getString("data");
                        if ("更新成功".equals(data)) {
                            toast("更换门店成功");
                        }
                    } else {
                        toast(getResources().getString(R.string.network_request_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                toast();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close_affirm_order:
                finish();
                break;
            // Opens the store picker with request code 14, passing the location fields, which may
            // still be null. The result comes back in onActivityResult.
            case R.id.ll_store:
                Intent intent = new Intent(this, StoreListActivity.class);
                intent.putExtra("Province", Province);
                intent.putExtra("City", City);
                intent.putExtra("District", District);
                startActivityForResult(intent, 14);
                break;
            case R.id.more_pay:
                // Appends the two missing methods in a fixed order. For example, defaultPostion 1
                // gives the list 支付宝, 微信, 预存款, so position 1 means wxpay. getPayType relies on
                // exactly these orders.
                switch (defaultPostion) {
                    case 0:
                        mPaymentType.add(new PaymentType(R.mipmap.zhifubao, "支付宝支付", ""));
                        mPaymentType.add(new PaymentType(R.mipmap.yinlian, "预存款支付", ""));
                        break;
                    case 1:
                        mPaymentType.add(new PaymentType(R.mipmap.weixinzhifu, "微信支付", ""));
                        mPaymentType.add(new PaymentType(R.mipmap.yinlian, "预存款支付", ""));
                        break;
                    case 2:
                        mPaymentType.add(new PaymentType(R.mipmap.weixinzhifu, "微信支付", ""));
                        mPaymentType.add(new PaymentType(R.mipmap.zhifubao, "支付宝支付", ""));
                        break;
                }
                setPayAdapter();
                // Must come after setPayAdapter, which makes the button visible again. Keeping it
                // hidden stops a second press from appending duplicate rows.
                morePay.setVisibility(View.GONE);
                break;
            // Starts the payment chain: geturl, then goPayMoney.
            case R.id.affirm_payment:
                geturl();
            default:
                break;
        }
    }

    /**
     * Runs the WeChat unified order. doInBackground builds signed XML with genProductArgs, posts
     * it to wxUnifiedOrder and parses the XML reply into a map. onPostExecute stores that map in
     * resultunifiedorder and calls genPayReq. It needs goPayMoney to have filled
     * mSubmitPaymentData and commodityPrie first.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {

        private ProgressDialog dialog;


        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(AffirmOrderActivity.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));

        }

        @Override
        protected void onPostExecute(Map<String,String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // sb only gathers debug text for logging.
            sb.append("prepay_id\n"+result.get("prepay_id")+"\n\n");
            Log.e("pppppppp", sb.toString());

            resultunifiedorder=result;
            Log.e("result", "" + result);
            genPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String,String> doInBackground(Void... params) {

            String url = SendAPIRequestUtils.wxUnifiedOrder;
            String entity = genProductArgs();
            Log.e("py1", entity);

            byte[] buf = Util.httpPost(url, entity);
            // The reply bytes are decoded with the platform default charset.
            String content = new String(buf);
            Log.e("py2", content);
            Map<String,String> xml = decodeXml(content);

            Log.e("xml", "" + xml);

            return xml;
        }
    }

    /**
     * Reacts only to result code 13, whatever the request code. It reads the store name and id,
     * shows the name, and sends the change to the server through updateStore.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 13) {
            String address = data.getStringExtra("address_name");
            place_id = data.getStringExtra("address_id");
            serviceShop.setText(address);
            updateStore();
        }
    }

    /**
     * Calls b2c.member.dopayment for this order with the chosen method and amount. The server's
     * pay_app_id then decides which client flow runs. The loading dialog is closed on every path
     * except a JSON parse error.
     */
    public void goPayMoney() {
        dialog = ProgressDialogUtils.createLoadingDialog(this, getResources().getString(R.string.get_data));
        dialog.show();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.dopayment");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        SendAPIRequestUtils.params.put("pay_object", "order");
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("order_id", orderId);
        jsonMap.put("pay_type", "online");
        String jsonStr = HttpUtil.simpleMapToJsonStr(jsonMap);
        // Drops the last character of the first map's text, puts "{" in front and "," after, then
        // appends the second map's text. The result is one string carrying order_id, pay_type,
        // pay_app_id and cur_money, sent as payment.
        jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
        jsonStr = "{" + jsonStr + ",";
        Map<String, String> payTypeMap = new HashMap<>();
        // pay_app_id comes from the current list selection, the same lookup geturl used.
        getPayType(payTypeMap);
        payTypeMap.put("cur_money", money);
        jsonStr += HttpUtil.simpleMapToJsonStr(payTypeMap);
        SendAPIRequestUtils.params.put("payment", jsonStr);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject jsonobect = new JSONObject(rawJsonResponse);
                    String rsp = jsonobect.getString("rsp");
                    String message = jsonobect.getString("res");
                    if ("succ".equals(rsp)) {
                        mSubmitPaymentObejct = HttpUtil.getPerson(rawJsonResponse, SubmitPaymentObejct.class);
                        mSubmitPaymentData = mSubmitPaymentObejct.getData();
                        Log.e("mmmmm", rawJsonResponse);
                        // Converts yuan to cents. For example, "12.50" times 100 gives 1250.0,
                        // String.valueOf gives "1250.0", and cutting the last two characters
                        // leaves "1250". The local money shadows the field only inside this block.
                        String priceStr = String.valueOf(StringUtils.mul(Double.parseDouble(money), Double.parseDouble("100")));
                        double money = Double.parseDouble(priceStr);
                        commodityPrie = String.valueOf(money);
                        commodityPrie = commodityPrie.substring(0, commodityPrie.length() - 2);
                        if ("wxpay".equals(mSubmitPaymentData.getPay_app_id())) {

                            // WeChat must be installed and must support the API. Otherwise the
                            // dialog is closed and nothing else happens.
                            if (!application.api.isWXAppInstalled()) {
                                toast("请先安装微信应用");
                                dialog.dismiss();
                                return;
                            }
                            if (!application.api.isWXAppSupportAPI()) {
                                toast("请先更新微信应用");
                                dialog.dismiss();
                                return;
                            }
                            // WxPaymentUtils receives the order id, the server's amount and body,
                            // and the notify address fetched by geturl.
                            WxPaymentUtils mInstance = new WxPaymentUtils(AffirmOrderActivity.this, orderId, mSubmitPaymentData.getMoney(), mSubmitPaymentData.getBody(),payurl);
                            mInstance.payment();
                            dialog.dismiss();
                        } else if ("deposit".equals(mSubmitPaymentData.getPay_app_id())) {
                            // Deposit has no client SDK step, so the success dialog is shown right
                            // away.
                            paySuccTip("支付成功");
                            dialog.dismiss();
                        } else if ("malipay".equals(mSubmitPaymentData.getPay_app_id())) {
                            // pay starts Alipay on its own thread. Its result arrives later
                            // through mHandler.
                            pay();
                            dialog.dismiss();
                        }

                    } else {
                        toast(message);
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                toast();
                dialog.dismiss();
            }
        });
    }

    /**
     * Filled by a successful goPayMoney and read by updateOrder, genProductArgs, pay and
     * getOrderInfo.
     */
    private SubmitPaymentObejct mSubmitPaymentObejct;
    private SubmitPaymentData mSubmitPaymentData;

    /**
     * Calls b2c.payment.create with the fields saved from goPayMoney, which records a finished
     * payment. Both payment_tid and paymethod carry pay_app_id, and t_end carries the T_confirm
     * value. The local mdialog hides the field of the same name.
     */
    private void updateOrder() {
        Dialog mdialog = ProgressDialogUtils.createLoadingDialog(this, "正在支付");
        mdialog.show();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.payment.create");
        SendAPIRequestUtils.params.put("order_bn", mSubmitPaymentData.getOrder_id());
        SendAPIRequestUtils.params.put("payment_id", mSubmitPaymentData.getPayment_id());
        SendAPIRequestUtils.params.put("money", mSubmitPaymentData.getMoney());
        SendAPIRequestUtils.params.put("cur_money", mSubmitPaymentData.getCur_money());
        SendAPIRequestUtils.params.put("pay_type", mSubmitPaymentData.getPay_type());
        SendAPIRequestUtils.params.put("payment_tid", mSubmitPaymentData.getPay_app_id());
        SendAPIRequestUtils.params.put("paymethod", mSubmitPaymentData.getPay_app_id());
        SendAPIRequestUtils.params.put("t_begin", mSubmitPaymentData.getT_begin());
        SendAPIRequestUtils.params.put("t_end", mSubmitPaymentData.getT_confirm());
        SendAPIRequestUtils.params.put("ip", mSubmitPaymentData.getIp());
        SendAPIRequestUtils.params.put("trade_no", mSubmitPaymentData.getTrade_no());
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject jsonobect = new JSONObject(rawJsonResponse);
                    String rsp = jsonobect.getString("rsp");
                    if ("succ".equals(rsp))
                        paySuccTip("支付成功");
                    else {
                        toast(getResources().getString(R.string.network_request_failed));
                    }
                    mdialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                toast();
                mdialog.dismiss();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user has to press 确定, which leads to jumpMyOreder and
     * closes this screen.
     */
    private void paySuccTip(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_tip);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                jumpMyOreder();
            }
        });
        builder.show();
    }

    /**
     * Calls b2c.member.get_member_info and shows the advance balance with 元 and the points as
     * text.
     */
    private void loginInfo() {
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_info");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject jsonobect = new JSONObject(rawJsonResponse);
                    String rsp = jsonobect.getString("rsp");
                    if ("succ".equals(rsp)) {
                        mLoginUserInfoObject = HttpUtil.getPerson(rawJsonResponse, LoginUserInfoObject.class);
                        mLoginUserInfoData = mLoginUserInfoObject.getData();
                        userBalance.setText(mLoginUserInfoData.getAdvance() + "元");
                        userIntegral.setText(mLoginUserInfoData.getPoint());
                    } else {
                        toast(getResources().getString(R.string.network_request_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                toast();
            }
        });
    }

    /**
     * 接收支付方式适配器发来的选中位置
     */
    public Handler aHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 carries the selected row index in arg1. Returning false lets the Handler's
            // own handleMessage run too, which does nothing here.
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

    /**
     * Debug buffer that the WeChat signing steps append to. It is never cleared, so it grows with
     * each payment.
     */
    private StringBuffer sb = new StringBuffer();

    /**
     * Hashes a random integer from 0 to 9999, so at most 10,000 different nonce strings can occur.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5Util.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Unix time in seconds, as text for the WeChat request.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Joins the pairs in list order as name=value&, adds key= and the API key, then upper-cases
     * the MD5. For example, [a=1, b=2] becomes "a=1&b=2&key=…" before hashing. Reordering the list
     * changes the signature.
     */
    private String genPackageSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");
        String packageSign = MD5Util.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("packageSign", packageSign);
        Log.e("py7", packageSign);
        return packageSign;
    }

    /**
     * Same signing as genPackageSign, used for the client pay request. It also records the signed
     * text in sb.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");

        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5Util.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("py", appSign);
        return appSign;
    }

    /**
     * Writes each pair as <name>value</name> inside one root xml element, in list order, with
     * values inserted exactly as given.
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");

        Log.e("py", sb.toString());
        return sb.toString();
    }

    /**
     * Walks the pull parser events, and for every start tag except the root xml it stores the tag
     * name and its text from nextText. A repeated tag keeps the last value. A nested element or
     * any parse error is caught and null is returned.
     */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if ("xml".equals(nodeName) == false) {
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }

            return xml;
        } catch (Exception e) {
            Log.e("py3", e.toString());
        }
        return null;

    }

    /**
     * Builds the unified order parameters: out_trade_no is the server order id, spbill_create_ip
     * is the server-reported IP, and total_fee is commodityPrie in cents. The sign is computed
     * over every pair before it and then appended last. Any exception returns null.
     */
    private String genProductArgs() {
        StringBuffer xml = new StringBuffer();

        try {
            String nonceStr = genNonceStr();

            xml.append("</xml>");
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            String body = mSubmitPaymentData.getBody();
            packageParams.add(new BasicNameValuePair("body", body));
            packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            String notify_url = SendAPIRequestUtils.wxNotifyUrl;
            packageParams.add(new BasicNameValuePair("notify_url", notify_url));
            String out_trade_no = mSubmitPaymentData.getOrder_id();
            packageParams.add(new BasicNameValuePair("out_trade_no", out_trade_no));
            String spbill_create_ip = mSubmitPaymentData.getIp();
            packageParams.add(new BasicNameValuePair("spbill_create_ip", spbill_create_ip));
            packageParams.add(new BasicNameValuePair("device_info", "APP-001"));
            String total_fee = commodityPrie;
            packageParams.add(new BasicNameValuePair("total_fee", total_fee));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            String sign = genPackageSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));

            String xmlstring = toXml(packageParams);

            Log.e("body", xmlstring);
            return new String(xmlstring.getBytes(), "UTF-8");

        } catch (Exception e) {
            Log.e("py4", "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }


    }

    /**
     * One request object is reused, and each genPayReq call overwrites all of its fields.
     */
    private PayReq req = new PayReq();
    private Map<String,String > resultunifiedorder;

    /**
     * Takes prepay_id from the unified order reply and adds a fresh nonce and timestamp. It signs
     * the six fields in the listed order under their lower-case names, then sends the request
     * through application.api.
     */
    private void genPayReq() {
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_MCH_ID";
        req.prepayId = resultunifiedorder.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);

        sb.append("sign\n" + req.sign + "\n\n");

        Log.e("py5", signParams.toString());

        Log.e("py6", signParams.toString());
        application.api.sendReq(req);
    }

    /**
     * Stops the location client, which would otherwise keep scanning every 5 seconds after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the flag is true on returning here, the payment is recorded with updateOrder.
        // Clearing the flag makes this run once for each time it is set.
        if (application.isWeixinPay) {
            updateOrder();
            application.isWeixinPay = false;
        }
    }

    /**
     * Created on the main thread, so results posted from the Alipay thread are handled where
     * toasts and dialogs can be shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    String payResultJson = (String) msg.obj;
                    PayResult payResult = new PayResult(payResultJson);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    new PayResult("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB");
                    String resultInfo = payResult.getResultStatus();

                    // Status 9000 records the payment with updateOrder, and 8000 only says the
                    // result is still being confirmed. Any other status shows a failure toast.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        updateOrder();
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        Toast.makeText(AffirmOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(AffirmOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    public void pay() {
        // Subject and body both use the server's body, and the price is the server's money. The
        // signature is URL-encoded before it is joined into payInfo.
        String orderInfo = getOrderInfo(mSubmitPaymentData.getBody(), mSubmitPaymentData.getBody(), mSubmitPaymentData.getMoney());
        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = sign(orderInfo);
        // UTF-8 is always available on the platform, so the catch leaves the signature unencoded
        // only in theory.
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        // PayTask.pay waits for the Alipay result, so it runs on a new thread. The result string
        // returns to mHandler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AffirmOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + "pay@shop.example" + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + mSubmitPaymentData.getOrder_id() + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + payurl + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Every value is wrapped in double quotes and the pairs are joined with &. notify_url is
        // whatever geturl stored, or empty if it never succeeded.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Signs the order string with the RSA key string passed to SignUtils.
        return SignUtils.sign(content, "YOUR_RSA_PRIVATE_KEY");
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the signature, so it must name the same algorithm that sign uses.
        return "sign_type=\"RSA\"";
    }

    private void geturl() {//获取回调地址
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.order.get_pay_reurl");
        SendAPIRequestUtils.params.put("order_bn", orderId);
        SendAPIRequestUtils.params.put("money", money);
        // The address is the one of the method chosen in the list, as goPayMoney pays with it.
        Map<String, String> payTypeMap = new HashMap<>();
        getPayType(payTypeMap);
        // Maps the chosen method to payment_tid: wxpay sends wxpayjsapi, malipay sends malipay,
        // and deposit sends the literal text payment_tid. position and defaultPostion only ever
        // hold 0 to 2, so pay_app_id is always set here.
        switch (payTypeMap.get("pay_app_id")) {
            case "wxpay":
                SendAPIRequestUtils.params.put("payment_tid", "wxpayjsapi");
                break;
            case "malipay":
                SendAPIRequestUtils.params.put("payment_tid", "malipay");
                break;
            case "deposit":
                SendAPIRequestUtils.params.put("payment_tid", "payment_tid");
                break;
        }
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject jsonObj = new JSONObject(rawJsonResponse);
                    String stateString = jsonObj.get("rsp").toString();
                    Log.e("geturl", rawJsonResponse);
                    // Only a "succ" reply stores the address and moves on to goPayMoney. Any other
                    // reply ends the chain without a message.
                    if (stateString.equals("succ")) {
                        payurl = jsonObj.get("data").toString();
                        goPayMoney();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(AffirmOrderActivity.this, getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Coming from SubmitOrderActivity, it opens MyOrderActivity and sets result 4 before
     * finishing. Other callers simply close this screen.
     */
    private void jumpMyOreder() {
        if ("SubmitOrderActivity".equals(activityName)) {
            Intent intent = new Intent(this, MyOrderActivity.class);
            startActivity(intent);
            setResult(4, intent);
        }
        finish();
    }

    /**
     * Turns the selected index into pay_app_id using the same row order that addDefaultPayType and
     * the "more" button build. For example, defaultPostion 2 with position 2 gives malipay. Before
     * "more" is pressed, only index 0 exists.
     */
    private void getPayType(Map<String, String> stringMap) {
        if (defaultPostion == 0) {
            switch (position) {
                case 0:
                    stringMap.put("pay_app_id", "wxpay");
                    break;
                case 1:
                    stringMap.put("pay_app_id", "malipay");
                    break;
                case 2:
                    stringMap.put("pay_app_id", "deposit");
                    break;
            }
        } else if (defaultPostion == 1) {
            switch (position) {
                case 0:
                    stringMap.put("pay_app_id", "malipay");
                    break;
                case 1:
                    stringMap.put("pay_app_id", "wxpay");
                    break;
                case 2:
                    stringMap.put("pay_app_id", "deposit");
                    break;
            }
        } else if (defaultPostion == 2) {
            switch (position) {
                case 0:
                    stringMap.put("pay_app_id", "deposit");
                    break;
                case 1:
                    stringMap.put("pay_app_id", "wxpay");
                    break;
                case 2:
                    stringMap.put("pay_app_id", "malipay");
                    break;
            }
        }
    }
}
