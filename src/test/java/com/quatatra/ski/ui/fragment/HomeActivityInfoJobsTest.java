/*
 * Checks MainAct's home feed, the news list and InfoAct's news detail under Robolectric. The
 * screen is w360dp-h2200dp, tall enough that the rows the tests reach by child index are laid out.
 * setUp resets ApiStub and stores a player account, two news types and a null token and record
 * type; main() launches MainAct and waits until the home list has rows. The tests click rows,
 * buttons and menu labels, then check the intents started, the visible text, the list counts and
 * the toasts. The news test calls the fragment's pull handlers directly to drive paging and
 * reloads.
 */
package com.quatatra.ski.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.ui.act.CoachAct;
import com.quatatra.ski.ui.act.InfoAct;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
import com.quatatra.ski.ui.act.TicketDetailAct;
import com.quatatra.ski.utils.UserPrefs;

import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

/** Home feed and news pages, run from MainAct against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2200dp")
public class HomeActivityInfoJobsTest {
	@Before
	public void setUp() {
		ApiStub.reset();
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"2\",\"nickName\":\"小雪\",\"type\":\"player\"}");
		// The token and the record type live on the application object and would carry over
		// between tests, so they are cleared here. homeFeedShowsRowsAndOpensItems later checks
		// that the token is still null.
		SkiApplication.getInstance().setToken(null);
		SkiApplication.recordInfo.setTypeId(null);
		// Two news types: 行业新闻 with value 1 and 滑雪技巧 with value 2. The news filter later taps the
		// second entry, index 1, to list type 2.
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "baseinfo", "{\"newsType\":[{\"value\":\"1\",\"name\":\"行业新闻\"},{\"value\":\"2\",\"name\":\"滑雪技巧\"}]}");
	}

	private MainAct main() {
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		// list() is called twice in the condition because the list view may not exist yet, which
		// would make getCount throw.
		AppHost.runUntil(() -> list(main, R.id.home_list) != null && list(main, R.id.home_list).getCount() > 0, 8000);
		return main;
	}

	private static ListView list(Activity activity, int id) {
		View view = activity.findViewById(id);
		// The id may name a PullToRefreshListView wrapper or a plain ListView. The wrapper is
		// unwrapped, so callers always get the inner ListView whose children are the rows.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	@Test
	public void homeFeedShowsRowsAndOpensItems() throws Exception {
		MainAct main = main();
		ListView home = list(main, R.id.home_list);
		// The seeded feed has 11 rows; the wait in main() only needed more than zero.
		assertEquals(11, home.getCount());
		// 1.5 s gives the row pictures time to load before the screenshot and the text read.
		AppHost.run(1500);
		AppHost.screenshot(main, "home-feed");
		String text = AppHost.visibleText(main);
		// visibleText joins the shown texts with newlines, so each expected string pins one row's
		// labels in order: channel, title, price sign, price and button.
		assertTrue(text, text.contains("雪票\n银峰滑雪场 成人全天票\n￥\n180\n购买") && text.contains("教练\n李白桦\n￥\n200\n预约"));
		assertTrue(text, text.contains("资讯\n新雪季各雪场陆续开板") && text.contains("活动\n最受欢迎滑雪教练评选"));

		// a ticket row opens its detail screen
		home.performItemClick(home.getChildAt(0), 0, 0);
		// performItemClick only calls the list's listener; the intent it started is taken from
		// Robolectric's queue.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(TicketDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("ticketId"));
		// the coach row's buy button opens the coach with the id as text
		home.getChildAt(9).findViewById(R.id.home_item_buy).performClick();
		// The coach's id arrives as the string extra userId "2", not as an int.
		Intent coach = shadowOf(main).getNextStartedActivity();
		assertEquals(CoachAct.class.getName(), coach.getComponent().getClassName());
		assertEquals("2", coach.getStringExtra("userId"));

		// a type-2 news row opens the news list filtered by its condition, once
		home.performItemClick(home.getChildAt(8), 8, 8);
		// More than two rows means the news page has loaded its filtered list.
		AppHost.runUntil(() -> list(main, R.id.info_listview) != null && list(main, R.id.info_listview).getCount() > 2, 8000);
		AppHost.run(1000);
		AppHost.screenshot(main, "home-news-condition");
		text = AppHost.visibleText(main);
		assertTrue(text, text.contains("如何练好犁式刹车") && !text.contains("新雪季各雪场陆续开板"));
		// Following the row leaves the application token null, as setUp set it.
		assertNull(SkiApplication.getInstance().getToken());

		// the channel label opens that page
		main.findViewById(R.id.left_menu_home_tv).performClick();
		// More than four rows are needed because child 4's category label is tapped next, and that
		// label opens the activity page.
		AppHost.runUntil(() -> list(main, R.id.home_list) != null && list(main, R.id.home_list).getChildCount() > 4, 8000);
		list(main, R.id.home_list).getChildAt(4).findViewById(R.id.home_item_category).performClick();
		AppHost.runUntil(() -> main.findViewById(R.id.activity_main_detail_title) != null, 8000);
		assertTrue(main.findViewById(R.id.activity_main_detail_title).isShown());
	}

	@Test
	public void homeOfflineShowsToastAndStaysHome() {
		MainAct main = main();
		ListView home = list(main, R.id.home_list);
		home.performItemClick(home.getChildAt(6), 6, 6); // type-2 ticket row: ticket list page
		AppHost.run(1500);
		// Clearing the active network makes the app see no connection. Going home then toasts
		// network_error, keeps the home list shown and leaves it with no rows.
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		main.findViewById(R.id.left_menu_home_tv).performClick();
		AppHost.run(1500);
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertTrue(main.findViewById(R.id.home_list).isShown());
		assertEquals(0, list(main, R.id.home_list).getCount());
	}

	@Test
	public void newsListFiltersAndPages() throws Exception {
		ApiStub.copyRows("news", "2", 30); // 34 news, 32 of type 2
		MainAct main = main();
		main.findViewById(R.id.left_menu_information_tv).performClick();
		// The counts hold one row more than the news. Page 1 gives 30 + 1 = 31, and once page 2 is
		// appended all 34 news give 34 + 1 = 35.
		AppHost.runUntil(() -> list(main, R.id.info_listview) != null && list(main, R.id.info_listview).getCount() == 31, 8000);
		String text = AppHost.visibleText(main);
		assertTrue(text, text.contains("新雪季各雪场陆续开板") && text.contains("如何练好犁式刹车"));
		InformationFragment news = (InformationFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// Calling the handler directly stands in for the pull-up gesture.
		news.onPullUpToRefresh(news.listView); // page 2 is appended
		assertTrue(AppHost.runUntil(() -> list(main, R.id.info_listview).getCount() == 35, 8000));
		// the right menu's news type, then commit: page 1 of that type
		main.findViewById(R.id.coach_title_filtrate).performClick();
		AppHost.run(500);
		// The right menu's first row holds the news types, and child 1 is type 2. Commit reloads
		// page 1 of it: 30 of the 32 type-2 news plus one row gives 31.
		ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.right_city_ll1)).getChildAt(0);
		row.getChildAt(1).findViewById(R.id.text_item).performClick();
		main.findViewById(R.id.equipment_right_commit).performClick();
		AppHost.run(1500);
		assertEquals(31, list(main, R.id.info_listview).getCount());
		AppHost.screenshot(main, "news-filtered");
		text = AppHost.visibleText(main);
		assertTrue(text, text.contains("如何练好犁式刹车") && !text.contains("新雪季各雪场陆续开板"));
		// pull down reloads page 1 with the filter; the list is scrolled while the answer is pending
		AppHost.runUntil(() -> picturesShown(list(main, R.id.info_listview)), 8000);
		news.onPullDownToRefresh(news.listView);
		list(main, R.id.info_listview).scrollListBy(1000);
		AppHost.runUntil(() -> list(main, R.id.info_listview).getCount() == 31 && picturesShown(list(main, R.id.info_listview)), 8000);
		assertEquals(31, list(main, R.id.info_listview).getCount());
		// an answer whose first news has no picture: its reused row shows the default picture, not the one before
		new InformationRequestListener(news).onSuccess("{\"list\":[{\"id\":\"9\",\"typeID\":\"2\",\"title\":\"无图资讯\",\"summary\":\"\"}]}");
		assertTrue(AppHost.runUntil(() -> AppHost.find(list(main, R.id.info_listview), "无图资讯") != null, 8000));
		// Child 1 holds the first news row, which was reused from a row that had a picture.
		ImageView reused = list(main, R.id.info_listview).getChildAt(1).findViewById(R.id.info_item_img);
		assertEquals(R.drawable.big_defualt, shadowOf(reused.getDrawable()).getCreatedFromResId());
		// pull down again, then pull up loads page 2, then says no more
		news.onPullDownToRefresh(news.listView);
		// Page 1 of type 2 gives 31 again. Page 2 adds the last 2 for 33, and a third pull finds
		// nothing and toasts no_more.
		AppHost.runUntil(() -> list(main, R.id.info_listview).getCount() == 31, 8000);
		assertEquals(31, list(main, R.id.info_listview).getCount());
		news.onPullUpToRefresh(news.listView);
		assertTrue(AppHost.runUntil(() -> list(main, R.id.info_listview).getCount() == 33, 8000));
		news.onPullUpToRefresh(news.listView);
		// The toast is asserted with no wait, so no_more is raised at once, without a request.
		assertEquals(main.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
		// a row opens its detail
		ListView rows = list(main, R.id.info_listview);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// The detail intent carries the news id as the string extra "id".
		assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
	}

	/** Every shown news row holds its loaded picture, not the default one. */
	private static boolean picturesShown(ListView rows) {
		// Rows without the image view are skipped, and a list with no children counts as fully
		// shown, so callers also check the count.
		for (int i = 0; i < rows.getChildCount(); i++) {
			ImageView image = rows.getChildAt(i).findViewById(R.id.info_item_img);
			if (image != null && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.big_defualt) return false;
		}
		return true;
	}

	@Test
	public void newsDetailShowsAndShares() throws Exception {
		InfoAct info = AppHost.launch(InfoAct.class, new Intent().putExtra("id", "1"));
		// The title is filled only once the detail answer arrives, so a non-empty title marks the
		// load as done.
		AppHost.runUntil(() -> ((TextView) info.findViewById(R.id.info_detail_title)).length() > 0, 8000);
		AppHost.screenshot(info, "news-detail");
		assertEquals("新雪季各雪场陆续开板", ((TextView) info.findViewById(R.id.info_detail_title)).getText().toString());
		// The body is handed to the WebView as HTML data, so its markup is kept rather than
		// escaped.
		assertTrue(shadowOf((WebView) info.findViewById(R.id.info_detail_webview)).getLastLoadDataWithBaseURL().data.contains("<b>银峰</b>"));
		// lastReq is static, so it is cleared first; the wait below can then only end on this
		// share's request.
		WXAPIFactory.lastReq = null;
		info.findViewById(R.id.title_share).performClick();
		// The share dialog is the latest dialog. Its WeChat entry sends a webpage message with the
		// news link, the title as description and a non-empty thumbnail.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).performClick();
		AppHost.runUntil(() -> WXAPIFactory.lastReq != null, 8000);
		WXMediaMessage msg = ((SendMessageToWX.Req) WXAPIFactory.lastReq).message;
		assertEquals("http://3g.appsite.example/fxinfo.php?id=1", msg.mediaObject.webpageUrl);
		assertEquals("新雪季各雪场陆续开板", msg.description);
		assertTrue(msg.thumbData != null && msg.thumbData.length > 0);

		// an unknown id: the stand-in's refusal is shown
		InfoAct missing = AppHost.launch(InfoAct.class, new Intent().putExtra("id", "99"));
		// An unknown id gets the refusal message 资讯不存在 back, and the screen shows it as a toast.
		AppHost.runUntil(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()), 8000);
		assertEquals("资讯不存在", ShadowToast.getTextOfLatestToast());
	}
}
