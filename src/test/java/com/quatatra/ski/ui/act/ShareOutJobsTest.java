package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachShareModel;
import com.quatatra.ski.utils.UserPrefs;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.n;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apistub.ApiStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareOutJobsTest {

	@Before
	public void setUp() {
		AppHost.startServer();
		ApiStub.reset();
		UserPrefs.putString2(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"2\",\"type\":\"player\"}");
		WXAPIFactory.lastReq = null;
		QzoneShare.lastParams = null;
		h.lastRequest = null;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the screen's share icon and the dialog's target. */
	private static void shareTo(android.app.Activity act, int target) {
		act.findViewById(R.id.title_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppHost.run(300);
		dialog.findViewById(target).performClick();
	}

	/** J4 from a share's detail: WeChat chat and Moments cards, the Qzone share, the Weibo message and its answers. */
	@Test
	public void shareOutwards() throws Exception {
		String list;
		try (InputStream in = new URL("http://api.service.example/app.php?action=coachShareList&coachID=1").openStream()) {
			list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		CoachShareModel share = new Gson().fromJson(JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("list").get(2), CoachShareModel.class);
		ActivityController<ShareDetailAct> controller = Robolectric.buildActivity(ShareDetailAct.class,
				new Intent().putExtra("data", share)).setup();
		ShareDetailAct act = controller.get();
		String link = "http://3g.appsite.example/fenxiang.php?id=1";
		act.findViewById(R.id.title_share).performClick();
		AppHost.run(300);
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
		sheet.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screens/share-out-dialog.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		sheet.findViewById(R.id.share_cancel).performClick();
		AppHost.run(500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(WXAPIFactory.lastReq);

		shareTo(act, R.id.share_wx);
		AppHost.runUntil(() -> WXAPIFactory.lastReq != null, 5000);
		SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(link, chat.message.mediaObject.webpageUrl);
		assertEquals("今天银峰雪况很好！", chat.message.description);
		assertNull(chat.message.title);
		assertTrue(chat.message.thumbData.length > 0 && chat.message.thumbData.length < 32 * 1024);

		shareTo(act, R.id.share_wx_circle);
		AppHost.runUntil(() -> WXAPIFactory.lastReq != chat, 5000);
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("今天银峰雪况很好！", moments.message.title);

		shareTo(act, R.id.share_qq);
		AppHost.runUntil(() -> QzoneShare.lastParams != null && toast() != null, 5000);
		Bundle qq = QzoneShare.lastParams;
		assertEquals(link, qq.getString("targetUrl"));
		assertEquals(act.getString(R.string.app_name), qq.getString("title"));
		assertEquals(2, qq.getStringArrayList("imageUrl").size());
		assertEquals(act.getString(R.string.share_success), toast());

		ShadowToast.reset();
		shareTo(act, R.id.share_sina);
		AppHost.runUntil(() -> shadowOf(act).peekNextStartedActivity() != null, 5000);
		n weibo = (n) h.lastRequest;
		assertEquals("今天银峰雪况很好！", weibo.c.a.n);
		assertEquals(link, weibo.c.c.h);
		assertTrue(weibo.c.b.n.length > 0 && weibo.c.c.m.length > 0);
		controller.newIntent(shadowOf(act).getNextStartedActivity());
		assertEquals(act.getString(R.string.share_success), toast());
		controller.newIntent(new Intent().putExtra(h.RESPONSE_CODE, 1));
		assertEquals(act.getString(R.string.share_cancel), toast());
		controller.newIntent(new Intent().putExtra(h.RESPONSE_CODE, 2));
		assertEquals(act.getString(R.string.share_failure), toast());
	}
}
