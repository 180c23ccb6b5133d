/*
 * Binds a mixed list of Station and UnifiedNativeAd objects to a RecyclerView. Ads get the
 * native-ad layout, and stations get the grid or the list layout according to layoutMode.
 * getItemViewType and onBindViewHolder tell the two kinds apart with instanceof, so any item that
 * isn't an ad is cast to Station. The station whose url equals the stored "station_url" setting
 * gets the playing colours, and the others get night or day colours by nightMode. The list is
 * shared with the caller through getItems and setItems, and destroy() releases the ads in it.
 */
package radio.maroc.direct;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows stations, and the native ads placed between them, as a grid of squares or as a list.
 * The station being played is marked.
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ViewHolder> {

	private static final int TYPE_STATION = 0;
	private static final int TYPE_AD = 1;

	private final Context context;
	/**
	 * Held by reference, not copied; setItems swaps the reference without notifying the view of
	 * the change.
	 */
	private ArrayList<Object> items;
	private final int layoutMode; //0: grid, 1: list
	private final int nightMode; //0: off, 1: on

	public StationAdapter(Context context, ArrayList<Object> items, int layoutMode, int nightMode) {
		this.context = context;
		this.items = items;
		this.layoutMode = layoutMode;
		this.nightMode = nightMode;
	}

	public ArrayList<Object> getItems() {
		return items;
	}

	public void setItems(ArrayList<Object> items) {
		this.items = items;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof UnifiedNativeAd ? TYPE_AD : TYPE_STATION;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A holder's layout is fixed when it is created, and layoutMode is final, so switching
		// between grid and list takes a new adapter.
		int layout = viewType == TYPE_AD ? R.layout.item_native_ad
				: layoutMode == 0 ? R.layout.item_station_grid : R.layout.item_station_list;
		return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Object item = items.get(position);
		if (item instanceof UnifiedNativeAd) {
			holder.name.setText(((UnifiedNativeAd) item).getHeadline());
			return;
		}
		Station station = (Station) item;
		// Read from the preferences on each bind, so the marked row changes only when rows are
		// bound again.
		boolean playing = station.url.equals(AppPrefs.getString(context, "station_url"));
		int background = playing ? R.color.playing_background : nightMode == 1 ? R.color.night_background : R.color.day_background;
		int text = ContextCompat.getColor(context, playing ? R.color.playing_text : nightMode == 1 ? R.color.night_text : R.color.day_text);
		holder.itemView.setBackgroundResource(background);
		holder.name.setText(station.name);
		holder.name.setTextColor(text);
		// The lookup gives null in layouts without txt_category, so those rows show no category.
		if (holder.category != null) {
			holder.category.setText(station.getCategory());
			holder.category.setTextColor(text);
		}
		// A null or blank logo address shows the default icon without loading anything; otherwise
		// Picasso shows that icon while loading and again on failure.
		if (station.logo == null || station.logo.trim().equals("")) {
			holder.logo.setImageResource(R.drawable.ic_radio);
		} else {
			Picasso.with(context).load(station.logo).placeholder(R.drawable.ic_radio).error(R.drawable.ic_radio).into(holder.logo);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Destroys each ad in place; the ads stay in the list.
	 */
	public void destroy() {
		for (Object item : items) {
			if (item instanceof UnifiedNativeAd) {
				((UnifiedNativeAd) item).destroy();
			}
		}
	}

	/**
	 * Looks up its three views once for each inflated row; category stays null when the layout
	 * lacks txt_category.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView logo;
		final TextView name;
		final TextView category;

		ViewHolder(View view) {
			super(view);
			logo = (ImageView) view.findViewById(R.id.img_logo);
			name = (TextView) view.findViewById(R.id.txt_name);
			category = (TextView) view.findViewById(R.id.txt_category);
		}
	}
}
