/*
 * Shows each CoachShareModel as one row holding a ClickableViewPager of its media. getView builds
 * a SharePicPagerAdapter, which attaches itself to the pager when constructed, and sizes the pager
 * from the media list. The adapter is also the click listener for every page: a tap on a page's
 * play button opens VideoAct with that video's URL, and any other tap opens ShareDetailAct with
 * the share at the list position stored in the page's tag.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachShareModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.ui.act.CoachAct;
import com.quatatra.ski.ui.act.ShareDetailAct;
import com.quatatra.ski.ui.act.VideoAct;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.ClickableViewPager;

import java.util.List;

public class CoachShareAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<CoachShareModel> shares;

	public CoachShareAdapter(Context context, List<CoachShareModel> shares) {
		this.context = context;
		this.shares = shares;
	}

	@Override
	public int getCount() {
		return shares.size();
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
		ShareViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating against parent without attaching gives the row layout params suited to the
			// list.
			convertView = inflater.inflate(R.layout.coach_share_item, parent,false);
			holder = new ShareViewHolder();
			holder.pager = (ClickableViewPager) convertView.findViewById(R.id.coach_share_item_vp);
			convertView.setTag(holder);
		} else {
			holder = (ShareViewHolder) convertView.getTag();
		}
		
		CoachShareModel model=shares.get(position);
		
		// Rows without media drop the recycled pager's pages.
		if(model.getMediaUrls()!=null&&model.getMediaUrls().size()>0){
			
			boolean isVideo=false;
			// Only the exact type string video switches pages to cover images with a play button;
			// any other type, or none, shows the URLs as pictures.
			if(model.getMediaType()!=null&&model.getMediaType().equals("video")){
				isVideo=true;
			}
				
			SharePicPagerAdapter adapter =new SharePicPagerAdapter(holder.pager, model.getMediaUrls(), position,isVideo);
			// The height is computed by CommonUtil.getPicHeight from the media list and written
			// into the pager's existing layout params.
			holder.pager.getLayoutParams().height=CommonUtil.getPicHeight(model.getMediaUrls(),convertView.getContext());
			adapter.notifyDataSetChanged();
		}else{
			holder.pager.setAdapter(null);
		}
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Play buttons carry a media URL as their tag and pages carry an Integer list position, so the
	 * view id alone decides how the tag is read.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.play){
			Intent intent = new Intent(context, VideoAct.class);
			String path=v.getTag().toString();
			if (path != null) {
				intent.putExtra("url", path);
			}
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(context, ShareDetailAct.class);
			intent.putExtra("data", shares.get(Integer.parseInt(v.getTag().toString())));
			// The context must be a CoachAct, since its head image URL is passed along; any other
			// context throws ClassCastException here.
			intent.putExtra("image", ((CoachAct) context).getHeadImgUrl());
			this.context.startActivity(intent);
		}
	}
	
	class ShareViewHolder {
		 ImageView cover;
		 ImageView playButton;
		 ClickableViewPager pager;
	}

    /**
     * Pages one media item per page using R.layout.item, caching inflated views by page index so a
     * page brought back into range reuses its view; destroyItem only detaches the view and leaves
     * it cached.
     */
    private class SharePicPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

		private int pageCount=0;
		SparseArray<View> views=new SparseArray<View>();
		ViewPager pager;
		List<PicModel> pics;
		private int position;
		boolean isVideo;
		public SharePicPagerAdapter(ViewPager pager,List<PicModel> pics, int position,boolean isVideo) {
			this.pager=pager;
			this.pics = pics;
			this.position=position;
			this.isVideo=isVideo;
			pager.setAdapter(this);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=views.get(position);
			if(view==null){
				view = LayoutInflater.from(container.getContext()).inflate(R.layout.item, container,false);
				ImageView snapshotImage = (ImageView) view.findViewById(R.id.snapshot);
				ImageView playImage = (ImageView) view.findViewById(R.id.play);
				PicModel model = pics.get(position);
				// For video the snapshot shows the cover, and the play button keeps the video URL
				// as its tag for onClick; for pictures the snapshot loads the URL itself and the
				// play button is hidden.
				if(isVideo){
					playImage.setVisibility(View.VISIBLE);
					ImageDisplayer.getInstance().displayImage(snapshotImage, model.getCover(), R.drawable.big_defualt);
					playImage.setOnClickListener(CoachShareAdapter.this);
					playImage.setTag(model.getUrl());
				}else{
					playImage.setVisibility(View.GONE);
					ImageDisplayer.getInstance().displayImage(snapshotImage, model.getUrl(), R.drawable.big_defualt);
				}
				// The page and its play button share CoachShareAdapter.this as listener, which
				// tells them apart by view id.
				view.setOnClickListener(CoachShareAdapter.this);
				// the tag holds the share's list position, not the page index
				view.setTag(this.position);
				views.put(position, view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			pageCount=getCount();
			super.notifyDataSetChanged();
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Selecting page 0 jumps without animation to page 3, and page 4 to page 1; other
			// pages stay selected.
			int clickPosition = position;// 所要转换的position
			boolean needChange = false;
			if (clickPosition == 0) {
				needChange = true;
				clickPosition = 3;
			} else if (clickPosition == 4) {
				needChange = true;
				clickPosition = 1;
			}

			if (needChange) {
				pager.setCurrentItem(clickPosition, false);

			}
		}
    }
}
