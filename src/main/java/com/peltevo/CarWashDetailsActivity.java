/*
 * Shows the detail page of one product, loads its data from the shop API and lets a logged-in user
 * exchange it for points or buy it. The product comes from a serializable intent extra, and
 * getGoodsDetail fetches its detail by product id. The success callback fills the text views and
 * the spec option grids. On the first successful load it also builds the image slider, the rating
 * and the intro/comment tabs. Picking a spec option calls getGoodsDetail again with that option's
 * product id, so the detail shown and sent afterwards belongs to the last option loaded. Until the
 * first load succeeds, isSucc stays true and the share, exchange and buy buttons only show a wait
 * toast.
 */
package com.peltevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvavex.infiniteindicator.InfiniteIndicatorLayout;
import cn.dalvavex.infiniteindicator.slideview.BaseSliderView;
import cn.dalvavex.infiniteindicator.slideview.DefaultSliderView;

import com.peltevo.adapter.FragmentTabAdapter;
import com.peltevo.adapter.RcvSelectStyleAdapter;
import com.peltevo.applications.MyApplication;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CommodityOrders;
import com.peltevo.bean.GoodsInfoData;
import com.peltevo.bean.GoodsInfoObject;
import com.peltevo.bean.HomeCommodityData;
import com.peltevo.bean.SpecObejct;
import com.peltevo.bean.SpecObejctOption;
import com.peltevo.fragment.CarProductIntroFragment;
import com.peltevo.fragment.CarUserCommentFragment;
import com.peltevo.shared_setting.SharedSet;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CarWashDetailsActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener, RcvSelectStyleAdapter.OnImgClickListner {
    private InfiniteIndicatorLayout mInfiniteIndicatorLayout;
    private LinearLayout linearLayout;
    private LinearLayout mRl;
    private Intent intent;
    /**
     * Goods context text from the latest successful detail load, kept in a public static field so
     * other classes can read it without a reference to this activity.
     */
    public static String GoodsContext;
    private TextView commodityBrief;
    private TextView sellNumber;
    private TextView storePrice;
    private TextView shopPrice;
    private RatingBar ratingBar;
    private TextView mScore;
    private TextView integral;
    private TextView commentNumber;
    private TextView title;
    private List<SpecObejct> mSpecObejct;
    private PopupWindow popupWindow;
    private RadioGroup mRadioGroup;
    /**
     * Public static like GoodsContext; set once, when the first detail load succeeds, and binds
     * the radio group tabs to the two fragments.
     */
    public static FragmentTabAdapter tabAdapter;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private TextView tv_style;
    private String productId;
    private GoodsInfoObject mGoodsInfoObject;
    private GoodsInfoData mGoodsInfoData;
    private Dialog dialog;
    private SharedPreferences sp;
    private int member_id;
    /**
     * Starts as the goods id from the intent extra and is overwritten by every successful detail
     * load; addShoppingCart sends this value.
     */
    public static String goodsId;
    private MyApplication application;
    private List<String> images;
    /**
     * True until the first successful detail load; the name reads inverted, since true means data
     * is not ready yet and also marks that the one-time slider and tab setup is still due.
     */
    private boolean isSucc = true;
    /**
     * Reset and filled only by setData with the option text of the selected specs.
     */
    private StringBuffer textStyle = new StringBuffer();
    /**
     * Title of the latest loaded product, used as the share text.
     */
    private String sharedText = "";
    /**
     * Prefix of the product page link; initView appends the product id and ".html" once, so the
     * link keeps the first product even after a spec option switches products.
     */
    private String sharedUrl = "http://www.carshop.example/wap/product-";


    @Override
    protected void findViews() {
        setContentView(R.layout.activity_car_wash_details);
        // These preferences hold the access token and member id that addShoppingCart reads; the
        // login flag is read from the application's own preferences instead.
        sp = getSharedPreferences("che09", Context.MODE_PRIVATE);
        application = (MyApplication) getApplicationContext();
        intent = getIntent();
        mRadioGroup = ((RadioGroup) findViewById(R.id.nav_group));
        title = (TextView) findViewById(R.id.title);
        new SharedSet().setShared(this, this);
        initView();
    }


    public void initView() {
        ImageView closeCarWashDetails = (ImageView) findViewById(R.id.close_car_wash_details);
        Button toIntegral = (Button) findViewById(R.id.to_integral);
        Button toPanicBuying = (Button) findViewById(R.id.to_panic_buying);
        ImageView bt_share = (ImageView) findViewById(R.id.bt_share);
        bt_share.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.linear_select_style);
        tv_style = (TextView) findViewById(R.id.tv_style);
        shopPrice = (TextView) findViewById(R.id.shop_price);
        storePrice = (TextView) findViewById(R.id.store_price);
        // The store price is the market price and is drawn struck through next to the selling
        // price.
        storePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        integral = (TextView) findViewById(R.id.integral);
        sellNumber = (TextView) findViewById(R.id.sell_number);
        mScore = (TextView) findViewById(R.id.score);
        commentNumber = (TextView) findViewById(R.id.comment_number);
        commodityBrief = (TextView) findViewById(R.id.commodity_brief);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        mRl = (LinearLayout) findViewById(R.id.rl);
        mInfiniteIndicatorLayout = (InfiniteIndicatorLayout) findViewById(R.id.home_image);

        closeCarWashDetails.setOnClickListener(this);
        mRl.setOnClickListener(this);
        toIntegral.setOnClickListener(this);
        toPanicBuying.setOnClickListener(this);
        // Order pages pass "store_details" and the home page passes "home_commodity_info"; the
        // second is read only when the first is absent, so the intent is expected to carry one of
        // the two.
        CommodityOrders.DataEntity.OrderDataEntity.ItemEntity storeItem = (CommodityOrders.DataEntity.OrderDataEntity.ItemEntity) intent.getSerializableExtra("store_details");
        if (storeItem != null) {
            productId = String.valueOf(storeItem.getProduct_id());
            goodsId = String.valueOf(storeItem.getGoods_id());
            getGoodsDetail(productId);
        } else {
            HomeCommodityData homeCommodity = (HomeCommodityData) intent.getSerializableExtra("home_commodity_info");
            productId = String.valueOf(homeCommodity.getProduct_id());
            goodsId = String.valueOf(homeCommodity.getGoods_id());
            getGoodsDetail(productId);
        }
        // Uses the id taken from the extra, not any id a later spec change loads.
        sharedUrl += productId + ".html";
        // The request is already sent before this dialog exists; both callbacks of getGoodsDetail
        // dismiss it.
        dialog = ProgressDialogUtils.createLoadingDialog(this, "正在加载");
        dialog.show();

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
            case R.id.close_car_wash_details:
                finish();
                break;
            case R.id.bt_share://分享
                if (isSucc) {
                    Toast.makeText(this, "数据加载中，请稍后", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The share image is the first slider image; a product without images is shared
                // without one.
                new SharedSet().setSharedUrl(this, this, sharedUrl, sharedText, images == null || images.isEmpty() ? null : images.get(0));
                break;
            // The spec row opens the option popup with the window dimmed to 40% opacity; onDismiss
            // restores it to full opacity.
            case R.id.rl:
                backgroundAlpha(this, 0.4f);
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            // This button lives in the popup layout and is wired to this activity in
            // initPopwindowView.
            case R.id.bt_confirm:
                popupWindow.dismiss();
                break;
            case R.id.to_integral://兑换
                // Like sharing, exchange and purchase wait for the first load, whose detail they
                // send. Both need the login flag. Without it the user gets the login prompt.
                if (isSucc) {
                    Toast.makeText(this, "数据加载中，请稍后", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                        // A point value of "0" marks a product that cannot be exchanged, matching
                        // the label the load callback shows for it.
                        if (!"0".equals(mGoodsInfoData.getPoint())) {
                        Intent intent = new Intent(this, CreditsExchangeActivity.class);
                        intent.putExtra("goods_details", mGoodsInfoData);
                        // Exchange and purchase share request code 30; onActivityResult only looks
                        // at the result code.
                        startActivityForResult(intent, 30);
                    } else
                        Toast.makeText(this, "暂时无法兑换", Toast.LENGTH_SHORT).show();

                } else
                    tipDialog();
                break;
            case R.id.to_panic_buying://购买
                if (isSucc) {
                    Toast.makeText(this, "数据加载中，请稍后", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (application.sp.getBoolean("LOGIN_STATUS", false)) {
                    addShoppingCart();
                } else
                    tipDialog();
                break;
            default:
                break;
        }
    }

    //商品规格
    private void setData() {
        // Clears the previous text first so repeated calls do not stack old options.
        textStyle.setLength(0);
        for (SpecObejct m : mSpecObejct) {
            List<SpecObejctOption> mSpecObejctOption = m.getOption();
            for (SpecObejctOption sp : mSpecObejctOption) {
                // Only options whose product id is the string "0" are collected; for a spec named
                // Color with such an option Red the buffer gets "Color:Red  ", two spaces apart
                // from the next entry.
                if ("0".equals(sp.getProduct_id())) {
                    textStyle.append(m.getSpec_name() + ":" + sp.getSpec_value() + "  ");
                }
            }

        }
    }


    private void addView(SpecObejct selectStyle) {
        // One row per spec: its name above a grid of its options, appended to whatever container
        // linearLayout points at now.
        View view = LayoutInflater.from(this).inflate(R.layout.item_select_style_recelerview, null);
        GridView gvGridview = (GridView) view.findViewById(R.id.gv_gridview);
        // The grid is kept from taking focus in normal or touch mode.
        gvGridview.setFocusable(false);
        gvGridview.setFocusableInTouchMode(false);
        TextView tvStyleName = (TextView) view.findViewById(R.id.tv_style_name);
        tvStyleName.setText(selectStyle.getSpec_name());
        RcvSelectStyleAdapter adapter = new RcvSelectStyleAdapter(this, selectStyle.getOption());
        gvGridview.setAdapter(adapter);
        // Taps on an option come back to onClick(SpecObejctOption), which reloads the detail for
        // that option.
        adapter.setImgClickListener(this);
        linearLayout.addView(view);
    }

    private void getGoodsDetail(String product_id) {
        // Request parameters live in a static map on SendAPIRequestUtils, so the map is prepared
        // and filled right before each call.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_new_goods_detail");
        SendAPIRequestUtils.params.put("product_id", product_id);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String rsp = jsonObject.getString("rsp");
                    // Any "rsp" other than "succ" gets the request-failed toast; a body without
                    // "rsp" or not valid JSON throws JSONException, which is only printed and
                    // leaves the loading dialog up.
                    if ("succ".equals(rsp)) {
                        mGoodsInfoObject = HttpUtil.getPerson(s, GoodsInfoObject.class);
                        mGoodsInfoData = mGoodsInfoObject.getData();
                        GoodsContext = mGoodsInfoData.getGoods_context();
                        sellNumber.setText("月销" + mGoodsInfoData.getGoods_nums() + "笔");
                        mScore.setText(mGoodsInfoData.getAvg_num() + "分");
                        commentNumber.setText(mGoodsInfoData.getTotal_point_nums() + "人评价");
                        commodityBrief.setText(mGoodsInfoData.getBrief());
                        // For example a point of "0" shows the no-points label, while "120" is
                        // shown as is.
                        if ("0".equals(mGoodsInfoData.getPoint())) {
                            integral.setText("暂无");
                        } else integral.setText(mGoodsInfoData.getPoint());
                        shopPrice.setText("￥" + mGoodsInfoData.getPrice());
                        storePrice.setText("￥" + mGoodsInfoData.getMktprice());
                        title.setText(mGoodsInfoData.getTitle());
                        sharedText = mGoodsInfoData.getTitle();
                        // The response's goods id wins over the one taken from the intent extra.
                        goodsId = mGoodsInfoData.getGoods_id();
                        mSpecObejct = mGoodsInfoData.getSpec();
                        // With no specs the spec row is hidden, so the popup, which needs a
                        // non-null spec list, cannot be opened.
                        if (mSpecObejct == null || mSpecObejct.size() == 0)
                            mRl.setVisibility(View.GONE);
                        else {
                            // Before the popup exists this is the container in the page layout;
                            // after initPopwindowView it is the popup's container, so later
                            // reloads rebuild the popup's option grids after removing the old
                            // rows.
                            if (linearLayout != null) {
                                linearLayout.removeAllViews();
                                for (SpecObejct selectStyle : mSpecObejct) {
                                    addView(selectStyle);
                                }
                            }
                            mRl.setVisibility(View.VISIBLE);
                        }
                        // Runs only on the first successful load; later loads refresh the text and
                        // spec views but keep the slider, rating and tabs of the first product.
                        if (isSucc) {
                            initRotationWidget();
                            //设置商品评分
                            ratingBar.setRating(Float.valueOf(mGoodsInfoData.getAvg_num()));

                            fragments.add(new CarProductIntroFragment());
                            fragments.add(new CarUserCommentFragment());
                            if (CarWashDetailsActivity.this != null) {
                                tabAdapter = new FragmentTabAdapter(CarWashDetailsActivity.this, fragments, R.id.fragment_content, mRadioGroup);
                                isSucc = false;
                            }
                        }

                    } else {
                        Toast.makeText(CarWashDetailsActivity.this, getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
                    }
                    // Both the success and the failure response paths close the loading dialog.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                Toast.makeText(CarWashDetailsActivity.this, getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 4 from the exchange or order screen closes this page too.
        if (4 == resultCode) {
            finish();
        }
    }

    private void getPopupWindow() {
        // The first call creates the popup, which also shows it; later calls only dismiss it and
        // leave showing it again to the caller.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    protected void initPopuptWindow() {
        // 获取规格选择布局的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.style_select_model, null, false);
        initPopwindowView(popupWindow_view);
        // 创建PopupWindow实例,宽度和高度
        popupWindow = new PopupWindow(popupWindow_view, FrameLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当popupWindow消失时，恢复其为原来的颜色
                CarWashDetailsActivity.backgroundAlpha(CarWashDetailsActivity.this, 1f);
            }
        });
        // Anchored at the bottom centre of the R.id.ll view of this activity.
        popupWindow.showAtLocation((View) findViewById(R.id.ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initPopwindowView(View view) {
        // Repoints the shared field from the page container to the popup container, so addView and
        // later reloads fill the popup.
        linearLayout = (LinearLayout) view.findViewById(R.id.linear_select_style);
        Button btConfirm = (Button) view.findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
        for (SpecObejct selectStyle : mSpecObejct) {
            addView(selectStyle);
        }
    }

    /**
     * 添加黑色半透明背景
     *
     * @param activity 启动这个popupwindow的activity
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        // Lowers the opacity of the whole activity window: 0.4 dims it while the popup is open and
        // 1 restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * 提示登录
     */
    private void tipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("登录提示");
        builder.setMessage("请登录后购买商品");
        // The button labelled to confirm opens the login screen; the other one only closes the
        // dialog.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(CarWashDetailsActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto scroll is restarted on every resume; the slides themselves are added only once, by
        // initRotationWidget.
        mInfiniteIndicatorLayout.startAutoScroll();
    }

    /**
     * 添加购物车
     */
    private void addShoppingCart() {
        dialog = ProgressDialogUtils.createLoadingDialog(this, "正在处理");
        dialog.show();
        // Missing login data is sent as an empty token and member id 0.
        String accesstoken = sp.getString("accesstoken", "");
        member_id = sp.getInt("memberid", 0);
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.add_cart");
        SendAPIRequestUtils.params.put("member_id", member_id);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        SendAPIRequestUtils.params.put("goods_id", goodsId);
        // The product id comes from the last loaded detail, so a spec option picked in the popup
        // is the one added to the cart.
        SendAPIRequestUtils.params.put("product_id", mGoodsInfoData.getProduct_id());
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String rsp = jsonObject.getString("rsp");
                    Log.e("xxxxxxx", s);
                    if ("succ".equals(rsp)) {
                        // Only a successful add opens the order screen, passing the same detail
                        // object as the exchange flow.
                        intent = new Intent(CarWashDetailsActivity.this, SubmitOrderActivity.class);
                        intent.putExtra("goods_details", mGoodsInfoData);
                        startActivityForResult(intent, 30);
                    } else {
                        Toast.makeText(CarWashDetailsActivity.this, getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                Toast.makeText(CarWashDetailsActivity.this, getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }
        });
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }


    @Override
    public void onClick(SpecObejctOption style) {
        // Loads the option's product in place without showing the loading dialog; the share link
        // and productId stay unchanged.
        String newProId = style.getProduct_id();
        getGoodsDetail(newProId);
    }

    private void initRotationWidget() {
        images = mGoodsInfoData.getImage();
        if (images != null && images.size() != 0) {
            for (int i = 0; i < images.size(); i++) {
                DefaultSliderView textSliderView = new DefaultSliderView(this);
                textSliderView.image(images.get(i))
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);
                // Each slide keeps its zero-based index as a string under "extra", for example "2"
                // for the third image.
                textSliderView.getBundle().putString("extra", "" + i);
                mInfiniteIndicatorLayout.addSlider(textSliderView);
            }
            // Indicator placement and auto scroll are set only when there is at least one image.
            mInfiniteIndicatorLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
            mInfiniteIndicatorLayout.startAutoScroll();
        }
    }
}
