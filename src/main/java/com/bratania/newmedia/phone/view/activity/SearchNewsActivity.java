/*
 * Opens a search screen with an edit box and a list of fixed headline strings, and brings up the
 * soft keyboard. comment() looks up the two views, then initData wraps each string in a map under
 * "key", binds the maps through the inner Adapter and shows the keyboard for the edit box.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratania.android.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchNewsActivity extends BaseActivity {
	private ListView lstContent;// 内容列表
	private EditText editTxt;// 查询框

	private String[] testData;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "sreachnews_view"));
		// comment() must run first, because initData uses context, lstContent and editTxt.
		comment();
		initData();
	}

	/**
	 * 描述: 输入框显示
	 * 
	 * @param view
	 *            输入控件
	 */
	// 显示键盘
	private void showInput(View view) {
		// 设置软键盘为可见
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// The window is first set to show the keyboard; the input method service is then asked to
		// show it for the given view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * 描述: 控件的初始化
	 */
	private void comment() {
		// Sets context to this activity before the view lookups; the inner Adapter also uses this
		// field to inflate rows.
		context = SearchNewsActivity.this;
		lstContent = (ListView) findViewById(ResUtil.getViewId(context, "lstContent"));
		editTxt = (EditText) findViewById(ResUtil.getViewId(context, "editTxt"));
	}

	// 列表数据
	private ArrayList<HashMap<String, String>> list;

	/**
	 * 描述: 数据初始
	 */
	private void initData() {
		// 这里是测试数据
		testData = new String[] { "A1 今日要闻", "交警武警特警连查 渣土车违规 工地叫停", "A2 今日要闻", "交警武警特警连查 渣土车违规 工地叫停", "A3 今日要闻",
				"交警武警特警连查 渣土车违规 工地叫停", "A4 今日要闻", "交警武警特警连查 渣土车违规 工地叫停", "A5 今日要闻", "交警武警特警连查 渣土车违规 工地叫停", "A6 今日要闻",
				"交警武警特警连查 渣土车违规 工地叫停", "A7 今日要闻", "交警武警特警连查 渣土车违规 工地叫停", "A8 今日要闻", "交警武警特警连查 渣土车违规 工地叫停" };
		list = new ArrayList();
		// 把数据放入list集合
		for (int i = 0; i < testData.length; i++) {
			// One map per string, stored under "key", the only entry Adapter.getView reads.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", testData[i]);
			list.add(map);
		}
		// 适配列表控件，装入上述控件
		Adapter adapter = new Adapter(context, list, ResUtil.getLayoutId(context, "listcontent_item_view"),
				new String[] { "" }, new int[] { 0 });
		lstContent.setAdapter(adapter);
		// The keyboard is shown only after the list has its adapter.
		showInput(editTxt);
	}

	/**
	 * 描述: 自定义适配器
	 */
	class Adapter extends SimpleAdapter {

		private ArrayList<HashMap<String, String>> list;
		private int resource;

		public Adapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			// The cast requires callers to pass an ArrayList of HashMaps; any other List type
			// throws ClassCastException here.
			list = (ArrayList<HashMap<String, String>>) data;
			this.resource = resource;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, String> data = list.get(position);
			// Inflates a new row from the stored layout on each call and sets its text view to the
			// map's "key" value for this position.
			View view = LayoutInflater.from(context).inflate(resource, null);
			TextView txt_list_item = (TextView) view.findViewById(ResUtil.getViewId(context, "txt_list_item"));
			txt_list_item.setText(data.get("key"));
			return view;
		}
	}
}
