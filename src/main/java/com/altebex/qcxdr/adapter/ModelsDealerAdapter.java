/*
 * Backs the dealer list for a car model's price quote, filling each row with the dealer's company
 * name, its price followed by C.WAN, its address and a phone icon. It holds the full list and an
 * optional subset for one city. When the subset is non-empty, getCount, getItem and getView all
 * read it; otherwise they read the full list. updateDealerList rebuilds the subset from the full
 * list, so dealers added later through addDatas or setDatas reach the subset only after
 * updateDealerList is called again.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Dealer;
import com.altebex.qcxdr.utils.C;
import com.altebex.qcxdr.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**车型报价对应的经销商的adapter
 * */
public class ModelsDealerAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private List<Dealer> mDealerList = null;
	/**
	 * Dealers of mDealerList whose CityID matches the last filter. A null or empty subset means no
	 * filter is in effect.
	 */
	private List<Dealer> mCityDealerList = null;
	
	public ModelsDealerAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Example: 10 dealers, 3 of them in the chosen city, gives 3. A city with no dealers
		// leaves the subset empty, so all 10 are counted again.
		if (mCityDealerList == null ||  mCityDealerList.isEmpty()) {
			if (mDealerList != null) {
				return mDealerList.size();
			}
		} else {
			if (mCityDealerList != null) {
				return mCityDealerList.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		Dealer dealer = null;
		// Chooses the list by the same rule as getCount, so each position maps to the row that was
		// counted.
		if (mCityDealerList == null ||  mCityDealerList.isEmpty()) {
			if (mDealerList != null) {
				dealer = mDealerList.get(position);
			}
		} else {
			if (mCityDealerList != null) {
				dealer = mCityDealerList.get(position);
			}
		}
		return dealer;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.activity_dealer_list_page, null);
		}
		final Dealer dealer;
		// Uses the same list choice as getCount, so position falls within the chosen list.
		if (mCityDealerList == null ||  mCityDealerList.isEmpty()) {
			dealer = mDealerList.get(position);
		} else {
			dealer = mCityDealerList.get(position);
		}
		TextView dealerName = (TextView) convertView.findViewById(R.id.dealer_name);
		dealerName.setText(dealer.CompanyName);
		
		TextView dealerPrice = (TextView) convertView.findViewById(R.id.dealer_price);
		// A Price of 12.5 is shown as "12.5" followed by the C.WAN text.
		String price = dealer.Price + C.WAN;
		dealerPrice.setText(price);
		
		TextView dealerAddress = (TextView) convertView.findViewById(R.id.dealer_address);
		dealerAddress.setText("地址: " + dealer.CompanyAddress);
		
		ImageView telImageView = (ImageView) convertView.findViewById(R.id.dealer_phone);
		String telPhone = dealer.getPhone();
		// Both branches set the visibility, so a recycled row never keeps the previous dealer's
		// icon state. INVISIBLE keeps the icon's space in the row.
		if (StringUtils.isNull(telPhone)) {
			telImageView.setVisibility(View.INVISIBLE);
		} else {
			telImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	
	/**
	 * Reuses one subset list and refills it from mDealerList. With filterCity 5, only dealers
	 * whose CityID is 5 are kept. A filterCity of 0 or below leaves the subset empty, which
	 * switches the adapter back to the full list.
	 */
	public void updateDealerList(final int filterCity) {
		if (mCityDealerList == null) {
			mCityDealerList = new ArrayList<Dealer>();
		} else {
			mCityDealerList.clear();
		}

		if (filterCity <= 0) {
			mCityDealerList.clear();
		} else if (mDealerList != null) {
			for (Dealer dealer : mDealerList) {
				if (dealer.CityID == filterCity) {
					mCityDealerList.add(dealer);
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**添加数据源
	 * */
	public void addDatas(List<Dealer> mDealerList) {
		// The first call adopts the caller's list object itself. Later calls append into that same
		// object, so the caller's original list grows too.
		if (this.mDealerList == null) {
			setDatas(mDealerList);
		} else {
			this.mDealerList.addAll(mDealerList);
			notifyDataSetChanged();
		}
	}
	
	/**重置数据源
	 * */
	public void setDatas(List<Dealer> mDealerList) {
		this.mDealerList = mDealerList;
		notifyDataSetChanged();
	}
	
	/**清空数据源*/
	public void clearDatas() {
		// Because the held list is the caller's object, clearing it also empties the caller's
		// list. An already empty list is kept as it is and is not set to null.
		if (mDealerList != null &&  !mDealerList.isEmpty()) {
			mDealerList.clear();
			mDealerList = null;
		}
		if (mCityDealerList != null) {
			mCityDealerList.clear();
		}
	}
}
