/*
 * Shows markets as grid tiles, each with a name, a logo and a "new" marker shown when flag is "1".
 * The constructor copies each map once into an Item holding name, logo_mobile, flag and the parsed
 * market_id. When Vars.listid is "favourit", the logo is decoded from a local file path taken from
 * Vars.arrtL_favourites_details at the same position; otherwise ImageLoader loads logo_mobile as a
 * URL. Tapping a picture records Vars.selectId and Vars.marketId from the global list that matches
 * Vars.listid. It then opens ActivityCategoryDetails for "category" and DetailsActivity for every
 * other value.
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
import com.jalmetra.shopperSurprises.ActivityCategoryDetails;
import com.jalmetra.shopperSurprises.DetailsActivity;
import com.jalmetra.shopperSurprises.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridMyAdapter extends BaseAdapter {
	
    private Activity activity;
    private LayoutInflater inflater;
    private List<Item> items = new ArrayList<Item>();
    private ArrayList<HashMap<String, String>> data = new ArrayList <HashMap<String, String>>();
    public ImageLoader imageLoader;

    public GridMyAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
    	
        this.activity = activity;
        this.data = data;
        // The loader is built with the application context rather than the activity.
        imageLoader = new ImageLoader(activity.getApplicationContext());
        inflater = LayoutInflater.from(activity);
        // Items are copied once, so later changes to data do not show. A "market_id" that is not
        // an int makes the constructor throw NumberFormatException.
        for (int i = 0; i < data.size(); i++) {
    		
    		items.add(new Item(data.get(i).get("name").toString(),data.get(i).get("logo_mobile").toString(), data.get(i).get("flag").toString(), Integer.parseInt(data.get(i).get("market_id").toString())));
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
        // All binding sits inside this try; if any step throws, the tile is returned only partly
        // bound, and it is null if the inflate itself failed.
        try {
            
        	ViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.row_grid, null);

                holder=new ViewHolder();

                // The three children are kept in keyed tags, separate from the plain tag that
                // holds the holder, and the holder is refilled from them on every bind.
                v.setTag(R.id.image, v.findViewById(R.id.image));
                v.setTag(R.id.adImgNew, v.findViewById(R.id.adImgNew));
                v.setTag(R.id.text, v.findViewById(R.id.text));

                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }
            
            holder.picture = (ImageView) v.getTag(R.id.image);
			holder.imgNew = (ImageView) v.getTag(R.id.adImgNew);
            holder.name = (TextView) v.getTag(R.id.text);
            
            // Setting the text appearance first matters: the style brings its own text color, and
            // the white set next overrides it.
            holder.name.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
            holder.name.setTextColor(Color.parseColor("#FFFFFF"));

            final Item item = (Item) getItem(position);
            
            if(Vars.listid.equals("favourit")){
            	
            	 holder.name.setText(item.name);
            	 
            	 // The path is read from the favourites list by position, not from item.logo, so
            	 // that list must be in the same order as data. decodeFile returns null for a
            	 // missing or unreadable file, which leaves the picture empty; the decode runs on
            	 // the UI thread.
            	 File imgFile = new  File(Vars.arrtL_favourites_details.get(position).get("logo_mobile"));
            	 Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            	 holder.picture.setImageBitmap(bmp);
            	 
            	 
            	 if(Vars.arrtL_favourites_details.get(position).get("flag").equals("1")){
                     holder.imgNew.setVisibility(View.VISIBLE);
                 }else{
                     holder.imgNew.setVisibility(View.GONE);
                 }
            	
            }else{

                holder.name.setText(item.name);

                // Only spaces are escaped, for example "my logo.png" becomes "my%20logo.png";
                // other characters are passed through unchanged.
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
					// position indexes the global list that matches Vars.listid, so that list must
					// be in the same order as data.
					Vars.selectId = position;
					
					// These checks are independent, so an unknown listid leaves Vars.marketId
					// unchanged and still opens DetailsActivity.
					if(Vars.listid.equals("home")){
						Vars.marketId=Vars.arrtL_comapny_details.get(position).get("market_id");
					}
					if(Vars.listid.equals("ind1")){
						Vars.marketId=Vars.arrtL_ind1_details.get(position).get("market_id");
					}
					if(Vars.listid.equals("ind2")){
						Vars.marketId=Vars.arrtL_ind2_details.get(position).get("market_id");
					}
					if(Vars.listid.equals("favourit")){
						Vars.marketId=Vars.arrtL_favourites_details.get(position).get("market_id");
					}
					if(Vars.listid.equals("category")){
						Vars.marketId=Vars.arrtL_category.get(position).get("market_id");
						Intent detailsIntent= new Intent(activity, ActivityCategoryDetails.class);
						activity.startActivity(detailsIntent);
					}else{
						Intent detailsIntent= new Intent(activity, DetailsActivity.class);
						activity.startActivity(detailsIntent);
					}
				}
			});
        }
        catch (Exception e) {
            e.getMessage();
        }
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
