/*
 * Robolectric tests of the share feature: the coach's share list inside CoachAct, the share detail
 * with its comments, and publishing from ShareAct. The list tests cover paging, recycled rows and
 * a reload after a lost load. setUp stores a coach account with id 1, so every list, comment and
 * publish is made as that coach against the API stub. Tests that need more data post shares
 * through api(...) before they launch a screen. Results are checked on screen and again through
 * the stub, and toasts mark which branch ran. AppHost.withoutServer wraps the steps that must fail
 * on the network.
 */
package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quatatra.ski.AppHost.api;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.net.Uri;
import android.graphics.Bitmap;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.app.Activity;
import android.view.ViewGroup;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ListView;

import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachModel;
import com.quatatra.ski.model.CoachShareModel;
import com.quatatra.ski.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {

	@Before
	public void setUp() {
		AppHost.startServer();
		ApiStub.reset();
		// Coach account with id 1 and an avatar URL. The list test expects this URL as the "image"
		// passed to the detail screen.
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account",
				"{\"id\":\"1\",\"type\":\"coach\",\"nickName\":\"张教练\",\"cityID\":\"1\",\"sportLevel\":\"3\",\"headImg\":\"http://api.service.example/img/avatar1.jpg\"}");
	}

	private static ListView list(CoachAct act) {
		// The share list lives in CoachAct's detailFragment, which is null until the fragment is
		// attached. Callers check detailFragment before calling this.
		return (ListView) act.detailFragment.getListView();
	}

	/** A finger drag upwards over the view, as the user scrolls the page. */
	private static void drag(View view, int dy) {
		// Every event shares the down time t and the x position 100. The finger goes down at y =
		// 300, and ten MOVE events each raise it by dy/10. With dy = 3000 the finger ends at y =
		// 300 - 3000 = -2700, and the UP event comes 200 ms after the down.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300 - dy, 0));
	}

	/** The centre page's share entry opens the coach's own share tab, which lists the shares, newest first, with their pagers (a video shows its play button). */
	@Test
	public void coachShares() throws Exception {
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		AppHost.run(1000);
		main.selectPage(8);
		AppHost.run(1500);
		main.findViewById(R.id.center_share_rl).performClick();
		CoachAct act = (CoachAct) AppHost.next(main);
		AppHost.runUntil(() -> act.detailFragment != null && list(act).getCount() > 0, 5000);
		// The stub starts with three shares for coach 1.
		assertEquals(3, list(act).getCount());
		assertEquals(View.VISIBLE, list(act).getVisibility());
		AppHost.run(1500);
		AppHost.screenshot(act, "share-coach-list");
		// The first row is the newest share, and its pager holds one page. Tapping that page must
		// start ShareDetailAct with the share as "data" and the coach's avatar as "image".
		ViewPager pager = (ViewPager) list(act).getChildAt(0).findViewById(R.id.coach_share_item_vp);
		assertEquals(1, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ShareDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("学员进步很快", ((CoachShareModel) detail.getSerializableExtra("data")).getContent());
		assertEquals("http://api.service.example/img/avatar1.jpg", detail.getStringExtra("image"));
		// The second row holds a video. Its play button is visible, and tapping it starts a player
		// with the media URL as "url".
		View play = list(act).getChildAt(1).findViewById(R.id.play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertEquals("http://api.service.example/media/share2.mp4", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
	}

	/** A recycled row given a share without media shows no pages of the share it showed before. */
	@Test
	public void recycledRowWithoutMedia() throws Exception {
		// A text-only share is posted first, so the list holds four shares and the newest row has
		// no media.
		api("action=pubShare&userID=1&content=textonly");
		CoachAct act = AppHost.launch(CoachAct.class, new Intent().putExtra(CoachAct.COACH_TYPE_EXTRA, CoachAct.TAB_SHARE));
		AppHost.runUntil(() -> act.detailFragment != null && list(act).getCount() == 4, 5000);
		AppHost.run(500);
		View row = list(act).getChildAt(1);
		assertEquals(1, ((ViewPager) row.findViewById(R.id.coach_share_item_vp)).getAdapter().getCount());
		// Asks the adapter for position 0 (the text-only share) while reusing the row built for
		// position 1, whose pager had one page. The reused row must not keep that page.
		View recycled = list(act).getAdapter().getView(0, row, list(act));
		PagerAdapter pages = ((ViewPager) recycled.findViewById(R.id.coach_share_item_vp)).getAdapter();
		// Either no adapter or an empty one is accepted.
		assertTrue(pages == null || pages.getCount() == 0);
	}

	/** Paging: 15 shares; the first page holds 10, scrolling to the end loads the rest; a tab switch starts again at page 1. */
	@Test
	public void sharePaging() throws Exception {
		// Twelve more posts on top of the stub's three give 15 shares in all.
		for (int i = 0; i < 12; i++) {
			api("action=pubShare&userID=1&content=more" + i);
		}
		CoachAct act = AppHost.launch(CoachAct.class, new Intent().putExtra(CoachAct.COACH_TYPE_EXTRA, CoachAct.TAB_SHARE));
		AppHost.runUntil(() -> act.detailFragment != null && list(act).getCount() > 0, 5000);
		// The first page returns 10 of the 15 shares.
		assertEquals(10, list(act).getCount());
		AppHost.run(1200);
		// Drags the scroll view up to five times, stopping as soon as the second page has arrived.
		// Each drag gets 1.5 s for the load.
		for (int i = 0; i < 5 && list(act).getCount() == 10; i++) {
			drag(act.scrollView, 3000);
			AppHost.run(1500);
		}
		// 10 from the first page plus 5 from the second gives 15.
		assertEquals(15, list(act).getCount());
		// On the class tab the share list is GONE. Switching back reloads from page 1, so the
		// count falls back to 10.
		act.findViewById(R.id.coach_viewpager_tab_class).performClick();
		AppHost.run(1000);
		assertEquals(View.GONE, list(act).getVisibility());
		act.findViewById(R.id.coach_viewpager_tab_share).performClick();
		AppHost.runUntil(() -> list(act).getCount() == 10, 5000);
		assertEquals(View.VISIBLE, list(act).getVisibility());
	}

	/** After a lost first load of the share tab, the list loads once the server is reached again. */
	@Test
	public void shareListAfterLostLoad() throws Exception {
		// The coach is fetched from the stub first, so the launch intent carries a full
		// CoachModel.
		CoachModel coach = new Gson().fromJson(api("action=coachDetail&userID=1"), CoachModel.class);
		// Inside withoutServer the first load fails. The lambda waits for the refresh_list_failure
		// toast and returns the activity, so the test can use it once the server is back.
		CoachAct act = AppHost.withoutServer(() -> {
			CoachAct lost = AppHost.launch(CoachAct.class, new Intent().putExtra("data", coach).putExtra(CoachAct.COACH_TYPE_EXTRA, CoachAct.TAB_SHARE));
			AppHost.runUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.refresh_list_failure).equals(toast()), 5000);
			return lost;
		});
		assertEquals(act.getString(R.string.refresh_list_failure), toast());
		assertEquals(0, list(act).getCount());
		// loadShareList is called directly and must fill the list with the stub's three shares.
		act.detailFragment.loadShareList();
		AppHost.runUntil(() -> list(act).getCount() == 3, 5000);
		assertEquals(3, list(act).getCount());
	}

	/** The share with this id as the coach's list answers it. */
	private static CoachShareModel share(String id, String asId) throws Exception {
		// Reads up to 50 of coach 1's shares from the stub and finds the one with the given id. It
		// rewrites that id to asId before mapping, so an existing share's content can be opened
		// under an id the stub does not know. Returns null when the id is absent.
		JsonArray list = JsonParser.parseString(api("action=coachShareList&coachID=1&count=50")).getAsJsonObject().getAsJsonArray("list");
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				e.getAsJsonObject().addProperty("id", asId);
				return new Gson().fromJson(e, CoachShareModel.class);
			}
		}
		return null;
	}

	private static ShareDetailAct openDetail(CoachShareModel share) {
		ShareDetailAct act = AppHost.launch(ShareDetailAct.class, new Intent().putExtra("data", share)
				.putExtra("image", "http://api.service.example/img/avatar1.jpg"));
		// Waits until comments have loaded or any toast has appeared, which covers both a good
		// load and a refused one.
		AppHost.runUntil(() -> act.commentList.size() > 0 || ShadowToast.getLatestToast() != null, 5000);
		return act;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The detail shows media, text and comments; a comment goes to the stand-in and heads the list. */
	@Test
	public void detailAndComment() throws Exception {
		// Share 1 has two media pages, the shown text and one comment in the stub.
		ShareDetailAct act = openDetail(share("1", "1"));
		assertEquals(2, ((ViewPager) act.findViewById(R.id.coach_share_item_vp)).getAdapter().getCount());
		assertEquals("今天银峰雪况很好！", ((TextView) act.findViewById(R.id.share_detail)).getText().toString());
		assertEquals(1, act.commentList.size());
		assertEquals(View.VISIBLE, act.findViewById(R.id.title_share_inter).getVisibility());
		((EditText) act.findViewById(R.id.comment_input_et)).setText("  雪很好 ");
		act.findViewById(R.id.comment_bt).performClick();
		AppHost.runUntil(() -> act.commentList.size() == 2, 5000);
		assertEquals(act.getString(R.string.send_comment_success), toast());
		assertEquals("张教练", act.commentList.get(0).getUser().getNickName());
		assertEquals("", ((EditText) act.findViewById(R.id.comment_input_et)).getText().toString());
		assertTrue(api("action=shareCommentList&id=1").startsWith("{\"list\":[{\"comment\":\"雪很好\""));
		AppHost.run(1500);
		View scroll = act.findViewById(R.id.share_comment_list);
		while (!(scroll instanceof ScrollView)) scroll = (View) scroll.getParent();
		scroll.scrollTo(0, 10000);
		AppHost.run(300);
		AppHost.screenshot(act, "share-detail");
	}

	/** Branches: a blank comment is not sent; a refused list load shows the server's message; a lost send says so. */
	@Test
	public void commentBranches() throws Exception {
		// Share 2's content is opened under id 99, so the stub refuses the comment list and its
		// message "分享不存在" is shown unchanged.
		ShareDetailAct act = openDetail(share("2", "99"));
		assertEquals("分享不存在", toast());
		((EditText) act.findViewById(R.id.comment_input_et)).setText("   ");
		act.findViewById(R.id.comment_bt).performClick();
		assertEquals(act.getString(R.string.comment_input_null), toast());
		// Without the server, a send toasts send_comment_failure.
		AppHost.withoutServer(() -> {
			((EditText) act.findViewById(R.id.comment_input_et)).setText("好");
			act.findViewById(R.id.comment_bt).performClick();
			AppHost.runUntil(() -> act.getString(R.string.send_comment_failure).equals(toast()), 5000);
		});
		assertEquals(act.getString(R.string.send_comment_failure), toast());
	}

	/** A detail screen opened without a share (and its older copy) shows the empty screen instead of stopping. */
	@Test
	public void detailWithoutShare() {
		// Launched with no extras, the detail screen still renders its title and an empty text.
		// ShareBaseAct also renders an empty text and does not finish itself.
		ShareDetailAct act = AppHost.launch(ShareDetailAct.class, new Intent());
		assertEquals("分享", AppHost.text(act, R.id.title_tv));
		assertEquals("", AppHost.text(act, R.id.share_detail));
		ShareBaseAct base = AppHost.launch(ShareBaseAct.class, new Intent());
		assertFalse(base.isFinishing());
		assertEquals("", AppHost.text(base, R.id.share_detail));
	}

	/**
	 * Writes a 40x30 JPEG to file, creating the parent folders, as the picture a camera would
	 * leave at its output path.
	 */
	private static void jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Taps the add tile and the dialog's button; returns the request it started. */
	private static Intent pick(ShareAct act, int button) {
		// The add tile is the last child of the last row in share_img_ll. In these tests the
		// alert's positive button starts the camera and its negative button the gallery. Returns
		// the intent started for a result.
		ViewGroup rows = act.findViewById(R.id.share_img_ll);
		ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
		last.getChildAt(last.getChildCount() - 1).findViewById(R.id.share_img_item_img).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppHost.run(100);
		return shadowOf(act).getNextStartedActivityForResult().intent;
	}

	/** Text plus a camera photo and a gallery picture go up as a share; it heads the coach's list and counts. */
	@Test
	public void publishShare() throws Exception {
		ShareAct act = AppHost.launch(ShareAct.class, new Intent());
		((EditText) act.findViewById(R.id.share_et)).setText("新雪 粉雪");
		Intent camera = pick(act, DialogInterface.BUTTON_POSITIVE);
		// The camera request names its output file. The test writes a JPEG there, then answers OK
		// with no data.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		jpeg(photo);
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		Intent gallery = pick(act, DialogInterface.BUTTON_NEGATIVE);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The gallery picture is inserted into the media store with a real JPEG body, so the
		// screen can read it from the returned URI.
		Uri row = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = act.getContentResolver().openOutputStream(row)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(row));
		// imagePaths holds one entry more than the added pictures: it is 1 when none was added, as
		// galleryPickWithoutPicture shows. A size of 3 therefore means both pictures were added.
		assertEquals(3, act.imagePaths.size());
		AppHost.run(300);
		AppHost.screenshot(act, "share-publish");
		act.findViewById(R.id.share_publish).performClick();
		AppHost.runUntil(act::isFinishing, 5000);
		assertEquals(act.getString(R.string.share_success), toast());
		// A successful publish deletes the camera photo file.
		assertFalse(photo.exists());
		// The stub's newest share for coach 1 carries the text and two media URLs, and the coach's
		// shareNum has gone from 3 to 4.
		JsonObject first = JsonParser.parseString(api("action=coachShareList&coachID=1")).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("新雪 粉雪", first.get("content").getAsString());
		assertEquals(2, first.getAsJsonArray("mediaUrls").size());
		assertTrue(api("action=userInfo&id=1").contains("\"shareNum\":\"4\""));
	}

	/** A gallery answer whose provider has no such picture (no row, or no cursor at all) adds no tile. */
	@Test
	public void galleryPickWithoutPicture() {
		ShareAct act = AppHost.launch(ShareAct.class, new Intent());
		Intent gallery = pick(act, DialogInterface.BUTTON_NEGATIVE);
		shadowOf(act).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "424242")));
		gallery = pick(act, DialogInterface.BUTTON_NEGATIVE);
		shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.quatatra.ski.none/images/1")));
		assertEquals(1, act.imagePaths.size());
		assertEquals(1, ((ViewGroup) act.findViewById(R.id.share_img_ll)).getChildCount());
	}

	/** Branches: no text, no picture, a refused account (the server's message), a lost upload. */
	@Test
	public void publishBranches() throws Exception {
		// A player account with id 2, so the stub refuses the publish.
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"2\",\"type\":\"player\"}");
		ShareAct act = AppHost.launch(ShareAct.class, new Intent());
		// The checks run in order: empty text toasts comment_input_null, and text without a
		// picture toasts the no-picture message.
		act.findViewById(R.id.share_publish).performClick();
		assertEquals(act.getString(R.string.comment_input_null), toast());
		((EditText) act.findViewById(R.id.share_et)).setText("雪");
		act.findViewById(R.id.share_publish).performClick();
		assertEquals("没有图片，挑一张啦", toast());
		Intent camera = pick(act, DialogInterface.BUTTON_POSITIVE);
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		act.findViewById(R.id.share_publish).performClick();
		// With text and a photo, the request goes out and the stub's refusal message "不是教练账号" is
		// toasted.
		AppHost.runUntil(() -> "不是教练账号".equals(toast()), 5000);
		assertEquals("不是教练账号", toast());
		// Without the server the upload fails with share_failure, and the screen stays open.
		AppHost.withoutServer(() -> {
			act.findViewById(R.id.share_publish).performClick();
			AppHost.runUntil(() -> act.getString(R.string.share_failure).equals(toast()), 5000);
		});
		assertEquals(act.getString(R.string.share_failure), toast());
		assertFalse(act.isFinishing());
	}
}
