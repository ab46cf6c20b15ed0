/*
 * Lists CoachCourseModel courses. getView binds a recycled row's site, name, hours, intro and
 * weekday price, and builds a fresh CoursePicPagerAdapter for the course pictures, which attaches
 * itself to the row's ClickableViewPager as soon as it is constructed. The buy button carries its
 * row position as a tag and a CoachCourseClickListener that hands that position to the
 * CoachClassSection fragment's openAppointment. The pager's height is set per row from the
 * pictures, or to 180 dp when there are none.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachCourseModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.ui.fragment.CoachClassSection;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.ClickableViewPager;

import java.util.ArrayList;
import java.util.List;

public class CoachCourseAdapter extends BaseAdapter{

	private Context context;
	private List<CoachCourseModel> courses;
	private LayoutInflater inflater;
	/**
	 * Package-visible so CoachCourseClickListener can reach openAppointment.
	 */
	CoachClassSection fragment;
	public CoachCourseAdapter(Context context,List<CoachCourseModel> courses,CoachClassSection fragment) {
		this.context=context;
		this.courses=courses;
		this.fragment=fragment;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return courses.size();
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
		CoachCourseViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.coach_class_list_item,
					null);
			holder = new CoachCourseViewHolder();
			holder.address = (TextView) convertView.findViewById(R.id.coach_class_item_address);
			holder.name = (TextView) convertView.findViewById(R.id.coach_class_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.coach_class_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.coach_class_item_content);
			holder.price = (TextView) convertView.findViewById(R.id.coach_class_item_price);
			holder.buyButton = (TextView) convertView.findViewById(R.id.coach_class_item_buy);
			holder.pager = (ClickableViewPager) convertView.findViewById(R.id.coach_class_item_detail_vp);
			convertView.setTag(holder);
		} else {
			holder = (CoachCourseViewHolder) convertView.getTag();
		}
		
		CoachCourseModel model=courses.get(position);
		if(model!=null){
			// For any non-null course the site must be non-null; only the site's name is checked
			// for null.
			holder.address.setText(model.getSite().getName()==null?"":model.getSite().getName());
			holder.name.setText(model.getName()==null?"":model.getName());
			// With hours 10 and days 3 this shows 10课时(3天); without days the bracket is left off,
			// and without hours the field is empty even when days is set.
			holder.time.setText(model.getHours()==null?"":(model.getHours()+"课时"+(model.getDays()==null?"":"("+model.getDays()+"天)")));
			holder.content.setText(model.getIntro()==null?"":model.getIntro());
			// A weekday price of 300 shows as ¥300; no other price is displayed.
			holder.price.setText(model.getWeekdayPrice()==null?"":"¥"+model.getWeekdayPrice());
			// Without pictures, a recycled pager drops its previous adapter and takes the layout's height again.
			if(model.getPics()!=null&&model.getPics().size()>0){
				// The constructor calls pager.setAdapter, so creating the adapter is what replaces
				// the recycled pager's pages; the local is kept only to call notifyDataSetChanged.
				CoursePicPagerAdapter adapter = new CoursePicPagerAdapter(holder.pager, model.getPics(), position,false);
				// The height comes from CommonUtil.getPicHeight and is written into the pager's
				// existing layout params.
				holder.pager.getLayoutParams().height=CommonUtil.getPicHeight(model.getPics(), convertView.getContext());
				adapter.notifyDataSetChanged();
			}else{
				holder.pager.setAdapter(null);
				holder.pager.getLayoutParams().height=CommonUtil.dipToPx(context.getResources(), 180);
			}
		}
		
		// The tag is the row index that CoachCourseClickListener reads back; it and a new listener
		// are set on every bind because the button may belong to a recycled row.
		holder.buyButton.setTag(position);
		holder.buyButton.setOnClickListener(new CoachCourseClickListener(CoachCourseAdapter.this));
		return convertView;
	}
	
	class CoachCourseViewHolder {
		TextView price;
		TextView name;
		TextView address;
		TextView time;
		TextView content;
		ClickableViewPager pager;
		TextView buyButton;
	}
	
	private void loadPicViews(List<PicModel> pics, ClickableViewPager pager, int position){
    	List<View> picViews = new ArrayList<View>();
		if (pics != null && pics.size() != 0) {
			for (int i = 0; i < pics.size(); i++) {
				View view = inflater.inflate(R.layout.video, null);
				ImageView snapshotImage = (ImageView) view.findViewById(R.id.snapshot_img);
				ImageDisplayer.getInstance().displayImage(snapshotImage, pics.get(i).getUrl(), R.drawable.big_defualt);
				picViews.add(view);
			}
		}
    }
	
    /**
     * Pages one picture per page, inflating R.layout.video views on demand and caching them by
     * page index in views, so a page scrolled back into range reuses its view. destroyItem only
     * detaches the view from the pager, and the cache keeps it for the life of this adapter.
     */
    private class CoursePicPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

		private int pageCount=0;
		SparseArray<View> views=new SparseArray<View>();
		ViewPager pager;
		List<PicModel> pics;
		private int position;
		boolean autoPlay;
		public CoursePicPagerAdapter(ViewPager pager,List<PicModel> pics, int position,boolean autoPlay) {
			this.pager=pager;
			this.pics = pics;
			this.position=position;
			this.autoPlay=autoPlay;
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
				// Inflated against the container without attaching, because the view is added to
				// the container just below.
				view = LayoutInflater.from(container.getContext()).inflate(R.layout.video, container,false);
				ImageView snapshotImage = (ImageView) view.findViewById(R.id.snapshot_img);
				PicModel model = pics.get(position);
				if (model != null) {
					ImageDisplayer.getInstance().displayImage(snapshotImage, model.getUrl(), R.drawable.big_defualt);
				}
				views.put(position, view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity is the
			// match.
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			// pageCount is refreshed from the picture count before the base class notifies its
			// observers.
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
			// Selecting page 0 jumps without animation to page 3, and selecting page 4 jumps to
			// page 1; every other page is left as selected.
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
