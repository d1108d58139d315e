/*
 * Shows one ordered item and posts a comment on it, made of text, four dimension ratings and an
 * optional anonymous flag. The intent carries a serializable CommentData and a position. findViews
 * picks that position's entry and the list of rating dimensions, and init fills in the product row
 * and the four dimension labels. sendComment then reads the rating bars, the text and the checkbox
 * into the shared SendAPIRequestUtils.params and makes one GET call. The page closes only when the
 * reply has rsp "succ" and a status that StringUtils.toBool accepts.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CommentData;
import com.peltevo.bean.CommentDataList;
import com.peltevo.bean.CommentGoodsMin;
import com.peltevo.utils.DisplayImageUtils;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法add_comments
 * 发送的参数
 *
 * member_id                  会员id
 * accesstoken                访问密钥
 * goods_id                   商品id
 * product_id                 货品id
 * goods_point                商品评分
 * comment                    评论
 * order_id                   订单号
 * hidden_name                隐藏名字（YES为匿名)
 */
public class CommodityCommentActivity extends BaseActivity {

    private ImageView ivClose, ivIcon;
    private EditText etComment; //评论
    private Button btSendComment; //发表评论
    private CheckBox cbComment; //匿名
    /**
     * ratingBar1 to ratingBar4 pair by index with tv1 to tv4 and with dimension entries 0 to 3.
     */
    private RatingBar ratingBar1, ratingBar2, ratingBar3, ratingBar4;
    private TextView tv1, tv2, tv3, tv4, tvCommodityTitle, tvCommodityNumber, tvCommodityPrice; //评论维度
    private Intent intent;
    private CommentData mCommentData;
    private CommentDataList mCommentDataList;
    /**
     * Must hold at least four entries: init and sendComment read indexes 0 to 3, and a shorter
     * list throws IndexOutOfBoundsException.
     */
    private List<CommentGoodsMin> mCommentGoodsMin;
    private Dialog dialog;
    private int position;

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_commodity_comment);
        intent = getIntent();
        // A missing extra yields null, and the next line would then throw.
        mCommentData = (CommentData) intent.getSerializableExtra("CommentData");
        position = intent.getIntExtra("position", 0);
        // position defaults to 0, the first item, and must lie inside the list.
        mCommentDataList = mCommentData.getList().get(position);
        mCommentGoodsMin = mCommentData.getComment_goods_type();
        ivClose = (ImageView) findViewById(R.id.iv_close);
        etComment = (EditText) findViewById(R.id.et_comment);
        btSendComment = (Button) findViewById(R.id.bt_send_comment);
        cbComment = (CheckBox) findViewById(R.id.cb_comment);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);

        tvCommodityTitle = (TextView) findViewById(R.id.commodity_title);
        tvCommodityNumber = (TextView) findViewById(R.id.commodity_number);
        tvCommodityPrice = (TextView) findViewById(R.id.commodity_price);

        ivIcon = (ImageView) findViewById(R.id.icon);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
        ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
        ratingBar4 = (RatingBar) findViewById(R.id.ratingBar4);
    }

    @Override
    protected void init() {
        tvCommodityTitle.setText(mCommentDataList.getProduct_name());
        tvCommodityNumber.setText(mCommentDataList.getNumber());
        tvCommodityPrice.setText(mCommentDataList.getPrice());
        // Without an image URL, the icon keeps whatever the layout shows.
        if (mCommentDataList.getImg() != null)
            ImageLoader.getInstance().displayImage(mCommentDataList.getImg(), ivIcon, DisplayImageUtils.imageOptions());
        tv1.setText(mCommentGoodsMin.get(0).getName());
        tv2.setText(mCommentGoodsMin.get(1).getName());
        tv3.setText(mCommentGoodsMin.get(2).getName());
        tv4.setText(mCommentGoodsMin.get(3).getName());
    }

    @Override
    protected void setListeners() {
        ivClose.setOnClickListener(this);
        btSendComment.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.bt_send_comment:
                sendComment();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the add_comments request from the stored member id and token, the chosen item's
     * goods, product and order ids, the text, and the ratings.
     */
    public void sendComment() {
        dialog = ProgressDialogUtils.createLoadingDialog(CommodityCommentActivity.this, getResources().getString(R.string.get_data));
        dialog.show();
        int memberid = application.sp.getInt("memberid", 0);
        String accesstoken = application.sp.getString("accesstoken", "");
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.add_comments");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        SendAPIRequestUtils.params.put("goods_id", mCommentDataList.getGoods_id());
        SendAPIRequestUtils.params.put("product_id", mCommentDataList.getProduct_id());
        SendAPIRequestUtils.params.put("order_id", mCommentDataList.getOrder_id());
        // When the box is unchecked, this method puts no hidden_name.
        if (cbComment.isChecked())
            SendAPIRequestUtils.params.put("hidden_name", "YES");

        SendAPIRequestUtils.params.put("comment", getEditTextStr(etComment));
        // 每个评分维度的type_id对应用户给出的星数
        Map<String, String> goodsPoint = new HashMap<>();
        // Keys are dimension type_ids. The int cast drops half-stars, so 3.5 is sent as "3". If
        // two dimensions share a type_id, only the later rating is kept.
        goodsPoint.put(mCommentGoodsMin.get(0).getType_id(), String.valueOf((int) ratingBar1.getRating()));
        goodsPoint.put(mCommentGoodsMin.get(1).getType_id(), String.valueOf((int) ratingBar2.getRating()));
        goodsPoint.put(mCommentGoodsMin.get(2).getType_id(), String.valueOf((int) ratingBar3.getRating()));
        goodsPoint.put(mCommentGoodsMin.get(3).getType_id(), String.valueOf((int) ratingBar4.getRating()));
        String pointJson = HttpUtil.simpleMapToJsonStr(goodsPoint);
        // Prepends "{" and drops the last character of pointJson. For pointJson of length 10, its
        // first 9 characters are kept. An empty pointJson would make substring(0, -1) throw.
        SendAPIRequestUtils.params.put("goods_point", "{" + pointJson.substring(0, pointJson.length() - 1));
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    String rsp = jsonObject.getString("rsp");
                    // When rsp is "succ" but status is false, nothing is shown and the page stays
                    // open.
                    if ("succ".equals(rsp)) {
                        jsonObject = jsonObject.getJSONObject("data");
                        String status = jsonObject.getString("status");
                        if (StringUtils.toBool(status)) {
                            Toast.makeText(CommodityCommentActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        // Any other rsp value gets the generic request-failed message.
                        Toast.makeText(CommodityCommentActivity.this, getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                // Transport failures get the no-connection message instead.
                Toast.makeText(CommodityCommentActivity.this, getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                // Returning null means o is always null; onSuccess parses the raw string s itself.
                return null;
            }
        });
    }
}
