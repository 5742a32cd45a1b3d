/*
 * Backs a list of either top-up or consumption records, with the kind fixed at construction.
 * appendItems filters incoming items, keeping only those that carry the entry for that kind, then
 * notifies the list. getView reuses rows through a tag holder, fills time, channel or resource
 * name, and amount. It then picks a rounded background from the row's position in the list.
 */
package com.alrilio.boss.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.txboss.billing.entity.TopUpAndConsumeItem;
import com.alrilio.txboss.billing.entity.TxMoneyConsume;
import com.alrilio.txboss.billing.entity.TxMoneyFill;

import java.util.ArrayList;
import java.util.List;

public class TopUpAndConsumeRecordAdapter extends BaseAdapter {
	
	public static final int					TYPE_TOP_UP					= 0;
	public static final int					TYPE_CONSUME				= 1;

	private LayoutInflater					inflater;
	private IdLoader						idLoader;
	/**
	 * Read by both appendItems and getView; a value other than the two constants makes appendItems
	 * keep nothing.
	 */
	private int type;
	private List<TopUpAndConsumeItem>		list						= new ArrayList<TopUpAndConsumeItem>();
	
	public TopUpAndConsumeRecordAdapter(Context context,
			List<TopUpAndConsumeItem> list, int type) {
		super();
		this.type = type;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.idLoader = new IdLoader(context);
		// Accepts null, which leaves the adapter empty until appendItems is called later.
		appendItems(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TopUpAndConsumeItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;

		// Only a fresh row is inflated and gets a holder; a recycled row already carries its
		// holder as the tag.
		if (view == null) {
			view = inflater.inflate(idLoader
					.getLayout("txbossaccount_top_up_and_consume_records_list_item"), null);
			viewHolder = new ViewHolder();
			viewHolder.chargeChannel = (TextView) view
					.findViewById(idLoader.getId("chargeChannel"));
			viewHolder.chargeAmount = (TextView) view
					.findViewById(idLoader.getId("chargeAmount"));
			viewHolder.chargeTime = (TextView) view
					.findViewById(idLoader.getId("chargeTime"));
			view.setTag(viewHolder);
		}

		view.setVisibility(View.VISIBLE);
		viewHolder = (ViewHolder) view.getTag();

		TopUpAndConsumeItem item = getItem(position);
		if (null != item) {
			//充值时间
			viewHolder.chargeTime.setText(item.getCreateTime());
			
			//渠道和金额
			if (type == TYPE_TOP_UP) {
				// Not null-checked because appendItems keeps TYPE_TOP_UP items only when
				// getTxMoneyFill is non-null; the consume branch below relies on the same filter.
				TxMoneyFill txMoneyFill = item.getTxMoneyFill();
				//充值渠道
				viewHolder.chargeChannel.setText(item.getChannelType());
				//充值金额
				viewHolder.chargeAmount.setText(txMoneyFill.getChangeAmount() + "天行币");
			} else if (type == TYPE_CONSUME) {
				TxMoneyConsume txMoneyConsume = item.getTxMoneyConsume();
				//消费渠道
				viewHolder.chargeChannel.setText(item.getResourceName());
				//消费金额
				viewHolder.chargeAmount.setText(txMoneyConsume.getChangeAmount() + "天行币");
			}
		}
		
		setItemBackground(view, position);

		return view;
	}

	/**
	 * With 3 rows, position 0 gets the header shape, 1 the center and 2 the footer; a single row
	 * gets the full shape.
	 */
	private void setItemBackground(View view, int position) {
		if (getCount() == 1) {
			view.setBackgroundResource(idLoader
					.getDrawable("txbossaccount_round_rect_full_0"));
		} else if (position == 0) {
			view.setBackgroundResource(idLoader
					.getDrawable("txbossaccount_round_rect_header_0"));
		} else if (position == getCount() - 1) {
			view.setBackgroundResource(idLoader
					.getDrawable("txbossaccount_round_rect_footer_0"));
		} else {
			//center
			view.setBackgroundResource(idLoader
					.getDrawable("txbossaccount_round_rect_center_0"));
		}
	}

	public void appendItems(List<TopUpAndConsumeItem> list) {
		// Null or empty input returns without notifying.
		if (null == list || list.size() == 0) {
			return;
		}
		
		for (TopUpAndConsumeItem item : list) {
			if (null == item) {
				continue;
			}
			// Items lacking the entry for this adapter's type are dropped, so a mixed list yields
			// only the matching records.
			if (type == TYPE_TOP_UP && null != item.getTxMoneyFill()) {
				this.list.add(item);
			} else if (type == TYPE_CONSUME && null != item.getTxMoneyConsume()) {
				this.list.add(item);
			}
		}

		// Called once per batch, even when filtering kept none of the items.
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView	chargeChannel;
		TextView	chargeAmount;
		TextView	chargeTime;
	}

}
