/*
 * Robolectric tests for sending content out through the WeChat, Qzone and Weibo SDK classes, and
 * for the QR scanner reached from the ticket-buy screen. The SDK classes keep their last request
 * in static fields. setUp clears those fields, and assertions read them after a target in the
 * share dialog is tapped. The scanner test fires the preview surface callbacks by hand, then feeds
 * synthetic NV21 frames through the shadow camera.
 */
package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachShareModel;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.zxing.camera.CameraManager;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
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
		// A player account with id 2 is stored for all tests here.
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"2\",\"type\":\"player\"}");
		// These static fields keep the last outgoing request across tests, so they are nulled
		// before each test.
		WXAPIFactory.lastReq = null;
		QzoneShare.lastParams = null;
		h.lastRequest = null;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the screen's share icon and the dialog's target. */
	private static void shareTo(android.app.Activity act, int target) {
		// Opens the share dialog from title_share, lets it lay out for 300 ms, then taps the
		// target view by its id.
		act.findViewById(R.id.title_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppHost.run(300);
		dialog.findViewById(target).performClick();
	}

	/** Sharing out from a share's detail: WeChat chat and Moments cards, the Qzone share, the Weibo message and its answers. */
	@Test
	public void shareOutwards() throws Exception {
		String list;
		// The list is read straight from the stub URL. Item 2 carries share 1's text, which the
		// link below expects as id=1.
		try (InputStream in = new URL("http://api.service.example/app.php?action=coachShareList&coachID=1").openStream()) {
			list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		CoachShareModel share = new Gson().fromJson(JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("list").get(2), CoachShareModel.class);
		// Built with an ActivityController rather than AppHost.launch, because the Weibo answers
		// are later delivered through controller.newIntent.
		ActivityController<ShareDetailAct> controller = Robolectric.buildActivity(ShareDetailAct.class,
				new Intent().putExtra("data", share)).setup();
		ShareDetailAct act = controller.get();
		String link = "http://3g.appsite.example/fenxiang.php?id=1";
		act.findViewById(R.id.title_share).performClick();
		AppHost.run(300);
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Draws the dialog's decor view into a bitmap and saves it under target/screens.
		Bitmap shot = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
		sheet.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screens/share-out-dialog.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Cancel closes the dialog without sending anything.
		sheet.findViewById(R.id.share_cancel).performClick();
		AppHost.run(500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(WXAPIFactory.lastReq);

		shareTo(act, R.id.share_wx);
		AppHost.runUntil(() -> WXAPIFactory.lastReq != null, 5000);
		SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The chat card carries the link, the share text as its description and no title. Its
		// thumbnail must be non-empty and under 32 * 1024 = 32768 bytes.
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(link, chat.message.mediaObject.webpageUrl);
		assertEquals("今天银峰雪况很好！", chat.message.description);
		assertNull(chat.message.title);
		assertTrue(chat.message.thumbData.length > 0 && chat.message.thumbData.length < 32 * 1024);

		shareTo(act, R.id.share_wx_circle);
		// Waits until lastReq is a different object from the chat request.
		AppHost.runUntil(() -> WXAPIFactory.lastReq != chat, 5000);
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		// The Moments card uses the share text as its title.
		assertEquals("今天银峰雪况很好！", moments.message.title);

		shareTo(act, R.id.share_qq);
		AppHost.runUntil(() -> QzoneShare.lastParams != null && toast() != null, 5000);
		Bundle qq = QzoneShare.lastParams;
		// Qzone receives the link, the app name as title and the share's two media URLs, followed
		// by a share_success toast.
		assertEquals(link, qq.getString("targetUrl"));
		assertEquals(act.getString(R.string.app_name), qq.getString("title"));
		assertEquals(2, qq.getStringArrayList("imageUrl").size());
		assertEquals(act.getString(R.string.share_success), toast());

		// Toasts are cleared, so the next success toast can only come from the Weibo answer.
		ShadowToast.reset();
		shareTo(act, R.id.share_sina);
		AppHost.runUntil(() -> shadowOf(act).peekNextStartedActivity() != null, 5000);
		n weibo = (n) h.lastRequest;
		assertEquals("今天银峰雪况很好！", weibo.c.a.n);
		assertEquals(link, weibo.c.c.h);
		assertTrue(weibo.c.b.n.length > 0 && weibo.c.c.m.length > 0);
		// Each newIntent delivers a Weibo answer. The started intent itself gives share_success,
		// RESPONSE_CODE 1 gives share_cancel, and RESPONSE_CODE 2 gives share_failure.
		controller.newIntent(shadowOf(act).getNextStartedActivity());
		assertEquals(act.getString(R.string.share_success), toast());
		controller.newIntent(new Intent().putExtra(h.RESPONSE_CODE, 1));
		assertEquals(act.getString(R.string.share_cancel), toast());
		controller.newIntent(new Intent().putExtra(h.RESPONSE_CODE, 2));
		assertEquals(act.getString(R.string.share_failure), toast());
	}

	/** A camera preview frame (NV21) of the given size, showing this QR code in its middle, or nothing when text is null. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// NV21 holds width*height luma bytes followed by half as many chroma bytes, hence the 3/2.
		// All bytes start at 128, and then only the luma plane is rewritten: 0 for dark modules
		// and 255 elsewhere. The code's side is 3/4 of the shorter edge and is centred. For a
		// 640x480 frame, side = 360 and the code starts at x = 140, y = 60.
		byte[] nv21 = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int cx = x - (width - side) / 2, cy = y - (height - side) / 2;
				boolean dark = code != null && cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
				nv21[y * width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return nv21;
	}

	/** The buy screen's scan button opens the scanner; a preview frame without a code goes by, one with a code comes back to the buy screen. */
	@Test
	public void scanQrCode() throws Exception {
		// Registers empty media info for any data source, which ShadowMediaPlayer requires before
		// a source can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		TicketBuyAct buy = AppHost.launch(TicketBuyAct.class, new Intent().putExtra("from_home", true).putExtra("data_from_home", 1));
		AppHost.run(1000);
		// codeClick starts the scanner for a result. The test launches ScannerCodeAct itself with
		// that same intent, so the result can be handed back later.
		buy.codeClick(null);
		Intent request = shadowOf(buy).getNextStartedActivityForResult().intent;
		ScannerCodeAct scanner = AppHost.launch(ScannerCodeAct.class, request);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// The surface callbacks are fired by hand, which is what opens the camera for preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The camera opened by CameraManager is read from its private mCamera field, so frames can
		// be pushed through its shadow.
		Field field = CameraManager.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A frame without a code decodes to nothing, and the scanner stays open.
		shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
		AppHost.run(500);
		assertFalse(scanner.isFinishing());
		AppHost.screenshot(scanner, "scanner");
		// A frame with a code finishes the scanner with RESULT_OK. Handing that result to the buy
		// screen toasts the decoded text.
		shadowOf(camera).invokePreviewCallback(frame("TICKET-42", size.width, size.height));
		AppHost.runUntil(scanner::isFinishing, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		shadowOf(buy).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		assertEquals("TICKET-42", toast());
	}

	/** An empty decode says so and cancels. */
	@Test
	public void emptyScan() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		ScannerCodeAct scanner = AppHost.launch(ScannerCodeAct.class, new Intent());
		// An empty decoded text toasts "Scan failed!" and finishes the scanner with
		// RESULT_CANCELED.
		scanner.handleDecode(new Result("", null, null, BarcodeFormat.QR_CODE), null);
		assertEquals("Scan failed!", toast());
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
	}

	/** Sharing out from the ticket, equipment, team and news screens: the WeChat card carries the screen's link (news has no picture). */
	@Test
	public void shareFromOtherScreens() throws Exception {
		// Each row holds a screen class, its launch intent and the expected link path.
		Object[][] screens = {
				{ TicketDetailAct.class, new Intent().putExtra("ticketId", "1"), "fxticket.php?id=1" },
				{ EquipmentDetailAct.class, new Intent().putExtra("equipmentId", "1"), "fxequip.php?id=1" },
				{ TeamDetailAct.class, new Intent().putExtra("from_home", true).putExtra("data_from_home", 1), "fxgticket.php?id=1" },
				{ InfoAct.class, new Intent().putExtra("id", "1"), "fxinfo.php?id=1" } };
		StringBuilder got = new StringBuilder();
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			android.app.Activity act = AppHost.launch((Class<android.app.Activity>) screen[0], (Intent) screen[1]);
			AppHost.run(1500);
			// Cleared for each screen, so a screen that sends nothing shows as "none" instead of
			// repeating the previous screen's request.
			WXAPIFactory.lastReq = null;
			shareTo(act, R.id.share_wx);
			// The runUntil result is ignored. The line built below records what was sent, and the
			// single comparison at the end checks all four screens together.
			AppHost.runUntil(() -> WXAPIFactory.lastReq != null, 3000);
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
			got.append(req == null ? "none" : req.message.mediaObject.webpageUrl + " " + req.message.description
					+ (req.message.thumbData == null ? "" : " +thumb")).append('\n');
		}
		String site = "http://3g.appsite.example/";
		// One expected line per screen: link, description, and " +thumb" whenever thumbData was
		// set.
		assertEquals(site + "fxticket.php?id=1 银峰滑雪场成人全天票 +thumb\n" + site + "fxequip.php?id=1 全地域双板 +thumb\n"
				+ site + "fxgticket.php?id=1 周末双板团课小班教学，每班不超过6人。 +thumb\n" + site + "fxinfo.php?id=1 新雪季各雪场陆续开板 +thumb\n", got.toString());
	}
}
