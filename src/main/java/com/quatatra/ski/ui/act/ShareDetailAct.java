/*
 * Shows one coach share with its media pager, text and comments, and hands all third-party sharing
 * to ShareHelper. onCreate creates the helper with the saved state and reads the share and avatar
 * URL from the intent. bindShareData then derives the share text, the isVideo flag, the first
 * media URL, the image list and a relative link, and gives them all to the helper along with the
 * share button. Comments load and post through ApiClient listeners that lead back into
 * parseCommentList and onCommentSent, which update the shared commentList and its adapter. New
 * intents and activity results are forwarded to the helper.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.model.CoachShareModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.model.UserModel;
import com.quatatra.ski.ui.adapter.CoachCommentAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.ShareHelper;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.AutoScrollViewPager;
import com.quatatra.ski.view.CircleImageView;
import com.quatatra.ski.view.MeasureListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDetailAct extends BaseAct implements View.OnClickListener,
		com.sina.weibo.sdk.api.a.g.b {
	private ImageView backButton, shareButton,shareInterButton;
	private TextView titleText;
	private AutoScrollViewPager mediaPager;
	private MeasureListView commentListView;
	private TextView contentText;
	private CircleImageView accountImage;
	private EditText commentInput;
	private TextView commentButton;
	private CoachCommentAdapter commentAdapter;
	private CoachShareModel share;
	List<CoachCommentModel> commentList;

	private static final int SHARE_TYPE_QZONE = 1;
	private static final int SHARE_TYPE_WEIBO = 2;
	private static final int SHARE_TYPE_WECHAT = 3;
	private static final int SHARE_TYPE_WECHAT_TIMELINE = 4;

	private boolean isVideo = false;// 分享的封面媒体是否为视频

	private String imageUrl;// 用户头像
	private ShareHelper shareHelper;// 分享对象
	/**
	 * shareUrl starts as a relative path, and the share id is appended in bindShareData only when
	 * a share is present; firstMediaUrl stays null when there is no media.
	 */
	private String shareText = "",shareUrl,firstMediaUrl;// 分享文本
	private ArrayList<String> mediaUrls;// 分享图片
	Handler commentHandler = new ShareDetailHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail);

		// The helper gets the saved state and this activity as its response callback, and it must
		// exist before bindShareData uses it.
		shareHelper = new ShareHelper(this, savedInstanceState, this);
		shareUrl = "fenxiang.php?id=";
		isVideo = false;
		initViews();
		share = (CoachShareModel) getIntent().getSerializableExtra("data");
		imageUrl = getIntent().getStringExtra("image");
		// bindShareData must run after initViews, because it passes shareButton to the helper, and
		// before bindMedia, because it sets the isVideo flag that the pager reads.
		bindShareData();
		bindMedia();
		loadComments();
	}

	/**
	 * 将信息传给{@link ShareHelper}
	 */
	private void bindShareData() {
		if (share != null) {
			if (share.getContent() == null)
				shareText = "";
			else
				shareText = share.getContent();
		}
		// This is the only place isVideo becomes true; onCreate resets it to false beforehand.
		if (share != null && share.getMediaType() != null && share.getMediaType().equals("video"))
			isVideo = true;

		if (share != null) {
			if (share.getMediaUrls() != null && share.getMediaUrls().size() > 0) {
				// For video shares the first item's cover image is shared instead of the video
				// URL.
				if (isVideo)
					firstMediaUrl = share.getMediaUrls().get(0).getCover();
				else
					firstMediaUrl = share.getMediaUrls().get(0).getUrl();
			}

		}
		// A new list is built on each call; it stays empty when the share has no media.
		mediaUrls = new ArrayList<>();
		if (share != null) {
			if (share.getMediaUrls() != null && share.getMediaUrls().size() > 0) {
				for (PicModel model : share.getMediaUrls()) {
					if (isVideo)
						mediaUrls.add(model.getCover());
					else
						mediaUrls.add(model.getUrl());
				}
			}
		}

		if (share != null) {
			// For example, an id of "42" gives "fenxiang.php?id=42".
			shareUrl = shareUrl + share.getId();
		}
		shareHelper.setShareContent(firstMediaUrl, shareText, shareUrl);
		shareHelper.setImageUrls(mediaUrls);
		// initViews has already made this activity the button's click listener, and onClick has no
		// title_share case, so sharing from this button depends on what bindShareButton attaches.
		shareHelper.bindShareButton(shareButton);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.title_back);
		shareButton = (ImageView) findViewById(R.id.title_share);
		shareInterButton = (ImageView) findViewById(R.id.title_share_inter);
		titleText = (TextView) findViewById(R.id.title_tv);
		mediaPager = (AutoScrollViewPager) findViewById(R.id.coach_share_item_vp);
		commentListView = (MeasureListView) findViewById(R.id.share_comment_list);
		contentText = (TextView) findViewById(R.id.share_detail);
		accountImage = (CircleImageView) findViewById(R.id.share_account_img);
		commentInput = (EditText) findViewById(R.id.comment_input_et);
		commentButton = (TextView) findViewById(R.id.comment_bt);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		shareInterButton.setOnClickListener(this);
		titleText.setText("分享");
		commentList = new ArrayList<CoachCommentModel>();
		commentAdapter = new CoachCommentAdapter(this, commentList);
		commentListView.setAdapter(commentAdapter);
		AccountModel account = UserPrefs.getAccount(this);
		if (account != null && account.getType() != null && account.getType().equals("coach")) {
			// Only accounts whose type is exactly "coach" see the button.
			shareInterButton.setVisibility(View.VISIBLE);//教练显示此按钮
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent goes to the helper, with no direct call into weiboApi as ShareBaseAct
		// makes.
		shareHelper.handleIntent(intent);
	}

	@Override
	public void a(com.sina.weibo.sdk.api.a.d baseResponse) {
		// Field b selects the toast: 0, 1 and 2 map to success, cancel and failure, and any other
		// value shows nothing.
		switch (baseResponse.b) {
		case 0:
			showToast(R.string.share_success);
			break;
		case 1:
			showToast(R.string.share_cancel);

			break;
		case 2:
			showToast(R.string.share_failure);
			break;
		}

	}

	private void bindMedia() {
		ImageDisplayer.getInstance().displayAvatar(accountImage, imageUrl,
				R.drawable.small_defualt);
		try {
			if (share != null && share.getMediaUrls() != null) {
				// The adapter attaches itself to the pager in its constructor.
				new DetailMediaPagerAdapter(mediaPager, share.getMediaUrls());
				mediaPager.getLayoutParams().height = CommonUtil
						.getPicHeight(share.getMediaUrls(), this);
			}
			mediaPager.startAutoScroll();

			contentText.setText(share.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Caches one inflated page per position in viewCache; destroyItem removes the view from the
	 * container but keeps it cached for reuse.
	 */
	private class DetailMediaPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		ViewPager viewPager;
		SparseArray<View> viewCache = new SparseArray<View>();
		private int pageCount = 0;

		List<PicModel> mediaList;

		public DetailMediaPagerAdapter(ViewPager viewPager, List<PicModel> mediaList) {
			super();
			this.viewPager = viewPager;
			this.mediaList = mediaList;
			viewPager.setAdapter(this);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView(viewCache.get(position));
		}

		@Override
		public int getCount() {
			return mediaList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = viewCache.get(position);
			if (view == null) {
				view = LayoutInflater.from(container.getContext()).inflate(
						R.layout.item, container, false);
				ImageView shot = (ImageView) view.findViewById(R.id.snapshot);
				ImageView play = (ImageView) view.findViewById(R.id.play);

				String url = mediaList.get(position).getUrl();
				play.setVisibility(View.GONE);
				if (isVideo) {
					url = mediaList.get(position).getCover();
					play.setVisibility(View.VISIBLE);
					// For video shares the page shows the cover, and the play button's tag holds
					// the video URL that onClick starts VideoAct with.
					play.setTag(mediaList.get(position).getUrl());
					play.setOnClickListener(ShareDetailAct.this);
				}
				ImageDisplayer.getInstance().displayWide(shot, url, R.drawable.big_defualt);
				view.setOnClickListener(ShareDetailAct.this);
				viewCache.put(position, view);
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
			pageCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public void onPageSelected(int position) {
			int i = position;
			// Positions 0 and 4 map to 3 and 1 and the jump is made without animation; for
			// example, position 0 moves to 3.
			if (i == 0) {
				i = 3;
			} else if (i == 4) {
				i = 1;
			}

			if (position != i) {
				viewPager.setCurrentItem(i, false);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.comment_bt:
			submitComment();
			break;
		case R.id.play:
			// 点击播放视频
			Intent goVideoAct = new Intent(ShareDetailAct.this,
					VideoAct.class);
			String url = v.getTag().toString();
			if (url != null) {
				goVideoAct.putExtra("url", url);
			}
			startActivity(goVideoAct);
			break;
		case R.id.title_share_inter:
			//跳转到分享界面
			startActivity(new Intent(this , ShareAct.class));
		default:
			break;
		}

	}

	/**
	 * 加载评论列表
	 */
	private void loadComments() {
		// Without a network connection only a toast is shown; without a share, the request carries
		// no "id".
		if (!CommonUtil.isNetworkAvailable(this))
			showToast(R.string.network_error);
		else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			if (share != null)
				params.put("id", share.getId());
			ApiClient.postString("shareCommentList", params,
					new ShareDetailLoadListener(this));
		}
	}

	/**
	 * 发表评论
	 */
	private void submitComment() {
		// The checks run in order: network first, then input that is empty after trimming; only
		// after both pass is the trimmed text posted.
		if (!CommonUtil.isNetworkAvailable(this))
			showToast(R.string.network_error);
		else if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
			showToast(R.string.comment_input_null);
		} else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", UserPrefs.getUserId(this));
			if (share != null)
				params.put("shareID", share.getId());
			params.put("comment", commentInput.getText().toString().trim());
			ApiClient.postString("commentShare", params,
					new ShareDetailSubmitListener(this));
		}
	}

	/**
	 * 解析评论列表到commentListView中
	 *
	 * @param json
	 */
	void parseCommentList(String json) {
		// When checkResponse fails, nothing else happens here; a missing "list" or a parse error
		// shows the failure toast.
		if (checkResponse(json)) {

			try {
				JSONObject object = new JSONObject(json);
				if (object.has("list")) {
					List<CoachCommentModel> tempList = new Gson().fromJson(
							object.optString("list"),
							new ShareDetailCommentListToken(this).getType());
					// Parsed comments are appended to the existing list, so a repeated load adds
					// duplicates.
					if (tempList != null)
						commentList.addAll(tempList);
					commentAdapter.notifyDataSetChanged();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showToast(R.string.refresh_list_failure);
		}
	}

	/**
	 * 发表评论回调，通知UI更新
	 *
	 * @param json
	 */
	final void onCommentSent(String json) {
		// Success is the literal text "result":1 in the raw JSON; otherwise the list and the input
		// stay as they were.
		if (json.contains("\"result\":1")) {
			CoachCommentModel comment = new CoachCommentModel();
			// The untrimmed input text is stored, while submitComment sent the trimmed text.
			comment.setComment(commentInput.getText().toString());
			Gson parser = new Gson();
			try {
				comment.setUser(parser.fromJson(
						new JSONObject(json).optString("user"), UserModel.class));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The new comment goes to the top of the list, even when its user could not be parsed.
			commentList.add(0, comment);
			commentAdapter.notifyDataSetChanged();
			showToast(R.string.send_comment_success);
			commentInput.setText("");
			CommonUtil.hideKeyboard(this, commentInput);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, including ones with null data, and the helper decides what to
		// handle.
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}

}
