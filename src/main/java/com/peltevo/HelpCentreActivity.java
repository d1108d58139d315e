/*
 * Shows two help-centre article lists, one per article type, and opens a detail screen for a
 * tapped article. Loading is chained: findViews requests type 13. A successful, non-empty result
 * fills listZn and then requests type 15, which fills listSh. Tapping an item in either list opens
 * BusinessCActivity with that BusinessCollborateData passed under business_collaborate_info. The
 * item is taken from the same list that was given to that ListView's adapter.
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

public class HelpCentreActivity extends BaseActivity{
	
	private BusinessCollborateObject mBusinessCollborateObject;
	/**
	 * Articles of type 13, backing listZn; null until the first request succeeds.
	 */
	private List<BusinessCollborateData> mBusinessCollborateData;
	/**
	 * Articles of type 15, backing listSh; null until the second request succeeds.
	 */
	private List<BusinessCollborateData> nBusinessCollborateData;
	private ListView listZn;
	private ListView listSh;
	private ImageView close;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_help_centre);
		close = (ImageView) findViewById(R.id.close);
		listZn = (ListView) findViewById(R.id.list_zn);
		listSh = (ListView) findViewById(R.id.list_sh);
		// Starts the chain; type 15 is requested only after type 13 succeeds with data.
		getBC(13);
	}
	
	@Override
	protected void init() {}
	
	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		listZn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes mBusinessCollborateData, the list handed to listZn's adapter.
				BusinessCollborateData bcd = mBusinessCollborateData.get(position);
				Intent intent = new Intent(HelpCentreActivity.this, BusinessCActivity.class);
				intent.putExtra("business_collaborate_info", bcd);
				startActivity(intent);
			}
		});
		listSh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same lookup as listZn, but against nBusinessCollborateData, the list behind
				// listSh.
				BusinessCollborateData bcd = nBusinessCollborateData.get(position);
				Intent intent = new Intent(HelpCentreActivity.this, BusinessCActivity.class);
				intent.putExtra("business_collaborate_info", bcd);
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
	
	/**
	 * Fetches the article list for type id and routes it by id: 13 goes to listZn, and any other
	 * id goes to listSh.
	 */
	private void getBC(final int id) {
		
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.article.get_list");
		SendAPIRequestUtils.params.put("type_id", id);
		HttpUtil.get(SendAPIRequestUtils.apiService, 
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), 
				new BaseJsonHttpResponseHandler<Object>() {
			
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					String rsp = jsonObject.getString("rsp");
					if("succ".equals(rsp)){
						// Both requests reuse this parsed-object field, so once the chain finishes
						// it holds the type-15 result.
						mBusinessCollborateObject = HttpUtil.getPerson(rawJsonResponse, BusinessCollborateObject.class);
						if(id == 13){
							mBusinessCollborateData = mBusinessCollborateObject.getData();
							// A null or empty type-13 list returns here, before getBC(15), so
							// listSh is never loaded either.
							if(mBusinessCollborateData == null || mBusinessCollborateData.size() ==0) return;
							BusinessCollborateAdapter adapter = new BusinessCollborateAdapter(HelpCentreActivity.this, 
									mBusinessCollborateData);
							listZn.setAdapter(adapter);
							// Example: getBC(13) succeeds with three articles, listZn's adapter
							// gets all three, then this call loads type 15 and takes the else
							// branch.
							getBC(15);
						}else {
							nBusinessCollborateData = mBusinessCollborateObject.getData();
							if(nBusinessCollborateData == null || nBusinessCollborateData.size() ==0) return;
							BusinessCollborateAdapter adapter = new BusinessCollborateAdapter(HelpCentreActivity.this, 
									nBusinessCollborateData);
							listSh.setAdapter(adapter);
						}						
					}else {
						// Any rsp other than succ only shows a toast; neither list is changed.
						toast(getResources().getString(R.string.network_request_failed));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object response) {
				toast();
			}
		});
		
	}
	
}
