/*
 * Shows one coach share (avatar, a media pager and its text), loads and posts its comments, and
 * sends the share to Qzone, Weibo or WeChat. onCreate creates the SDK clients, reads the share and
 * avatar URL from the intent extras, then binds the views and requests the comment list. The
 * network listeners and handlers built from this activity lead back into parseCommentList and
 * onCommentSent, which change the shared commentList and refresh commentAdapter. shareText,
 * isVideo and shareUrlPrefix are set once during creation and read by every share path, where
 * isVideo picks cover images over media URLs. Weibo sharing takes one of three routes, and its
 * authorization route resumes in ShareAuthListener once onActivityResult hands the result to
 * ssoHandler.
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
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.utils.WeiboStatusApi;
import com.quatatra.ski.utils.WeiboTokenStore;
import com.quatatra.ski.view.AutoScrollViewPager;
import com.quatatra.ski.view.CircleImageView;
import com.quatatra.ski.view.MeasureListView;
import com.quatatra.ski.view.ShareDialog;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBaseAct extends BaseAct implements View.OnClickListener,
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
	/**
	 * Null when the intent carries no "data" extra; the Qzone and Weibo paths build their link
	 * from its id.
	 */
	CoachShareModel share;
	private com.sina.weibo.sdk.a.b weiboAuth;
	private com.sina.weibo.sdk.a.a_2 accessToken;
	private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
	String shareUrlPrefix;
	List<CoachCommentModel> commentList;

	private static final int SHARE_TYPE_QZONE = 1;
	private static final int SHARE_TYPE_WEIBO = 2;
	private static final int SHARE_TYPE_WECHAT = 3;
	private static final int SHARE_TYPE_WECHAT_TIMELINE = 4;

	IWXAPI wxApi;
	QzoneShare qzoneShare;
	private Tencent tencent;
	com.sina.weibo.sdk.api.a.h weiboApi = null;
	/**
	 * Holds the share's content, or stays empty when there is no share or its content is null, so
	 * the share paths can measure it without a null check.
	 */
	String shareText = "";
	boolean isVideo = false;// 分享的封面媒体是否为视频
	private IWXAPI wxApiBackup;
	private String imageUrl;// 用户头像

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail);

		// The WeChat app is registered here, before any share can be started from the dialog.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this.getApplicationContext());
		shareUrlPrefix = "http://3g.share.example/fenxiang.php?id=";
		weiboAuth = new com.sina.weibo.sdk.a.b(this,
				"YOUR_WEIBO_APP_KEY", "http://api.share.example/sinaCallback.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboApi = com.sina.weibo.sdk.api.a.t.a(this,
				"YOUR_WEIBO_APP_KEY");
		initViews();
		// Only when the activity is recreated from saved state is the launching intent replayed
		// through weiboApi with this activity as the response callback; later intents arrive
		// through onNewIntent.
		if (savedInstanceState != null) {
			weiboApi.a(getIntent(), this);
		}
		share = (CoachShareModel) getIntent().getSerializableExtra("data");
		imageUrl = getIntent().getStringExtra("image");
		if (share != null) {
			if (share.getContent() == null)
				shareText = "";
			else
				shareText = share.getContent();
		}
		// bindContent recomputes isVideo with the same rule, so both places must agree on the
		// "video" media type.
		if (share != null && share.getMediaType() != null && share.getMediaType().equals("video"))
			isVideo = true;

		// shareText, share and imageUrl must already be set here, because bindContent and
		// loadComments read them.
		bindContent();
		loadComments();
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
		commentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		shareInterButton.setOnClickListener(this);
		titleText.setText("分享");
		commentList = new ArrayList<CoachCommentModel>();
		commentAdapter = new CoachCommentAdapter(this, commentList);
		commentListView.setAdapter(commentAdapter);
		AccountModel account = UserPrefs.getAccount(this);
		// Only accounts whose type is exactly "coach" get the button; every other account keeps
		// its layout visibility.
		if (account != null && account.getType() != null && account.getType().equals("coach")) {
			shareInterButton.setVisibility(View.VISIBLE);//教练显示此按钮
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.a(intent, this);
	}

	@Override
	public void a(com.sina.weibo.sdk.api.a.d baseResponse) {
		// Field b picks the toast: 0 shows success, 1 cancel, 2 failure; any other value shows
		// nothing.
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

	private void bindContent() {
		ImageDisplayer.getInstance().displayAvatar(accountImage, imageUrl,
				R.drawable.small_defualt);
		isVideo = share != null && "video".equals(share.getMediaType());
		try {
			if (share != null && share.getMediaUrls() != null) {
				// The constructor calls setAdapter on the pager itself, so the adapter needs no
				// reference here.
				new MediaPagerAdapter(mediaPager, share.getMediaUrls());
				// The pager height is computed from the whole media list through
				// CommonUtil.getPicHeight before scrolling starts.
				mediaPager.getLayoutParams().height = CommonUtil
						.getPicHeight(share.getMediaUrls(), this);
			}
			// Auto-scroll is started even when no adapter was attached because the share or its
			// media list is null.
			mediaPager.startAutoScroll();

			contentText.setText(share.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one page per media item and keeps each inflated view in viewCache by position, so a
	 * page seen again reuses its view instead of inflating and loading the image again.
	 */
	private class MediaPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		ViewPager viewPager;
		SparseArray<View> viewCache = new SparseArray<View>();
		private int pageCount = 0;

		List<PicModel> mediaList;

		public MediaPagerAdapter(ViewPager viewPager, List<PicModel> mediaList) {
			super();
			this.viewPager = viewPager;
			this.mediaList = mediaList;
			viewPager.setAdapter(this);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// The view stays in viewCache after removal; instantiateItem adds the same view back
			// for that position.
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
				// The play button is hidden by default and shown only for video shares.
				play.setVisibility(View.GONE);
				if (isVideo) {
					url = mediaList.get(position).getCover();
					play.setVisibility(View.VISIBLE);
					// The tag carries the video URL that onClick reads for the R.id.play case,
					// while the page shows the cover image.
					play.setTag(mediaList.get(position).getUrl());
					play.setOnClickListener(ShareBaseAct.this);
				}
				ImageDisplayer.getInstance().displayWide(shot, url, R.drawable.big_defualt);
				view.setOnClickListener(ShareBaseAct.this);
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
			// Positions 0 and 4 are replaced by 3 and 1 and the jump is made without animation;
			// for example, selecting position 4 moves to 1, while positions 1 to 3 are left alone.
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
		case R.id.title_share:
			showShareDialog();
			break;
		case R.id.play:
			// 点击播放视频
			Intent goVideoAct = new Intent(ShareBaseAct.this,
					VideoAct.class);
			// The tag is the video URL string set in instantiateItem.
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

	private void showShareDialog() {
		ShareDialog dialog = new ShareDialog(this,
				new ShareBaseDialogListener(this));
		dialog.show();
	}

	void shareToWeixin(boolean isWeixinTimeline) {
		// isWeixinTimeline is handed to WxWebpageShareTask, which runs on its own thread.
		new Thread(new WxWebpageShareTask(this, isWeixinTimeline)).start();
	}

	final void shareToQzone() {

		qzoneShare = new QzoneShare(this, tencent.getQQToken());
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",
				getString(R.string.app_name));
		String qShareText = shareText;
		// The summary is first cut to 600 characters and then stripped of line breaks; for
		// example, a 750-character text keeps its first 600, which can then shrink further once
		// newlines are removed.
		if (shareText != null && shareText.length() > 600) {
			qShareText = shareText.substring(0, 600);
		}
		qShareText = qShareText.replaceAll("\n", "");
		qShareText = qShareText.replaceAll("\r", "");
		params.putString("summary", qShareText);
		params.putString("targetUrl",
				shareUrlPrefix + share.getId());
		// One image per media item, using the cover for video shares and the URL otherwise; the
		// list is empty when there is no media.
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (share != null) {
			if (share.getMediaUrls() != null && share.getMediaUrls().size() > 0) {
				for (PicModel model : share.getMediaUrls()) {
					if (isVideo)
						imageUrls.add(model.getCover());
					else
						imageUrls.add(model.getUrl());
				}
			}
		}
		params.putStringArrayList("imageUrl", imageUrls);
		startQzoneShare(params);
	}

	final void shareToWeibo() {
		// Route choice: if weiboApi.b() is true, a c() value of at least 10351 uses the
		// multi-share thread and a lower value uses the legacy thread; otherwise a stored token
		// whose a() is true posts through the status API, and with no such token authorization
		// starts with ShareAuthListener.
		if (weiboApi.b()) {
			if (weiboApi.c() >= 10351) {
				shareWeiboClient();
			} else {
				shareWeiboLegacy();
			}
		} else {
			this.accessToken = WeiboTokenStore.loadToken(ShareBaseAct.this);
			if (accessToken.a()) {
				shareWeiboWithToken();
			} else {
				this.ssoHandler = new com.sina.weibo.sdk.a.a.a_2(
						ShareBaseAct.this, weiboAuth);
				this.ssoHandler.a(new ShareAuthListener());
			}
		}
	}

	private void shareWeiboWithToken() {
		// The first media item supplies the image, its cover for video shares; the URL stays empty
		// when there is no media.
		String shareMediaUrl = "";
		if (share != null) {
			if (share.getMediaUrls() != null && share.getMediaUrls().size() > 0) {
				if (isVideo)
					shareMediaUrl = share.getMediaUrls().get(0).getCover();
				else
					shareMediaUrl = share.getMediaUrls().get(0).getUrl();
			}
		}
		showProgress();
		WeiboStatusApi wsApi = new WeiboStatusApi(accessToken);
		wsApi.setRequestListener(requestListener);
		int linkLength = (shareUrlPrefix + share.getId()).length();
		String statusText;
		// The post is capped at 140 characters including the link: with a 50-character link and
		// 120 characters of text, the first 90 characters are kept and the link is appended,
		// giving exactly 140.
		if (shareText != null && shareText.length() > (140 - linkLength)) {
			statusText = shareText.substring(0, 140 - linkLength) + shareUrlPrefix + share.getId();
		} else {
			statusText = shareText + shareUrlPrefix + share.getId();
		}

		// The outcome is reported to requestListener, a WeiboShareCallback bound to this activity.
		wsApi.shareStatus(statusText, shareMediaUrl);

	}

	private void shareWeiboLegacy() {
		new WeiboWebpageShareThread(this).start();
	}

	private VideoObject buildVideoObject(String photoPath) {
		// Uses the same 140-character rule as shareWeiboWithToken, then fills the object with the
		// app name, the capped text, the given photo path and the share link.
		int linkLength = (shareUrlPrefix + share.getId()).length();
		String realText;
		if (shareText != null && shareText.length() > (140 - linkLength)) {
			realText = shareText.substring(0, 140 - linkLength) + shareUrlPrefix + share.getId();
		} else {
			realText = shareText + shareUrlPrefix + share.getId();
		}
		VideoObject videoObject = new VideoObject();
		videoObject.j = com.sina.weibo.sdk.c.i.a();
		videoObject.k = this.getString(R.string.app_name);
		videoObject.l = realText;
		videoObject.h = photoPath;
		videoObject.q = shareUrlPrefix + share.getId();
		videoObject.r = shareUrlPrefix + share.getId();
		videoObject.o = realText;
		return videoObject;
	}

	private void shareWeiboClient() {
		new WeiboMultiShareThread(this).start();
	}

	private com.sina.weibo.sdk.net.d requestListener = new WeiboShareCallback(
			this);

	/**
	 * Only a(Bundle) acts: it builds a token from the bundle and, if that token's a() is true,
	 * saves it through WeiboTokenStore and posts; the other two callbacks do nothing, so
	 * cancelling or failing gives the user no message.
	 */
	class ShareAuthListener implements com.sina.weibo.sdk.a.c {

		@Override
		public void a(Bundle values) {
			accessToken = com.sina.weibo.sdk.a.a_2
					.a(values);
			if (accessToken.a()) {
				WeiboTokenStore.saveToken(ShareBaseAct.this, accessToken);
				shareWeiboWithToken();
			}
		}

		@Override
		public void a() {
		}

		@Override
		public void a(WeiboException e) {
		}
	}

	private void startQzoneShare(Bundle params) {
		new Thread(new QzoneShareTask(this, params)).start();
	}

	/**
	 * Appends the current time in milliseconds to s; a null s returns just the millisecond digits.
	 */
	final String appendTimestamp(String s) {
		if (s == null)
			return String.valueOf(System.currentTimeMillis());
		else
			return s + System.currentTimeMillis();
	}

	private void loadComments() {
		// Without a network connection only a toast is shown and no request is made; without a
		// share, the request is sent with no "id".
		if (!CommonUtil.isNetworkAvailable(this))
			showToast(R.string.network_error);
		else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			if (share != null)
				params.put("id", share.getId());
			ApiClient.postString("shareCommentList", params, new ShareBaseLoadListener(this));
		}
	}

	Handler shareResultHandler = new ShareBaseResultHandler(this);
	Handler commentHandler = new ShareBaseCommentHandler(this);

	/**
	 * Input that is empty or only whitespace is rejected before any request; the text sent is
	 * trimmed.
	 */
	private void submitComment() {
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
			ApiClient.postString("commentShare", params, new ShareBaseSubmitListener(this));
		}
	}

	final void parseCommentList(String json) {
		// When checkResponse fails, nothing else happens here; a response with no "list" or one
		// that cannot be parsed leads to the failure toast.
		if (checkResponse(json)) {

			try {
				JSONObject object = new JSONObject(json);
				if (object.has("list")) {
					List<CoachCommentModel> tempList = new Gson().fromJson(
							object.optString("list"),
							new ShareBaseCommentListToken(this).getType());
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

	final void onCommentSent(String json) {
		// Success is detected only by the literal text "result":1 in the raw JSON; any other
		// response leaves the list and the input unchanged.
		if (json.contains("\"result\":1")) {
			CoachCommentModel comment = new CoachCommentModel();
			// This takes the untrimmed input, while submitComment sent the trimmed text.
			comment.setComment(commentInput.getText().toString());
			Gson parser = new Gson();
			try {
				comment.setUser(parser.fromJson(
						new JSONObject(json).optString("user"), UserModel.class));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Inserting at index 0 puts the new comment at the top of the list.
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
		// Results are passed on only when data is non-null and an authorization handler has been
		// created by shareToWeibo.
		if (data != null) {
			if (ssoHandler != null) {
				ssoHandler.a(requestCode, resultCode, data);
			}
		}
	}

}
