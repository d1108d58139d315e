/*
 * Builds the list over one shared commodities list and sends a single request when the view is
 * created. The answer replaces the list's contents in place, and notifyDataSetChanged redraws it,
 * so the adapter and the click handler always read the same list. A click passes the Serializable
 * item itself to the detail screen under the key "home_commodity_info".
 */
package com.peltevo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.peltevo.CarWashDetailsActivity;
import com.peltevo.R;
import com.peltevo.SearchStoreActivity;
import com.peltevo.bean.HomeCommodityData;
import com.peltevo.bean.HomeCommodityObject;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the shop's products. A tapped one opens in CarWashDetailsActivity; the title bar's
 * search opens the store search.
 */
public class HomeFragment extends Fragment {

    /**
     * Owned here and shared by reference with the adapter, so it is cleared and refilled rather
     * than replaced.
     */
    private List<HomeCommodityData> commodities = new ArrayList<HomeCommodityData>();
    private CommonAdapter<HomeCommodityData> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ListView homeList = (ListView) view.findViewById(R.id.home_list);
        // Each row shows the name, plus the price with a ￥ sign in front; for example, a price of
        // "25.00" shows as ￥25.00.
        adapter = new CommonAdapter<HomeCommodityData>(getActivity(), commodities, R.layout.item_home_commodity) {
            @Override
            public void convert(ViewHolder helper, HomeCommodityData item, long position) {
                ((TextView) helper.getView(R.id.home_commodity_name)).setText(item.getName());
                ((TextView) helper.getView(R.id.home_commodity_price)).setText("￥" + item.getPrice());
            }
        };
        homeList.setAdapter(adapter);
        homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), CarWashDetailsActivity.class);
                // No header is added to this list, so position indexes commodities directly.
                intent.putExtra("home_commodity_info", commodities.get(position));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchStoreActivity.class));
            }
        });
        getCommodities();
        return view;
    }

    private void getCommodities() {
        // getParams runs first. The method name is then added to the shared params map, which
        // getParameter turns into the request parameters.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_home_goods");
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                // Returns null because the parsed object is never used; onSuccess parses
                // rawJsonResponse itself.
                return null;
            }

            @Override
            public void onSuccess(int i, Header[] headers, String rawJsonResponse, Object o) {
                try {
                    // Any rsp other than "succ" shows the request-failed toast and leaves the list
                    // as it was. A body without rsp throws JSONException, which is only logged.
                    if ("succ".equals(new JSONObject(rawJsonResponse).getString("rsp"))) {
                        commodities.clear();
                        commodities.addAll(HttpUtil.getPerson(rawJsonResponse, HomeCommodityObject.class).getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                // A network or HTTP failure only shows a toast, with no retry, and the list keeps
                // its earlier rows.
                Toast.makeText(getActivity(), getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
