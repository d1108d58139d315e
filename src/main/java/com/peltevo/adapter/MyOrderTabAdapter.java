/*
 * Keeps a TabHost and a ViewPager on the same index. addTab adds a tab with an empty placeholder
 * content and records the fragment class for that page, and getItem builds the page's fragment
 * from that class by name. Choosing a tab moves the pager and selecting a page selects the tab, so
 * tab order must match list order. The constructor wires both listeners and installs itself as the
 * pager's adapter, so tabs are added after construction.
 */
package com.peltevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义MyOrderTabAdapter
 */
public class MyOrderTabAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,ViewPager.OnPageChangeListener{
	
	private List<Tabinfo> list=new ArrayList<Tabinfo>();
	private TabHost tabhost;
	private ViewPager view;
	private FragmentActivity context;
	private FragmentManager manager;
	
	public MyOrderTabAdapter(FragmentActivity activity,TabHost tabhost,ViewPager view) {
		super(activity.getSupportFragmentManager());
		this.context=activity;
		this.tabhost=tabhost;
		this.view=view;
		manager=activity.getSupportFragmentManager();
		view.setOnPageChangeListener(this);
		tabhost.setOnTabChangedListener(this);
		view.setAdapter(this);
	}
	
	public void addTab(TabHost.TabSpec tabSpec,Class<?> clazz){
		// The zero-size view only satisfies TabHost; the visible content comes from the pager.
		tabSpec.setContent(new MyTabContent());
		tabhost.addTab(tabSpec);
		list.add(new Tabinfo(tabSpec.getTag(), clazz));
		// Lets the pager see the new page count.
		notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		Tabinfo tabinfo=list.get(position);
		// Needs a fragment class with a public no-argument constructor.
		return Fragment.instantiate(context, tabinfo.clazz.getName());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 自定义TabContent工厂类
	 * 
	 * */
	class MyTabContent implements TabHost.TabContentFactory{

		@Override
		public View createTabContent(String tag) {
			View view=new View(context);
			view.setMinimumWidth(0);
			view.setMinimumHeight(0);
			return view;
		}
		
	}
	/**
	 * 自定义Tabinfo类
	 */
	class Tabinfo{
		/**
		 * Only clazz is read; tab keeps the spec's tag.
		 */
		private String tab;
		private Class<?> clazz;
		
		public Tabinfo(String tab,Class<?> clazz) {
			this.tab=tab;
			this.clazz=clazz;
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		view.setCurrentItem(tabhost.getCurrentTab());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		tabhost.setCurrentTab(position);
	}
}
