/*
 * Tests the chat screens against EMChatManager and EMGroupManager running in this process. One
 * chat manager serves every user, and login(id) switches who is signed in. A message is written by
 * logging in as its sender, sending with sdkSend, and logging back in as the receiver, whose login
 * brings the message in. account(id) separately sets the app's stored account, so a test switches
 * the account and the chat login together when the screens must act as another user. Users are app
 * ids, their chat names are md5 hashes made by im, and current records the sender.
 */
package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.utils.CryptoUtil;
import com.quatatra.ski.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import apistub.ApiStub;

/** Chat jobs against the in-process chat stand-in: list, one-to-one and group chat, pictures, actions, notifications, video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {
	/**
	 * App-side user ids; the chat names and passwords are their md5 hashes, see im.
	 */
	private static final String PLAYER = "2", COACH = "1", COACH_LI = "3", COACH_WANG = "4";
	/**
	 * Static, because static login sets it and static sdkSend reads it for the sender's nick.
	 */
	private static String current;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppHost.startServer();
		ApiStub.reset();
		EMChat.getInstance().setAppInited();
		// Logs in as each user in turn and deletes every conversation, so each test starts with
		// none; the player is logged in last.
		for (String id : new String[] {COACH_WANG, COACH_LI, COACH, PLAYER}) {
			login(id);
			AppHost.run(200);
			// The keys are copied, so deleteConversation does not change the set being iterated.
			for (String conversation : new ArrayList<String>(EMChatManager.getInstance().getAllConversations().keySet())) {
				EMChatManager.getInstance().deleteConversation(conversation, false);
			}
		}
		// The screens act as the player unless a test switches the account.
		account(PLAYER);
	}

	@Test
	public void chatWithCoachAndReply() throws Exception {
		CoachAct coachAct = coach();
		coachAct.findViewById(R.id.coach_act_singlechat).performClick();
		// The coach page's single-chat button starts ChatAct, and next launches it with the same
		// intent.
		ChatAct chat = (ChatAct) AppHost.next(coachAct);
		assertEquals(im(COACH), chat.getIntent().getStringExtra("userId"));
		EMMessage sent = send(chat, "教练你好");
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		// The progress bar of the sent row is hidden once the send succeeds.
		assertEquals(View.GONE, row(chat, 0).findViewById(R.id.chat_pb).getVisibility());
		assertTrue(AppHost.visibleText(chat).contains("张雪峰\n"));
		AppHost.screenshot(chat, "chat-1-sent");
		// the coach sees it and answers
		account(COACH);
		login(COACH);
		ChatAct coachChat = chat(im(PLAYER), "小雪", false);
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(coachChat).contains("教练你好"), 3000));
		send(coachChat, "欢迎来滑雪");
		// Back as the player: the chat screen opened earlier receives the reply without being
		// reopened.
		account(PLAYER);
		login(PLAYER);
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(chat).contains("欢迎来滑雪"), 5000));
		AppHost.screenshot(chat, "chat-2-reply");
	}

	@Test
	public void refusals() {
		ChatAct chat = chat(im(COACH), "张雪峰", false);
		// Sending empty text adds no message.
		chat.findViewById(R.id.chat_send_btn).performClick();
		AppHost.run(300);
		assertEquals(0, chat.adapter.getCount());
		// As the coach, opening one's own coach page and pressing single chat only shows a toast
		// refusing a chat with oneself, and starts nothing.
		account(COACH);
		CoachAct self = coach();
		self.findViewById(R.id.coach_act_singlechat).performClick();
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(self).getNextStartedActivity());
		// Only create runs: a group id that does not exist finishes the activity during onCreate.
		ChatAct unknown = Robolectric.buildActivity(ChatAct.class,
				new Intent(app, ChatAct.class).putExtra("chatType", ChatAct.CHAT_TYPE_GROUP).putExtra("groupId", "nogroup")).create().get();
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void conversationList() throws Exception {
		login(COACH);
		// Builds three conversations, from COACH, from the group after joining it, and from
		// COACH_LI, each sent at a later time.
		sdkSend(im(PLAYER), "早上好", false);
		login(PLAYER);
		EMGroupManager.getInstance().joinGroup("group1");
		sdkSend("group1", "大家好", true);
		login(COACH_LI);
		sdkSend(im(PLAYER), "下午好", false);
		login(PLAYER);
		MainAct main = AppHost.launch(MainAct.class, new Intent(app, MainAct.class).putExtra("from", true));
		GridView grid = (GridView) main.findViewById(R.id.message_gridview);
		assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 3, 5000));
		// The newest conversation comes first: COACH_LI with one unread, then the group with no
		// count but its group icon, then COACH.
		assertRow(grid, 0, "李教练", "1", View.GONE);
		assertRow(grid, 1, "group1", null, View.VISIBLE);
		assertRow(grid, 2, "张教练", "1", View.GONE);
		AppHost.screenshot(main, "chat-3-list");
		// a first message from another coach shows at the top while the list is open
		login(COACH_WANG);
		sdkSend(im(PLAYER), "晚上好", false);
		login(PLAYER);
		assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 4, 5000));
		assertRow(grid, 0, "王教练", "1", View.GONE);
		// long-press, "删除回话"
		main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menuItem(grid.getChildAt(0), 0));
		assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 3, 3000));
		assertNull(EMChatManager.getInstance().getAllConversations().get(im(COACH_WANG)));
		// After the deletion, row 0 is COACH_LI again, and a click opens that chat with its
		// history and title.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ChatAct chat = (ChatAct) AppHost.next(main);
		assertEquals(im(COACH_LI), chat.getIntent().getStringExtra("userId"));
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(chat).contains("下午好"), 3000));
		assertTrue(AppHost.visibleText(chat).startsWith("李教练\n"));
	}

	@Test
	public void pictures() throws Exception {
		// The camera choice needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChatAct chat = chat(im(COACH), "张雪峰", false);
		chat.findViewById(R.id.chat_send_camera).performClick();
		// The positive button chooses the camera; the negative one opens the gallery, as
		// pickedPictureWithoutPath shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(200);
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		Bitmap photo = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 120, 220));
		// Writes a JPEG to the file the app asked the camera to fill, as a camera app would.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		EMMessage pic = chat.adapter.getMessage(0);
		// Waits until the upload has succeeded and the row's image has become clickable.
		assertTrue(AppHost.runUntil(() -> pic.status == EMMessage.Status.SUCCESS && row(chat, 0).findViewById(R.id.chat_img).hasOnClickListeners(), 5000));
		AppHost.screenshot(chat, "chat-4-picture");
		row(chat, 0).findViewById(R.id.chat_img).performClick();
		BigImageAct big = (BigImageAct) AppHost.next(chat);
		// A sent picture is a local file, so it is loaded as soon as the big-image screen starts.
		assertTrue(big.imageLoaded);
		AppHost.screenshot(big, "chat-5-big");
		// Tapping the photo closes the big-image screen.
		big.imageView.getOnPhotoTapListener().onPhotoTap(big.imageView, 0.5f, 0.5f);
		assertTrue(big.isFinishing());
		// received: downloaded on tap
		account(COACH);
		login(COACH);
		ChatAct coachChat = chat(im(PLAYER), "小雪", false);
		// The receiving side shows one picture message, and a tap on it downloads the file before
		// showing it.
		assertTrue(AppHost.runUntil(() -> coachChat.adapter.getCount() == 1 && row(coachChat, 0).findViewById(R.id.chat_img).hasOnClickListeners(), 5000));
		row(coachChat, 0).findViewById(R.id.chat_img).performClick();
		BigImageAct received = (BigImageAct) AppHost.next(coachChat);
		assertTrue(AppHost.runUntil(() -> received.imageLoaded, 5000));
		assertTrue(new File(received.imagePath).exists());
		// The progress message ends at 100%, and the dialog is closed after loading.
		assertEquals("下载图片: 100%", shadowOf(received.progressDialog).getMessage().toString());
		assertTrue(!received.progressDialog.isShowing());
		AppHost.screenshot(received, "chat-6-received");
	}

	@Test
	public void resendDeleteAndOlderMessages() throws Exception {
		ChatAct chat = chat(im(COACH), "张雪峰", false);
		send(chat, "先发");
		// a failed send is shown; a tap on its status resends that one
		await(cb -> EMChatManager.getInstance().logout(cb));
		EMMessage failed = send(chat, "发不出去");
		assertEquals(EMMessage.Status.FAIL, failed.status);
		assertEquals(View.GONE, row(chat, 1).findViewById(R.id.chat_pb).getVisibility());
		login(PLAYER);
		// A tap on the status icon asks for confirmation through ConfirmDialogAct started for a
		// result; the test launches it, confirms, and hands its result back to the chat.
		row(chat, 1).findViewById(R.id.chat_status).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(chat).getNextStartedActivityForResult();
		ConfirmDialogAct confirm = AppHost.launch(ConfirmDialogAct.class, ask.intent);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(200);
		shadowOf(chat).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		assertTrue(AppHost.runUntil(() -> failed.status == EMMessage.Status.SUCCESS, 5000));
		// 25 more from the coach: a login puts the newest 20 in memory
		login(COACH);
		// The coach's copy of the conversation holds the resent text under the same message id.
		assertEquals("发不出去", ((TextMessageBody) EMChatManager.getInstance().getConversation(im(PLAYER)).getMessage(failed.getMsgId()).getBody()).getMessage());
		// 25 new messages plus the two earlier ones make 27, of which a login keeps the newest 20
		// in memory.
		for (int i = 0; i < 25; i++) {
			sdkSend(im(PLAYER), "m" + i, false);
		}
		login(PLAYER);
		AppHost.run(500);
		assertEquals(20, chat.adapter.getCount());
		// scrolled to the top: the older seven come in
		ListView list = (ListView) chat.findViewById(R.id.coach_chat_listview);
		list.setSelection(0);
		AppHost.run(200);
		// The list's scroll listener is reached by reflection to report idle at the top, which
		// loads the older seven: 20 + 7 = 27.
		Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
		scroll.setAccessible(true);
		((AbsListView.OnScrollListener) scroll.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(27, chat.adapter.getCount());
		// long-press, "删除"
		AppHost.run(200);
		// Deletes row 0, the oldest message, which leaves 26 with the resent message first.
		chat.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menuItem(row(chat, 0), 0));
		assertEquals(26, chat.adapter.getCount());
		assertEquals("发不出去", ((TextMessageBody) chat.adapter.getMessage(0).getBody()).getMessage());
		AppHost.run(200);
		AppHost.screenshot(chat, "chat-9-older");
	}

	@Test
	public void coachGroupChat() throws Exception {
		CoachAct coachAct = coach();
		coachAct.findViewById(R.id.coach_act_groupchat).performClick();
		ChatAct group = (ChatAct) AppHost.next(coachAct);
		assertTrue(AppHost.visibleText(group).contains("group1\n"));
		// The exit button shows only in a group chat.
		assertEquals(View.VISIBLE, group.findViewById(R.id.title_exit).getVisibility());
		assertEquals(EMMessage.Status.SUCCESS, send(group, "大家好").status);
		AppHost.screenshot(group, "chat-7-group");
		// Exit leaves group1 and finishes the screen.
		group.findViewById(R.id.title_exit).performClick();
		assertTrue(group.isFinishing());
		assertNull(EMGroupManager.getInstance().getGroup("group1"));
	}

	@Test
	public void notifications() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The main screen is in front without the "from" extra.
		ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class)).setup();
		// Counted now, to check later that destroying the screens removes exactly one connection
		// listener.
		int connections = connectionListeners().size();
		login(COACH);
		sdkSend(im(PLAYER), "在吗", false);
		login(PLAYER);
		// One unread conversation: notification 1001 opens that sender's chat.
		assertTrue(AppHost.runUntil(() -> shadowOf(manager).getNotification(1001) != null, 5000));
		Intent tap = shadowOf(shadowOf(manager).getNotification(1001).contentIntent).getSavedIntent();
		assertEquals(ChatAct.class.getName(), tap.getComponent().getClassName());
		assertEquals(im(COACH), tap.getStringExtra("userId"));
		// two unread conversations: the message page
		login(COACH_LI);
		sdkSend(im(PLAYER), "你好", false);
		login(PLAYER);
		// A second unread conversation moves the tap to the main screen with "from" set.
		assertTrue(AppHost.runUntil(() -> shadowOf(shadowOf(manager).getNotification(1001).contentIntent).getSavedIntent().getBooleanExtra("from", false), 5000));
		// none while the message list is in front
		main.newIntent(new Intent(app, MainAct.class).putExtra("from", true));
		AppHost.run(300);
		assertNull(shadowOf(manager).getNotification(1001));
		sendTo(PLAYER, COACH, "看消息页");
		assertNull(shadowOf(manager).getNotification(1001));
		// a chat in front: its own messages are quiet, others notify
		main.pause();
		ActivityController<ChatAct> chat = Robolectric.buildActivity(ChatAct.class,
				new Intent(app, ChatAct.class).putExtra("userId", im(COACH)).putExtra("username", "张雪峰")).setup();
		sendTo(PLAYER, COACH, "聊天中");
		assertNull(shadowOf(manager).getNotification(1001));
		sendTo(PLAYER, COACH_LI, "另一个");
		assertTrue(AppHost.runUntil(() -> shadowOf(manager).getNotification(1001) != null, 3000));
		// no screen of the app alive: the chat service notifies with the app's texts and tap intent
		chat.pause().stop().destroy();
		main.stop().destroy();
		// Destroying the screens removes one connection listener.
		assertEquals(connections - 1, connectionListeners().size());
		sendTo(PLAYER, COACH_LI, "后台");
		// With no screen alive, the chat service posts under another id, with a "nick:text" ticker
		// and a tap that opens the main screen with "from" set.
		Notification background = shadowOf(manager).getNotification(0x3e3);
		assertEquals("李教练:后台", background.tickerText.toString());
		assertTrue(shadowOf(background.contentIntent).getSavedIntent().getBooleanExtra("from", false));
		// a message from another client, without the app's "params": named by its sender
		login(COACH_LI);
		// A message without "params" has no nick, so the ticker names the sender by its chat name.
		sdkSend(im(PLAYER), text("别的手机"), false);
		login(PLAYER);
		assertTrue(AppHost.runUntil(() -> (im(COACH_LI) + ":别的手机").equals(
				String.valueOf(shadowOf(manager).getNotification(0x3e3).tickerText)), 3000));
	}

	@Test
	public void chatSignInEndsItsCallbackThread() throws Exception {
		// the chat service answers a sign-in on a thread of its own, which ends after the answer
		UserPrefs.clearAccount(app);
		LoginAct login = AppHost.launch(LoginAct.class, new Intent());
		LoginAct refused = AppHost.launch(LoginAct.class, new Intent());
		// Threads alive before the sign-ins; any "chat-task-0" thread started after this must end.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		// loginClick is called with the decor view standing as the clicked view.
		login.loginClick(login.getWindow().getDecorView()); // the button "登录"
		assertTrue(AppHost.runUntil(login::isFinishing, 10000));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppHost.runUntil(() -> newChatThreads(before).isEmpty(), 3000));
		// the same after a registration
		RegisterAct register = AppHost.launch(RegisterAct.class, new Intent());
		// RegisterAct signs in to chat with the account the login just stored.
		register.loginChat(UserPrefs.getAccount(app));
		assertTrue(AppHost.runUntil(register::isFinishing, 5000));
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.runUntil(() -> newChatThreads(before).isEmpty(), 3000));
		// a chat account with another password refuses the sign-in: the page stays, its thread ends too
		await(cb -> EMChatManager.getInstance().login(im("99"), "another", cb));
		UserPrefs.putString(app, "quatatra_account", "{\"id\":\"99\",\"nickName\":\"新人\"}");
		refused.loginIm(UserPrefs.getAccount(app));
		assertTrue(AppHost.runUntil(() -> "登录失败,请重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(!refused.isFinishing());
		assertTrue(AppHost.runUntil(() -> newChatThreads(before).isEmpty(), 3000));
		// Puts the player back in the chat login.
		login(PLAYER);
	}

	@Test
	public void messagesOfOtherClients() throws Exception {
		// a voice message, which this app doesn't draw, among texts: the chat still opens
		login(COACH);
		// A voice message this app does not draw still counts in the adapter, which holds 2
		// entries.
		sdkSend(im(PLAYER), EMMessage.createSendMessage(EMMessage.Type.VOICE), false);
		sdkSend(im(PLAYER), "听到了吗", false);
		login(PLAYER);
		ChatAct chat = chat(im(COACH), "张雪峰", false);
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(chat).contains("听到了吗"), 3000));
		assertEquals(2, chat.adapter.getCount());
		// a group message without the app's "params": its row opens the group chat
		EMGroupManager.getInstance().joinGroup("group1");
		// A group text without "params" still gets a row named after the group, and that row opens
		// the group chat.
		sdkSend("group1", text("大家好"), true);
		MainAct main = AppHost.launch(MainAct.class, new Intent(app, MainAct.class).putExtra("from", true));
		GridView grid = (GridView) main.findViewById(R.id.message_gridview);
		assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 2, 5000));
		assertRow(grid, 0, "group1", null, View.VISIBLE);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ChatAct group = (ChatAct) AppHost.next(main);
		assertEquals("group1", group.getIntent().getStringExtra("groupId"));
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(group).contains("大家好"), 3000));
	}

	@Test
	public void pickedPictureWithoutPath() {
		ChatAct chat = chat(im(COACH), "张雪峰", false);
		// the gallery answers with a picture it has no file path for, or with a web address
		for (String picked : new String[] {"content://media/external/images/media/404", "http://api.service.example/img/a.jpg"}) {
			chat.findViewById(R.id.chat_send_camera).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppHost.run(200);
			ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
			shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
		}
		AppHost.run(200);
		assertEquals(0, chat.adapter.getCount());
		assertTrue(!chat.isFinishing());
	}

	@Test
	public void video() throws Exception {
		String url = "http://api.service.example/video/1.mp4";
		VideoAct video = AppHost.launch(VideoAct.class, new Intent(app, VideoAct.class).putExtra("url", url));
		ShadowVideoView shadow = shadowOf(video.videoView);
		assertEquals(url, shadow.getVideoPath());
		// Playback starts at launch; a tap pauses it and shows the play button, and the play
		// button resumes it and hides itself.
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		video.videoView.performClick();
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		assertEquals(View.VISIBLE, video.playButton.getVisibility());
		AppHost.run(200);
		AppHost.screenshot(video, "chat-8-video-paused");
		video.playButton.performClick();
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		assertEquals(View.GONE, video.playButton.getVisibility());
	}

	private static String im(String id) {
		// Used both as the chat user name and as its password.
		return CryptoUtil.md5Hex(id);
	}

	private static String nick(String id) {
		// Any id other than the first three gets the fourth nick.
		return id.equals(PLAYER) ? "小雪" : id.equals(COACH) ? "张教练" : id.equals(COACH_LI) ? "李教练" : "王教练";
	}

	private void account(String id) {
		// A minimal account JSON holding the id and nickName.
		UserPrefs.putString(app, "quatatra_account", "{\"id\":\"" + id + "\",\"nickName\":\"" + nick(id) + "\"}");
	}

	private static void login(String id) {
		current = id;
		// Signs in with the hashed id as both name and password, and waits for the answer.
		await(cb -> EMChatManager.getInstance().login(im(id), im(id), cb));
	}

	/**
	 * Success and error both release the latch; after 5 s the method returns anyway without
	 * failing.
	 */
	private static void await(Consumer<EMCallBack> call) {
		CountDownLatch done = new CountDownLatch(1);
		call.accept(new EMCallBack() {
			@Override
			public void onSuccess() {
				done.countDown();
			}

			@Override
			public void onError(int code, String message) {
				done.countDown();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Runs the looper instead of blocking, so callbacks posted to the main thread can arrive.
		AppHost.runUntil(() -> done.getCount() == 0, 5000);
	}

	/** A message of the logged-in user, with the app's "params" (head;nick;partner). */
	private static void sdkSend(String to, String text, boolean group) {
		EMMessage message = text(text);
		// The head part is the literal text "null", and the nick is the current sender's.
		message.setAttribute("params", "null;" + nick(current) + ";小雪");
		sdkSend(to, message, group);
	}

	/** A text message of the logged-in user as another client sends it: without "params". */
	private static EMMessage text(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		return message;
	}

	private static void sdkSend(String to, EMMessage message, boolean group) {
		message.setReceipt(to);
		if (group) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// Added to the sender's own conversation as well, so that side holds a copy too.
		EMChatManager.getInstance().getConversation(to).addMessage(message);
		await(cb -> EMChatManager.getInstance().sendMessage(message, cb));
		AppHost.run(50); // the next message gets a later time
	}

	/** The chat service's connection listeners. */
	private static List<?> connectionListeners() throws Exception {
		// Reads the private "listeners" field by reflection.
		Field field = EMChatManager.class.getDeclaredField("listeners");
		field.setAccessible(true);
		return (List<?>) field.get(EMChatManager.getInstance());
	}

	/** Sign-in threads of the chat service started after "before" and still alive. */
	private static List<Thread> newChatThreads(Set<Thread> before) {
		List<Thread> threads = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Counts only threads with that exact name that were not in the earlier snapshot.
			if (thread.getName().equals("chat-task-0") && !before.contains(thread)) {
				threads.add(thread);
			}
		}
		return threads;
	}

	/** "from" sends text to "to", then "to" is logged in again and its broadcasts go out. */
	private static void sendTo(String to, String from, String text) {
		login(from);
		sdkSend(im(to), text, false);
		login(to);
		AppHost.run(800);
	}

	private CoachAct coach() {
		CoachAct coachAct = AppHost.launch(CoachAct.class, new Intent(app, CoachAct.class).putExtra("userId", COACH));
		// Waits until CoachAct has loaded its coach, up to 10 s.
		assertTrue(AppHost.runUntil(() -> coachAct.coach != null, 10000));
		return coachAct;
	}

	private ChatAct chat(String target, String title, boolean group) {
		Intent intent = new Intent(app, ChatAct.class);
		if (group) {
			intent.putExtra("chatType", ChatAct.CHAT_TYPE_GROUP).putExtra("groupId", target);
		} else {
			intent.putExtra("userId", target).putExtra("username", title);
		}
		return AppHost.launch(ChatAct.class, intent);
	}

	private static EMMessage send(ChatAct chat, String text) {
		((EditText) chat.findViewById(R.id.chat_send_content)).setText(text);
		chat.findViewById(R.id.chat_send_btn).performClick();
		// The last row holds the message that was just sent.
		EMMessage message = chat.adapter.getMessage(chat.adapter.getCount() - 1);
		// Waits for SUCCESS or FAIL, then 200 ms more for the row to redraw.
		AppHost.runUntil(() -> message.status == EMMessage.Status.SUCCESS || message.status == EMMessage.Status.FAIL, 5000);
		AppHost.run(200);
		return message;
	}

	private static View row(ChatAct chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.coach_chat_listview);
		// A ListView has child views only for visible rows, so the position is scrolled into view
		// first, and its child index is the position minus the first visible position.
		list.setSelection(position);
		AppHost.run(200);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void assertRow(GridView grid, int position, String name, String unread, int groupIcon) {
		View row = grid.getChildAt(position);
		assertEquals(name, ((TextView) row.findViewById(R.id.message_item_name)).getText().toString());
		TextView count = (TextView) row.findViewById(R.id.message_item_count);
		// With no unread count the view is INVISIBLE, not GONE.
		assertEquals(unread == null ? View.INVISIBLE : View.VISIBLE, count.getVisibility());
		if (unread != null) {
			assertEquals(unread, count.getText().toString());
		}
		assertEquals(groupIcon, row.findViewById(R.id.message_item_group).getVisibility());
	}

	/** The context menu item "delete" (id 0) of a long-pressed row. */
	private static RoboMenuItem menuItem(View row, int position) {
		// The menu info carries the row, with the position also used as its id, which the activity
		// reads to find the row.
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, position, position);
		return new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}
}
