/*
 * Binds a list of string maps to address rows, each showing the "address" value and up to three
 * contact numbers read from "contact1" to "contact3". Rows are recycled through a ViewHolder kept
 * as the view's tag. Every bind looks the child views up again, then resets text, visibility and
 * click listeners, so no state from an earlier row survives. Tapping a number builds an
 * ACTION_CALL intent with a "tel:" URI from that contact and starts it from the activity. getCount
 * is the list size, while getItem and getItemId both return the position itself.
 */
package com.jalmetra.flcsv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetra.shopperSurprises.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAddressAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so each constructor call replaces the inflater shared by every instance of this
	 * adapter.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> data;

	// Constructor
	public CustomAddressAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed, not the row's map, so callers must read the map from the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.adapter_address, null);

			holder = new ViewHolder();
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {
			// The lookups are redone on every bind, so the holder's fields always point at this
			// view's own children.
			holder.tvAddress = (TextView) view.findViewById(R.id.adtAddressTvAddress);
			holder.tvNo1 = (TextView) view.findViewById(R.id.adtAddressTvNo1);
			holder.tvNo2 = (TextView) view.findViewById(R.id.adtAddressTvNo2);
			holder.tvNo3 = (TextView) view.findViewById(R.id.adtAddressTvNo3);

			holder.tvAddress.setText(data.get(position).get("address").toString());

			// An empty contact hides its TextView and a filled one shows it again, as a recycled
			// row may come with it hidden. A missing key makes toString throw, and the outer catch
			// ends binding with the row only partly filled.
			if(data.get(position).get("contact1").toString().length()>0){
				holder.tvNo1.setText(data.get(position).get("contact1").toString());
				holder.tvNo1.setVisibility(View.VISIBLE);
			}else{
				holder.tvNo1.setVisibility(View.GONE);
			}

			if(data.get(position).get("contact2").toString().length()>0){
				holder.tvNo2.setText(data.get(position).get("contact2").toString());
				holder.tvNo2.setVisibility(View.VISIBLE);
			}else{
				holder.tvNo2.setVisibility(View.GONE);
			}

			if(data.get(position).get("contact3").toString().length()>0){
				holder.tvNo3.setText(data.get(position).get("contact3").toString());
				holder.tvNo3.setVisibility(View.VISIBLE);
			}else{
				holder.tvNo3.setVisibility(View.GONE);
			}

			// The listener reads the contact from data at click time through the captured
			// position, so a recycled row dials the number of the row it was last bound to. Any
			// exception from building or starting the intent is caught and dropped.
			holder.tvNo1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+ data.get(position).get("contact1").toString()));
						activity.startActivity(callIntent);
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});

			holder.tvNo2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+ data.get(position).get("contact2").toString()));
						activity.startActivity(callIntent);
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});

			holder.tvNo3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+ data.get(position).get("contact3").toString()));
						activity.startActivity(callIntent);
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});

		} catch (Exception e) {
			e.getMessage();
		}


		return view;
	}

	static class ViewHolder {
		LinearLayout llyParent;
		TextView tvAddress, tvNo1, tvNo2, tvNo3;
	}

	/**
	 * Shared by all rows; each click stores a new Intent here before starting it.
	 */
	private Intent callIntent;
}
