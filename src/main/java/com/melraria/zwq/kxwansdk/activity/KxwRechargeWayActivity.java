/*
 * Lists four payment methods and returns the chosen one to the caller through setResult, under the
 * extra "data". Rows 0–2 share one layout and report their label through the list's item click
 * listener. The last row, labelled coinTag, uses a second layout. That layout reads the stored
 * coin balance and compares it with the "money" extra to decide whether the row can be picked.
 * When it can, the row returns coinTag through its own click listener.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值方式
 * */
public class KxwRechargeWayActivity extends KxwBaseActivity {

	private static final String UINFO = "uinfo";
	private ListView kxw_lvWay;
	private RelativeLayout kxw_rlItem;

	private ImageView kxw_ivBack;
	private TextView kxw_tvRecharge;
	private ImageView kxw_ivDelete;
	private List<String> data;
	private MyAdapter ma;
	/**
	 * Label of the last row, and also the value returned when that row is picked.
	 */
	private String coinTag = "OK币";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_kxw_recharge_way_port", "layout", getPackageName()));
		initView();
		initListener();
		// data is filled before the adapter is attached, so the first layout pass sees all four
		// rows; getCount reports 0 while data is null.
		initData();
		ma = new MyAdapter();
		kxw_lvWay.setAdapter(ma);
		kxw_lvWay.setDivider(null);
	}

	public void initView() {
		kxw_rlItem = (RelativeLayout)findViewById(getResources().getIdentifier("kxw_rl_item", "id", getPackageName()));
		kxw_lvWay = (ListView)findViewById(getResources().getIdentifier("kxw_lv_way", "id", getPackageName()));
		kxw_ivBack = (ImageView)findViewById(getResources().getIdentifier("kxw_iv_back", "id", getPackageName()));
		kxw_tvRecharge = (TextView)findViewById(getResources().getIdentifier("kxw_tv_recharge", "id", getPackageName()));
		kxw_ivDelete = (ImageView) findViewById(getResources().getIdentifier("kxw_iv_delete", "id", getPackageName()));
	}

	public void initListener() {
		kxw_ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		kxw_ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		kxw_lvWay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The coin row is tagged with a ViewHolder2, so this check lets only rows 0–2
				// through. An available coin row is handled by the listener set in getView.
				Object tag = view.getTag();
				// 余额不足时的OK币条目不可选
				if (!(tag instanceof MyAdapter.ViewHolder1)) {
					return;
				}
				MyAdapter.ViewHolder1 vh = (MyAdapter.ViewHolder1) tag;
				// The returned value is the row's displayed text, trimmed, for example "微信支付".
				way = vh.kxw_tvWay.getText().toString().trim();
				Intent data = new Intent();
				data.putExtra("data", way);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
	}

	private String way;
	private SharedPreferences sharedPreferences;
	private Map<String, String> map;

	public void initData() {
		data = new ArrayList<>();
		data.add("支付宝");
		data.add("网银");
		data.add("微信支付");
		data.add(coinTag);
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Positions 0–2 map to TYPE_1 and every later position to TYPE_2. ListView recycles a view
		 * only for a row of the same type, which keeps the holder casts in getView's recycle
		 * branch valid.
		 */
		private final int VIEW_TYPE = 2;
		private final int TYPE_1 = 0;
		private final int TYPE_2 = 1;
		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(KxwRechargeWayActivity.this);
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public int getItemViewType(int position) {
			switch (position) {
			case 0:
				return TYPE_1;
			case 1:
				return TYPE_1;
			case 2:
				return TYPE_1;
			default:
				return TYPE_2;
			}
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 vh1 = null;
			ViewHolder2 vh2 = null;
			int type = getItemViewType(position);
			// Holders, the balance check and the coin row listener are set up only when a view is
			// inflated. A recycled view keeps the state it had when it was built.
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					// The layout follows the current orientation; only landscape and portrait are
					// handled.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						convertView = inflater.inflate(
								getResources().getIdentifier("kxw_recharge_listview_item_land", "layout", getPackageName()), parent, false);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						convertView = inflater.inflate(
								getResources().getIdentifier("kxw_recharge_listview_item_port", "layout", getPackageName()), parent, false);
					}
					vh1 = new ViewHolder1();
					vh1.kxw_ivMoney = (ImageView) convertView.findViewById(getResources().getIdentifier("kxw_iv_money", "id", getPackageName()));
					vh1.kxw_tvWay = (TextView) convertView.findViewById(getResources().getIdentifier("kxw_tv_way", "id", getPackageName()));
					convertView.setTag(vh1);
					break;
				case TYPE_2:
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						convertView = inflater.inflate(
								getResources().getIdentifier("kxw_recharge_listview_item2_land", "layout", getPackageName()), parent, false);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						convertView = inflater.inflate(
								getResources().getIdentifier("kxw_recharge_listview_item2_port", "layout", getPackageName()), parent, false);
					}
					vh2 = new ViewHolder2();
					vh2.kxw_cbMoney = (CheckBox) convertView.findViewById(getResources().getIdentifier("kxw_cb_money", "id", getPackageName()));
					vh2.kxw_tvWay = (TextView) convertView.findViewById(getResources().getIdentifier("kxw_tv_way", "id", getPackageName()));
					vh2.kxw_tvYue = (TextView) convertView.findViewById(getResources().getIdentifier("kxw_tv_yue", "id", getPackageName()));
					vh2.kxw_tvYuan = (TextView) convertView.findViewById(getResources().getIdentifier("kxw_cb_mkxw_tv_yuanoney", "id", getPackageName()));
					vh2.kxw_tvBalance = (TextView) convertView.findViewById(getResources().getIdentifier("kxw_tv_balance", "id", getPackageName()));
					vh2.kxw_rlItem = (RelativeLayout) convertView.findViewById(getResources().getIdentifier("kxw_rl_item", "id", getPackageName()));
					map = new HashMap<>();
					sharedPreferences = getSharedPreferences(UINFO, Activity.MODE_PRIVATE);
					// The balance is read from "kxcoin" in the "uinfo" preferences and stored in
					// hundredths: "1250" is shown as 12.5. With no stored entries, the layout's
					// own text stays as the balance.
					map = (Map<String, String>) sharedPreferences.getAll();
					if (!map.isEmpty()) {
						String kxcoin = map.get("kxcoin");
						float coin = Float.parseFloat(kxcoin);
						vh2.kxw_tvBalance.setText(coin / 100 + "");
					}
					// The "money" extra is compared with the shown balance. With money "20" and
					// balance 12.5 the row stays unclickable and unchecked. With money "10" the
					// box is checked and the row gets its own listener.
					float money = Float.parseFloat(getIntent().getStringExtra("money"));
					float balance = Float.parseFloat(vh2.kxw_tvBalance.getText().toString().trim());
					if (money > balance) {
						vh2.kxw_rlItem.setClickable(false);
						vh2.kxw_cbMoney.setChecked(false);
						vh2.kxw_cbMoney.setClickable(false);
					} else {
						vh2.kxw_rlItem.setClickable(true);
						vh2.kxw_cbMoney.setChecked(true);
						// The checkbox never takes clicks; it only shows whether the coin option
						// is available.
						vh2.kxw_cbMoney.setClickable(false);
						vh2.kxw_rlItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent data = new Intent();
								data.putExtra("data", coinTag);
								setResult(Activity.RESULT_OK, data);
								finish();
							}
						});
					}
					convertView.setTag(vh2);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					vh1 = (ViewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					vh2 = (ViewHolder2) convertView.getTag();
					break;
				}
			}
			// Row text is set on every call, for new and recycled views alike.
			switch (type) {
			case TYPE_1:
				vh1.kxw_tvWay.setText(data.get(position));
				break;
			case TYPE_2:
				vh2.kxw_tvWay.setText(data.get(position));
				break;
			}
			return convertView;
		}

		/**
		 * Holder for plain rows; its type is also the marker the item click listener tests.
		 */
		class ViewHolder1 {
			TextView kxw_tvWay;
			ImageView kxw_ivMoney;
		}
		/**
		 * Holder for the coin row, kept on the view so a recycled view can get its label reset.
		 */
		class ViewHolder2 {
			TextView kxw_tvWay;
			TextView kxw_tvYue;
			TextView kxw_tvYuan;
			TextView kxw_tvBalance;
			RelativeLayout kxw_rlItem;
			CheckBox kxw_cbMoney;
		}
	}

}
