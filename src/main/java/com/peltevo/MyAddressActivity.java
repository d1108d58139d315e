/*
 * Shows the member's saved shipping addresses, with the default address in a separate header block
 * above a list of the others. setListeners wires clicks and calls getAddress, which shows a
 * loading dialog and fetches all addresses. It fills the header from each entry flagged as default
 * and hands the rest to a MyAddressAdapter. Default entries are kept in nAddressListData and the
 * others in mAddressListData, so the header click and the list click read different lists. Adding,
 * editing or deleting happens in child activities opened for result, and onActivityResult reacts
 * to their result codes by calling getAddress again.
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
import android.widget.Toast;

import com.peltevo.adapter.MyAddressAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.AddressListData;
import com.peltevo.bean.AddressListObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity {
	private ListView addressList;
	private ImageView closeMyAddress;
	private Button addNewAddress;
	/**
	 * Request codes for the add screen (1) and the edit screen (2); onActivityResult branches only
	 * on result codes, so these are passed on but never compared.
	 */
	private int REQUEST_NEWADDRESS_CODE = 1; 
	private List<AddressListData> mAddressListData = new ArrayList<AddressListData>();
	private ArrayList<AddressListData> nAddressListData = new ArrayList<AddressListData>();
	private AddressListObject mAddressListObject;
	private MyAddressAdapter adapter;
	private TextView noData;
	private Dialog dialog;
	private TextView mConsigneePhoneNumber;
	private TextView mAddress;
	private LinearLayout defaultAddressItem;
	private TextView defaultAddressText;
	private TextView othersAddress;
	private LinearLayout displayLl;
	private int REQUEST_UPDATE_CODE = 2; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_my_address);
		addressList = (ListView) findViewById(R.id.my_address_list);
		closeMyAddress = (ImageView) findViewById(R.id.close_my_address);
		addNewAddress = (Button) findViewById(R.id.add_new_address);
		noData = (TextView) findViewById(R.id.no_data);
		displayLl = (LinearLayout) findViewById(R.id.ll);
		defaultAddressItem = (LinearLayout) findViewById(R.id.default_address_item);
		defaultAddressText = (TextView) findViewById(R.id.default_address_text);
		mConsigneePhoneNumber = (TextView) findViewById(R.id.consignee_phonenumber);
		mAddress = (TextView) findViewById(R.id.address);
		othersAddress = (TextView) findViewById(R.id.Others_address);
	}
	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {		
		addNewAddress.setOnClickListener(this);
		closeMyAddress.setOnClickListener(this);
		defaultAddressItem.setOnClickListener(this);
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyAddressActivity.this,AddressInfoActivity.class);
				// The list position indexes mAddressListData directly, which after a load holds
				// only the non-default addresses the adapter shows.
				intent.putExtra("address_info", mAddressListData.get(position));
				startActivityForResult(intent, REQUEST_UPDATE_CODE);
			}
		});
		getAddress();		
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close_my_address:
			finish();
			break;
		case R.id.default_address_item:
			// Every entry flagged "true" opens its own edit screen; nAddressListData holds only
			// such entries, so with one default this opens exactly one.
			for (AddressListData a : nAddressListData) {
				if("true".equals(a.getIs_default())){
					Intent intent = new Intent(MyAddressActivity.this,AddressInfoActivity.class);
					intent.putExtra("address_info", a);
					startActivityForResult(intent, REQUEST_UPDATE_CODE);
				}
			}
			break;
		case R.id.add_new_address:
			Intent intent2 = new Intent(MyAddressActivity.this,AddNewAddressActivity.class);
			startActivityForResult(intent2, REQUEST_NEWADDRESS_CODE);
			break;
		default:
			break;
		}

	}
	
	
	private void getAddress(){
		// A new dialog is created and shown on each call; every path in the callbacks below
		// (success, "rsp" not "succ", JSONException and network failure) dismisses it.
		dialog = ProgressDialogUtils.createLoadingDialog(MyAddressActivity.this, getResources().getString(R.string.get_data));
		dialog.show();
		// Member id and token are read from shared preferences on each call, defaulting to 0 and
		// an empty string.
		int member_id = application.sp.getInt("memberid", 0);
		String accesstoken = application.sp.getString("accesstoken", "");
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_address");
		SendAPIRequestUtils.params.put("member_id",member_id);
		SendAPIRequestUtils.params.put("accesstoken",accesstoken);
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response, Object parseResponse) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String rsp = jsonObject.getString("rsp");
					if("succ".equals(rsp)){
						mAddressListObject = HttpUtil.getPerson(response, AddressListObject.class);
						// Both lists are cleared together so the header and the list cannot show
						// stale entries from an earlier load. The adapter that shows
						// mAddressListData is told of the clearing.
						if(mAddressListData != null && mAddressListData.size() != 0){
							mAddressListData.clear();
							nAddressListData.clear();
							if(adapter != null) adapter.notifyDataSetChanged();
						}
						// The field is replaced by the response's list, so the list cleared above
						// is no longer the one this screen fills.
						mAddressListData = mAddressListObject.getData();
						if(mAddressListData == null || mAddressListData.size() == 0){
							noData.setVisibility(View.VISIBLE);
							displayLl.setVisibility(View.GONE);
							
						}else{
							displayLl.setVisibility(View.VISIBLE);
							noData.setVisibility(View.GONE);
							// A fresh list collects the default entries of this load; it is what
							// the header click iterates.
							nAddressListData = new ArrayList<AddressListData>();
							// defaultAddressText is shown whenever any address exists, while
							// defaultAddressItem is only made visible once a default entry is
							// found; nothing in this method hides that item again.
							defaultAddressText.setVisibility(View.VISIBLE);
							for (int j=0;j < mAddressListData.size();j++){
								if("true".equals(mAddressListData.get(j).getIs_default())){
									AddressListData m = mAddressListData.get(j);
									// ship_area is expected to hold at least three colon-separated
									// parts; slashes become spaces and the middle part is shown.
									// For example "a:b/c:d" becomes "a:b c:d", the tokens are "a",
									// "b c" and "d", and "b c" is shown before the street address.
									// With fewer parts nextToken throws NoSuchElementException, a
									// runtime exception outside the JSONException catch below.
									String ship_area = m.getShip_area().replaceAll("/", " ");
									StringTokenizer tokenizer=new StringTokenizer(ship_area,":");
										tokenizer.nextToken();
										ship_area=tokenizer.nextToken();
										tokenizer.nextToken();
									mAddress.setText(ship_area + " " + m.getShip_addr());
									// If several entries are flagged default, each overwrites
									// these texts, so the header shows the last one while all of
									// them are added to nAddressListData.
									mConsigneePhoneNumber.setText(m.getShip_name()+","+m.getShip_mobile());
									defaultAddressItem.setVisibility(View.VISIBLE);
									nAddressListData.add(mAddressListData.get(j));				
								}
							}
							// The default entries are the same objects that were added to
							// nAddressListData, so removeAll takes them out of mAddressListData
							// and the list adapter shows only the others.
							mAddressListData.removeAll(nAddressListData);
							if(mAddressListData == null || mAddressListData.size() == 0){
								// With no other addresses the label is hidden but keeps its space,
								// and no new adapter is set on the ListView.
								othersAddress.setVisibility(View.INVISIBLE);
							}else{								
								othersAddress.setVisibility(View.VISIBLE);
								adapter = new MyAddressAdapter(MyAddressActivity.this, mAddressListData);
								addressList.setAdapter(adapter);
							}
						}
						dialog.dismiss();
					}else{
						toast(getResources().getString(R.string.network_request_failed));
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toast();
					dialog.dismiss();
				}
		}
		@Override
		protected Object parseResponse(String responseBody, boolean isFailure)
				throws Throwable {
			return null;
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse,
				Object parseResponse) {
			// A transport failure shows the no-connection message rather than the request-failed
			// one used when "rsp" is not "succ".
			Toast.makeText(MyAddressActivity.this, getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
		// Results are matched on resultCode alone. 16 shows an added toast before reloading, 17
		// and 23 just reload, and 24 handles a deletion. Any other code, including RESULT_CANCELED
		// (0), leaves the screen as it is.
		if (resultCode==16) {
			Toast.makeText(MyAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
			getAddress();
		}else if(resultCode==17){
			getAddress();
		}else if(resultCode==23){
			getAddress();
		}else if(resultCode==24){
			Toast.makeText(MyAddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			// Only the deletion result reads data, and it needs an "address_info" extra; if that
			// address was the default, the header is hidden here because getAddress never hides it
			// itself.
			AddressListData deletedAddress =(AddressListData)data.getSerializableExtra("address_info");
			if("true".equals(deletedAddress.getIs_default())){
				defaultAddressItem.setVisibility(View.GONE);
			}
			getAddress();
		}
	}	

}
