/*
 * Screen that fetches a list of articles of one type from the API, shows them in a ListView, and
 * opens a detail screen for the row tapped. setListeners wires the close button and row clicks and
 * starts the request. The response callback stores the parsed list in a field and builds the
 * adapter from that same list. The row click handler reads that field, so both share the loaded
 * data.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltevo.adapter.BusinessCollborateAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.BusinessCollborateData;
import com.peltevo.bean.BusinessCollborateObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCollaborateActivity extends BaseActivity {

	private ImageView close;
	private ListView listBc;
	private BusinessCollborateObject mBusinessCollborateObject;
	private List<BusinessCollborateData> mBusinessCollborateData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_business_collaborate);
		close = (ImageView) findViewById(R.id.close);
		listBc = (ListView) findViewById(R.id.list_bc);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		// The request runs asynchronously, so the list stays empty until the success callback sets
		// the adapter.
		getBC();
		listBc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same list object that was handed to the adapter, so
				// rows and items line up one to one.
				BusinessCollborateData mBusinessCollborateData2 = mBusinessCollborateData
						.get(position);
				Intent intent = new Intent(BusinessCollaborateActivity.this,
						BusinessCActivity.class);
				// The key must match the one the detail screen reads; the object goes through the
				// Serializable or Parcelable overload of putExtra.
				intent.putExtra("business_collaborate_info",
						mBusinessCollborateData2);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}

	private void getBC() {
		SendAPIRequestUtils.getParams();
		// The method name and type_id select which article list the API returns.
		SendAPIRequestUtils.params.put("method", "b2c.article.get_list");
		SendAPIRequestUtils.params.put("type_id", 14);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils
				.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int i, Header[] headers, String s,
							Object o) {
						try {
							JSONObject json = new JSONObject(s);
							String state = json.getString("rsp");
							// Only an rsp value of "succ" counts as success; any other value shows
							// the network-failure toast. A body without rsp throws JSONException,
							// which is only logged.
							if ("succ".equals(state)) {
								mBusinessCollborateObject = HttpUtil
										.getPerson(s,
												BusinessCollborateObject.class);
								mBusinessCollborateData = mBusinessCollborateObject
										.getData();
								// On a null or empty list no adapter is set, so the ListView shows
								// nothing and no message appears.
								if (mBusinessCollborateData == null
										|| (mBusinessCollborateData.size() == 0))
									return;
								BusinessCollborateAdapter adapter = new BusinessCollborateAdapter(
										BusinessCollaborateActivity.this,
										mBusinessCollborateData);
								listBc.setAdapter(adapter);
							} else {
								toast(getResources().getString(
										R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							Throwable throwable, String s, Object o) {
						toast();
					}

					@Override
					protected Object parseResponse(String s, boolean b)
							throws Throwable {
						return null;
					}
				});
	}

}
