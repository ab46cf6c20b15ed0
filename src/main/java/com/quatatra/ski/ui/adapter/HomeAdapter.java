/*
 * Renders the home feed. Each HomeModel row shows a category label, a name and a dimmed image.
 * Type 1 rows that have a price also show a price block and a buy button. Rows are inflated once
 * and reused through a holder kept in the view's tag. Each category label carries a page number in
 * its tag, which HomeCategoryClickListener reads to switch the main activity's page. The buy
 * listener records a pending tab on the fragment and opens the matching purchase, coach or team
 * screen.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.HomeModel;
import com.quatatra.ski.ui.act.CoachAct;
import com.quatatra.ski.ui.act.EquipmentBuyAct;
import com.quatatra.ski.ui.act.TeamDetailAct;
import com.quatatra.ski.ui.act.TicketBuyAct;
import com.quatatra.ski.ui.fragment.HomeFragment;
import com.quatatra.ski.utils.ImageDisplayer;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {

	private ArrayList<HomeModel> items;
	private Context context;
	HomeFragment fragment;
	/**
	 * A single listener serves every category label, because the page to open travels in each
	 * label's tag.
	 */
	private View.OnClickListener categoryClickListener = new HomeCategoryClickListener(this);

	public HomeAdapter(ArrayList<HomeModel> items, HomeFragment fragment) {
		this.items = items;
		this.context = fragment.getActivity();
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeAdapter.HomeViewHolder holder;
		// A recycled row already holds its holder in the tag, so the findViewById lookups run only
		// on first inflation.
		if(convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.home_item, parent, false);
			holder = new HomeAdapter.HomeViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HomeAdapter.HomeViewHolder)convertView.getTag();
		}

		this.bindItem(position, holder);
		return convertView;
	}

	private void bindItem(int position, HomeAdapter.HomeViewHolder holder) {
		HomeModel model = this.items.get(position);
		// For a null model nothing is rebound, and only the image alpha below is applied.
		if(model != null) {
			this.bindCategory(model.getChannel(), holder);
			if(model.getData() != null && model.getData().getName() != null) {
				holder.name.setText(model.getData().getName());
			}

			if(model.getData() != null && model.getData().getPic() != null) {
				ImageDisplayer.getInstance().displaySmall(holder.image, model.getData().getPic(), R.drawable.big_defualt);
			}

			// Any type other than 1 hides the price block and button and drops the button
			// listener, so a reused row keeps no earlier purchase action.
			if(model.getType() == 1) {
				holder.content.setVisibility(View.VISIBLE);
				holder.buyButton.setVisibility(View.VISIBLE);
				holder.buyButton.setOnClickListener(new HomeAdapter.HomeBuyClickListener(position));
				// A null or empty price hides the block and button again, even for type 1.
				if(model.getData() != null && model.getData().getCurrentPrice() != null && !model.getData().getCurrentPrice().equals("")) {
					holder.price.setText(model.getData().getCurrentPrice());
				} else {
					holder.content.setVisibility(View.GONE);
					holder.buyButton.setVisibility(View.GONE);
				}

				if(model.getChannel() != null) {
					if(model.getChannel().equals("coach")) {
						holder.buyButton.setText(R.string.my_coach_order);
					} else if(model.getChannel().equals("ticket") || model.getChannel().equals("equipment")) {
						holder.buyButton.setText(R.string.ticket_buy);
					}
				}
			} else {
				holder.buyButton.setOnClickListener(null);
				holder.buyButton.setVisibility(View.GONE);
				holder.content.setVisibility(View.GONE);
			}
		}

		// setImageAlpha is only available from API 16
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// 178 out of 255 is roughly 70% opacity.
			holder.image.setAlpha(178);
		} else {
			holder.image.setImageAlpha(178);
		}

	}

	/**
	 * Maps the channel to a label and a page number; for example "ticket" gives 3 and "news" gives
	 * 6. An unmatched channel keeps the earlier label text and stores -1, which the click listener
	 * ignores. A null channel sets neither tag nor listener.
	 */
	private void bindCategory(String channel, HomeAdapter.HomeViewHolder holder) {
		if(channel != null) {
			int page = -1;
			if(channel.equals("ticket")) {
				holder.category.setText(R.string.left_ticket);
				page = 3;
			} else if(channel.equals("equipment")) {
				page = 4;
				holder.category.setText(R.string.left_equipment);
			} else if(channel.equals("coach")) {
				page = 1;
				holder.category.setText(R.string.left_coach);
			} else if(channel.equals("news")) {
				page = 6;
				holder.category.setText(R.string.information_title);
			} else if(channel.equals("vote")) {
				page = 5;
				holder.category.setText(R.string.activity_title);
			} else if(channel.equals("group")) {
				page = 7;
				holder.category.setText(R.string.left_team);
			}

			holder.category.setTag(Integer.valueOf(page));
			holder.category.setOnClickListener(this.categoryClickListener);
		}

	}

	class HomeViewHolder {
		TextView price;
		TextView name;
		ImageView image;
		TextView category;
		TextView buyButton;
		View content;

		HomeViewHolder(View view) {
			this.image = (ImageView)view.findViewById(R.id.home_item_img);
			this.name = (TextView)view.findViewById(R.id.home_item_name);
			this.price = (TextView)view.findViewById(R.id.home_item_pirce);
			this.buyButton = (TextView)view.findViewById(R.id.home_item_buy);
			this.category = (TextView)view.findViewById(R.id.home_item_category);
			this.content = view.findViewById(R.id.home_item_content_ll);
		}
	}

	/**
	 * Holds the position from bind time and looks the item up again on click, so it acts on
	 * whatever item is at that position when tapped.
	 */
	private class HomeBuyClickListener implements View.OnClickListener {

		private int position = -1;

		private HomeBuyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position != -1 && HomeAdapter.this.items.get(position) != null && HomeAdapter.this.items.get(position).getData() != null) {
				Intent intent = new Intent();
				// Every target gets from_home and the item id. The channel decides which screen
				// opens and which tab the fragment keeps as pending.
				intent.putExtra("from_home", true);
				intent.putExtra("data_from_home", HomeAdapter.this.items.get(position).getData().getId());
				String category = HomeAdapter.this.items.get(position).getChannel();
				if (category != null) {
					if (category.equals("ticket")) {
						HomeAdapter.this.fragment.setPendingTab(3);
						intent.setClass(HomeAdapter.this.context, TicketBuyAct.class);
						HomeAdapter.this.context.startActivity(intent);
					} else if (category.equals("equipment")) {
						HomeAdapter.this.fragment.setPendingTab(4);
						intent.setClass(HomeAdapter.this.context, EquipmentBuyAct.class);
						HomeAdapter.this.context.startActivity(intent);
					} else if (category.equals("coach")) {
						// Coach items also pass the id as a string under userId, plus coach_type 2
						// and is_coach. They start through the fragment with request code 1557, so
						// the fragment receives the result. The group branch does the same but
						// sets no pending tab.
						HomeAdapter.this.fragment.setPendingTab(1);
						intent.putExtra("coach_type", 2);
						intent.putExtra("is_coach", true);
						intent.putExtra("userId", "" + HomeAdapter.this.items.get(position).getData().getId());
						intent.setClass(HomeAdapter.this.context, CoachAct.class);
						HomeAdapter.this.fragment.startActivityForResult(intent, 1557);
					} else if (category.equals("group")) {
						intent.setClass(HomeAdapter.this.context, TeamDetailAct.class);
						HomeAdapter.this.fragment.startActivityForResult(intent, 1557);
					}
				}
			}
		}
	}
}
