/*
 * Shows markets as grid tiles using its own Item copies for both display and taps. In "favourit"
 * mode the Item's logo is decoded as a local file path; in any other mode ImageLoader loads it as
 * a URL. A tile shows the "new" marker when its flag is "1". A tap sets Vars.marketId from the
 * Item's id and finds Vars.selectId by searching Vars.selectedList() for that market_id, then
 * opens DetailsActivity. No try surrounds the binding, so exceptions reach the caller.
 */
package com.jalmetra.flcsv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.lazylist.ImageLoader;
import com.jalmetra.shopperSurprises.DetailsActivity;
import com.jalmetra.shopperSurprises.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridMyAdapter1 extends BaseAdapter {
	
    private Activity activity;
    private LayoutInflater inflater;
    private List<Item> items = new ArrayList<Item>();
    private ArrayList<HashMap<String, String>> data = new ArrayList <HashMap<String, String>>();
    public ImageLoader imageLoader;

    public GridMyAdapter1(Activity activity, ArrayList<HashMap<String, String>> data) {
    	
        this.activity = activity;
        this.data = data;
        imageLoader = new ImageLoader(activity.getApplicationContext());
        inflater = LayoutInflater.from(activity);
        for (int i = 0; i < data.size(); i++) {
    		
    		// The copy is made once, so later changes to data do not show. A market_id that is not
    		// an int throws NumberFormatException and ends construction.
    		items.add(new Item(data.get(i).get("name").toString(),data.get(i).get("logo_mobile").toString(),data.get(i).get("flag").toString(),Integer.parseInt(data.get(i).get("market_id").toString())));
    	}
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the market id, not the position.
        return items.get(position).id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.row_grid, null);

            holder=new ViewHolder();
            
            // The children are kept in keyed tags, separate from the holder in the plain tag, and
            // the holder is refilled from them on each bind.
            v.setTag(R.id.image, v.findViewById(R.id.image));
            v.setTag(R.id.adImgNew, v.findViewById(R.id.adImgNew));
            v.setTag(R.id.text, v.findViewById(R.id.text));

            v.setTag(holder);

        }else{
            holder = (ViewHolder) v.getTag();
        }
        
        holder.picture = (ImageView) v.getTag(R.id.image);
		holder.imgNew = (ImageView) v.getTag(R.id.adImgNew);
        holder.name = (TextView) v.getTag(R.id.text);

        // The style sets its own text color, so the white must be applied after it.
        holder.name.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        holder.name.setTextColor(Color.parseColor("#FFFFFF"));

        final Item item = (Item) getItem(position);

        holder.name.setText(item.name);

        // This URL load is requested for every row before the mode is checked below.
        imageLoader.DisplayImage(item.logo.replace(" ", "%20"), holder.picture);
        
        
        // In "favourit" mode, logo is a local file path, decoded on the UI thread and set as
        // the picture.
        if(Vars.listid.equals("favourit")){
       	 holder.name.setText(item.name);
       	 File imgFile = new  File(item.logo);
    	 Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
    	 holder.picture.setImageBitmap(bmp);
    	 if(item.flag.equals("1")){
             holder.imgNew.setVisibility(View.VISIBLE);
         }else{
             holder.imgNew.setVisibility(View.GONE);
         }
       }else{
           holder.name.setText(item.name);
           imageLoader.DisplayImage(item.logo.replace(" ", "%20"), holder.picture);
           if(item.flag.equals("1")){
               holder.imgNew.setVisibility(View.VISIBLE);
           }else{
               holder.imgNew.setVisibility(View.GONE);
           }
       }
        
       holder.picture.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				// The item id is turned back into a string, for example 42 becomes "42". selectId is
				// the market's place in the global list of Vars.listid, which the details read.
				Vars.marketId=item.id+"";
				ArrayList<HashMap<String, String>> list = Vars.selectedList();
				// The loop does not stop at a match, so the last match wins. For ids "7", "9",
				// "7", tapping 7 gives selectId 2. With no match, selectId keeps its earlier
				// value.
				for (int j = 0; j < list.size(); j++) {
					if (Vars.marketId.equals(list.get(j).get("market_id"))) {
						Vars.selectId = j;
					}
				}
				// DetailsActivity is opened whatever Vars.listid holds, "category" included.
				Intent detailsIntent= new Intent(activity, DetailsActivity.class);
				activity.startActivity(detailsIntent);
			
			
		}
	});
      

        return v;
    }

    private class Item {
        final String  name;        
        final String logo;
        final int id;
        final String flag;
        Item(String name,String logo, String flag, int id) {
            this.name = name;            
            this.logo = logo;
            this.id = id;
            this.flag=flag;
        }
    }

    static class ViewHolder {
        ImageView picture;
        ImageView imgNew;
        TextView name;
    }
}
