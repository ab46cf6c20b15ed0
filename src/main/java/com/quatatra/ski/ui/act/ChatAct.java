/*
 * Chat screen for one user or one group, built on the chat SDK conversation whose id comes from
 * the intent. onCreate sets up views and data, onResume registers receivers for new messages, read
 * acks and delivery acks, and onPause removes them, so incoming messages refresh the list only
 * while the screen is in front. Outgoing text and images are built as SDK messages tagged with the
 * sender's avatar, nickname and chat name, added to the conversation, and shown by refreshing the
 * shared adapter. Camera, gallery, copy, delete, resend and clipboard results all return through
 * onActivityResult, and scrolling to the top loads older messages in pages of 20.
 */
package com.quatatra.ski.ui.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.im.utils.CommonUtils;
import com.easemob.util.PathUtil;
import com.quatatra.ski.R;
import com.quatatra.ski.logic.IMNotification;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.ui.adapter.ChatAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.CryptoUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.ScrollListView;

import java.io.File;
import java.util.List;

/**
 * The activity is itself the click listener for the back, exit, camera and send buttons.
 */
@SuppressLint("ClickableViewAccessibility")
public class ChatAct extends BaseAct implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView exitButton;
	private ImageView cameraButton;
	private TextView sendButton;
	private ScrollListView listView;
	private EditText inputField;
	/**
	 * Points at the most recently initialised chat screen; initData assigns it.
	 */
	public static ChatAct instance = null;
	/**
	 * Values of the "chatType" extra: initData and the scroll loader treat anything but
	 * CHAT_TYPE_SINGLE as a group, while only CHAT_TYPE_GROUP marks outgoing messages as group
	 * chat.
	 */
	public static final int CHAT_TYPE_SINGLE = 1;
	public static final int CHAT_TYPE_GROUP = 2;
	public static final int CHAT_TYPE_EXTRA_B = 5;
	public static final int CHAT_TYPE_EXTRA_C = 6;
	public static final int CHAT_TYPE_EXTRA_D = 7;
	/**
	 * Clipboard text starting with this prefix is taken as an image path: the prefix is removed
	 * and the rest is sent as an image.
	 */
	public static final String IMAGE_PREFIX = "EASEMOBIMG";
	ChatAdapter adapter;
	/**
	 * Static index of the message to resend; a result without a "position" extra keeps the
	 * previous value.
	 */
	static int pendingMessagePosition;
	private int chatType;
	private MessageReceiver messageReceiver;
	private BroadcastReceiver ackReceiver = new MessageAckReceiver(this);
	private BroadcastReceiver deliveryAckReceiver = new MessageDeliveryReceiver(this);
	private String chatTargetId;
	private EMConversation conversation;
	private String chatUsername;
	private InputMethodManager inputMethodManager;
	private EMGroup group;
	private AccountModel account;
	/**
	 * Page size for older messages; a shorter page means the stored history is used up.
	 */
	private final int maxLoadCount = 20;
	private boolean loadingMore;
	private boolean hasMoreMessages = true;
	private boolean messageListPaused = false;
	private ClipboardManager clipboardManager;
	private PowerManager.WakeLock wakeLock;
	private File cameraFile;
	private View.OnCreateContextMenuListener contextMenuListener = new ChatContextMenuListener(this);
	private static final int SOFT_INPUT_MODE_HIDDEN = 2;
	private static final int SOFT_INPUT_MODE_STATE = 4;
	/**
	 * Request and result codes compared in onActivityResult.
	 */
	public static final int REQUEST_CODE_COPY_OR_DELETE = 3;
	public static final int REQUEST_CODE_RESEND_TEXT = 5;
	public static final int REQUEST_CODE_RESEND_VOICE = 6;
	public static final int REQUEST_CODE_RESEND_IMAGE = 7;
	public static final int REQUEST_CODE_RESEND_LOCATION = 8;
	public static final int REQUEST_CODE_FORWARD_MSG = 9;
	public static final int REQUEST_CODE_RESEND_FILE = 10;
	public static final int REQUEST_CODE_CLIPBOARD_IMAGE = 11;
	public static final int REQUEST_CODE_TWELVE = 12;
	public static final int REQUEST_CODE_THIRTEEN = 13;
	public static final int REQUEST_CODE_RESEND_VIDEO = 14;
	public static final int REQUEST_CODE_FIFTEEN = 15;
	public static final int REQUEST_CODE_SIXTEEN = 16;
	public static final int REQUEST_CODE_SEVENTEEN = 17;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_GALLERY = 19;
	public static final int REQUEST_CODE_TWENTY = 20;
	public static final int REQUEST_CODE_TWENTY_ONE = 21;
	public static final int REQUEST_CODE_GALLERY_DELETE = 4;
	public static final int REQUEST_CODE_TWENTY_THREE = 23;
	public static final int REQUEST_CODE_PICK_IMAGE = 24;
	public static final int REQUEST_CODE_TWENTY_FIVE = 25;
	public static final int MSG_TYPE_TEXT = 1;
	public static final int MSG_TYPE_IMAGE = 2;
	public static final int MSG_TYPE_VOICE = 3;
	public String chatTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		initViews();
		initData();
		// initData has already attached the adapter, so this sets it again on the same list.
		listView.setAdapter(adapter);
		EMChat.getInstance().setAppInited();
		EMChatManager.getInstance().activityResumed();
		messageListPaused = false;
		
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_tv);
		exitButton = (TextView) findViewById(R.id.title_exit);
		cameraButton = (ImageView) findViewById(R.id.chat_send_camera);
		inputField = (EditText) findViewById(R.id.chat_send_content);
		sendButton = (TextView) findViewById(R.id.chat_send_btn);
		listView = (ScrollListView) findViewById(R.id.coach_chat_listview);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	private void initData() {
		// Assigned before the group check, so a screen that closes because its group is unknown is
		// still stored here.
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ski");
		chatType = getIntent().getIntExtra("chatType", CHAT_TYPE_SINGLE);
		chatUsername = getIntent().getStringExtra("username");
		account = UserPrefs.getAccount(ChatAct.this);
		// Single chats address the other user by the "userId" extra; every other type reads
		// "groupId" and needs the group to be known locally.
		if (chatType == CHAT_TYPE_SINGLE) {
			chatTargetId = getIntent().getStringExtra("userId");
			titleView.setText(chatUsername);
		}
		else {
            chatTargetId = getIntent().getStringExtra("groupId");
			group = EMGroupManager.getInstance().getGroup(chatTargetId);
			// An unknown group closes the screen at once, leaving the conversation and adapter
			// unset.
			if (group == null) {
				finish();
				return;
			}
			titleView.setText(group.getDescription());
			exitButton.setVisibility(View.VISIBLE);
			// The group owner is compared with the MD5 hex of the account id, or of "" when the id
			// is null; the owner gets no exit button.
			if (group != null && group.getOwner().equals(CryptoUtil.md5Hex(account.getId() == null ? "" : account.getId()))) {
				exitButton.setVisibility(View.GONE);
			}
		}
		conversation = EMChatManager.getInstance().getConversation(chatTargetId);
		adapter = new ChatAdapter(this, chatTargetId);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ScrollLoadListener());
		listView.setOnCreateContextMenuListener(contextMenuListener);
		// Jumps to the last row so the newest message is visible.
		int count = listView.getCount();
		if (count > 0) {
			listView.setSelection(count - 1);
		}
		listView.setOnTouchListener(new ChatTouchListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceivers();
		// The user is looking at this conversation, so its unread count and custom notification
		// are cleared; the application flag set to false here is set back to true in onPause.
		conversation.resetUnreadMsgCount();
		IMNotification.clearCustomNotification(this);
		SkiApplication.getInstance().setEnabled(false);
	}

	private void registerReceivers() {
		// A fresh receiver per resume, so unregisterReceivers removes exactly the instance
		// registered here.
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 5 orders these receivers ahead of lower-priority receivers of the same ordered
		// broadcast.
		intentFilter.setPriority(5);
		registerReceiver(messageReceiver, intentFilter);
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(5);
		registerReceiver(ackReceiver, ackMessageIntentFilter);
		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(5);
		registerReceiver(deliveryAckReceiver, deliveryAckMessageIntentFilter);
	}

	/**
	 * The screen closes only if leaving the group succeeds; on an EaseMobException the trace is
	 * printed and the screen stays open.
	 */
	private void exitGroup() {
		try {
			EMGroupManager.getInstance().exitFromGroup(chatTargetId);
			finish();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceivers();
		SkiApplication.getInstance().setEnabled(true);
	}

	private void unregisterReceivers() {
		// Each unregister has its own try, so a receiver that is not registered
		// (unregisterReceiver then throws) does not keep the others registered.
		try {
			unregisterReceiver(messageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(deliveryAckReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item 0 deletes the pressed message from the conversation and refreshes; any failure is
		// printed, and every item still goes on to the superclass.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			try {
				int position = (int) adapter.getItemId(menuInfo.position);
				EMMessage message = adapter.getMessage(position);
				conversation.removeMessage(message.getMsgId());
				adapter.refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_exit:
			exitGroup();
			break;
		case R.id.chat_send_camera:
			showPickDialog();
			break;
		case R.id.chat_send_btn:
			sendTextMessage(inputField.getText().toString());
			break;
		default:
			break;
		}
	}

	private void showPickDialog() {
		// Negative button is the gallery choice and positive the camera choice; each is handled by
		// a listener given this activity.
		new AlertDialog.Builder(this).setTitle("选择方式").setNegativeButton("图库", new ChatGalleryChoiceListener(this)).setPositiveButton("拍照", new ChatCameraChoiceListener(this)).show();
	}

	public void openGallery() {
		CommonUtil.hideKeyboard(this, inputField);
		// openGallery and openCamera are public and hide the keyboard before starting the picker.
		Intent intent;
		// Below API 19 a generic content chooser is used. From API 19 the image picker is used.
		// Both results come back under REQUEST_CODE_PICK_IMAGE.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	public void openCamera() {
		CommonUtil.hideKeyboard(this, inputField);
		if (!CommonUtils.isExitsSdcard()) {
			String noSdCardText = "SD卡不存在，不能拍照";
			Toast.makeText(getApplicationContext(), noSdCardText, Toast.LENGTH_SHORT).show();
			return;
		}
		// The name is the chat id followed by the current milliseconds, so each photo gets its own
		// file; the field keeps it for the camera result.
		cameraFile = new File(PathUtil.getInstance().getImagePath(), SkiApplication.getInstance().getHXId() + System.currentTimeMillis() + ".jpg");
		// Creates the image folder if needed, since the camera app writes straight into this file
		// through EXTRA_OUTPUT.
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
	}

	private void sendTextMessage(String content) {
		// Empty input sends nothing; text of only spaces is still sent.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			if (chatType == CHAT_TYPE_GROUP)
				message.setChatType(EMMessage.ChatType.GroupChat);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			if (account != null) {
				// "params" is "headImg;nickName;chatUsername", e.g. "h.jpg;nick;room" for those
				// three values.
				message.setAttribute("params", account.getHeadImg() + ";" + account.getNickName() + ";" + chatUsername);
				// Sender id is the MD5 hex of the account id, the same form the group owner check
				// uses.
				message.setFrom(CryptoUtil.md5Hex(account.getId()));
			}
			message.setReceipt(chatTargetId);
			// The message goes into the local conversation, then the refresh and selection show it
			// as the last row.
			conversation.addMessage(message);
			adapter.refresh();
			listView.setSelection(listView.getCount() - 1);
			inputField.setText("");
			// RESULT_OK tells the caller that a message was sent from this screen.
			setResult(RESULT_OK);
		}
	}

	private void sendImageMessage(String imagePath) {
		String to = chatTargetId;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		if (chatType == CHAT_TYPE_GROUP)
			message.setChatType(EMMessage.ChatType.GroupChat);
		message.setReceipt(to);
		ImageMessageBody imgBody = new ImageMessageBody(new File(imagePath));
		// Asks the SDK to send the full image rather than a reduced one.
		imgBody.setSendOriginalImage(true);
		message.addBody(imgBody);
		if (account != null) {
			message.setAttribute("params", account.getHeadImg() + ";" + account.getNickName() + ";" + chatUsername);
			message.setFrom(CryptoUtil.md5Hex(account.getId()));
		}
		conversation.addMessage(message);
		// Reattaches the adapter before refreshing and scrolling to the new last row.
		listView.setAdapter(adapter);
		adapter.refresh();
		listView.setSelection(listView.getCount() - 1);
		setResult(RESULT_OK);

	}

	private void sendImageFromGallery(Uri uri) {
		String noImageText = "找不到图片";
		// A null cursor means the URI was not resolved by a provider, so its path is tried
		// directly as a file.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			File file = new File(uri.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, noImageText, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendImageMessage(file.getAbsolutePath());
		} else {
			cursor.moveToFirst();
			// The "_data" column holds the file path; a null value or the text "null" counts as no
			// image.
			int columnIndex = cursor.getColumnIndex("_data");
			String imagePath = cursor.getString(columnIndex);
			cursor.close();

			if (imagePath == null || imagePath.equals("null")) {
				Toast toast = Toast.makeText(this, noImageText, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendImageMessage(imagePath);

		}
	}

	/**
	 * Returns "" for a null URI, otherwise the DATA column of the first row the query returns.
	 */
	public String getImagePathFromUri(Uri uri) {
		String imagePath;
		if (uri == null) {
			imagePath = "";
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			cursor.moveToFirst();
			imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		}
		return imagePath;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent whose "userId" equals chatTargetId continues here; a different or missing
		// id finishes this screen and starts a new one with that intent.
		String userId = intent.getStringExtra("userId");
		if (chatTargetId.equals(userId))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 7 from any request closes the screen with RESULT_OK and skips all other
		// handling.
		if (resultCode == 7) {
			setResult(RESULT_OK);
			finish();
		} else {
			// For the copy/delete request, result 1 copies the text of the message at "position"
			// and result 2 deletes it, e.g. position 5 then selects row 4.
			if (requestCode == REQUEST_CODE_COPY_OR_DELETE) {
				switch (resultCode) {
				case 1:
					EMMessage copyMsg = adapter.getMessage(data.getIntExtra("position", -1));
					clipboardManager.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
					break;
				case 2:
					EMMessage deleteMsg = adapter.getMessage(data.getIntExtra("position", -1));
					conversation.removeMessage(deleteMsg.getMsgId());
					adapter.refresh();
					listView.setSelection(data.getIntExtra("position", adapter.getCount()) - 1);
					break;
				}
			}
			// Branch order matters: the getMsgCount() > 0 branch comes before
			// REQUEST_CODE_TWENTY_ONE, so that code refreshes here only when the conversation is
			// empty.
			if (resultCode == RESULT_OK) {
				// Request code 2 clears the whole conversation.
				if (requestCode == 2) {
					EMChatManager.getInstance().clearConversation(chatTargetId);
					adapter.refresh();
				} else if (requestCode == REQUEST_CODE_CAMERA) {
					if (cameraFile != null && cameraFile.exists())
						sendImageMessage(cameraFile.getAbsolutePath());
				} else if (requestCode == REQUEST_CODE_GALLERY) {
					if (data != null) {
						Uri selectedImage = data.getData();
						if (selectedImage != null) {
							sendImageFromGallery(selectedImage);
						}
					}
				} else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
					if (data != null) {
						Uri selectedImage = data.getData();
						if (selectedImage != null) {
							sendImageFromUriScheme(selectedImage);
						}
					}
				} else if (requestCode == REQUEST_CODE_RESEND_TEXT || requestCode == REQUEST_CODE_RESEND_VOICE || requestCode == REQUEST_CODE_RESEND_IMAGE || requestCode == REQUEST_CODE_RESEND_LOCATION
						|| requestCode == REQUEST_CODE_RESEND_VIDEO || requestCode == REQUEST_CODE_RESEND_FILE) {
					// Every resend request code shares one path: the "position" extra picks the
					// message to reset.
					pendingMessagePosition = data.getIntExtra("position", pendingMessagePosition);
					resendPendingMessage();
				} else if (requestCode == REQUEST_CODE_CLIPBOARD_IMAGE) {
					if (!TextUtils.isEmpty(clipboardManager.getText())) {
						String pasteText = clipboardManager.getText().toString();
						if (pasteText.startsWith(IMAGE_PREFIX)) {
							String imagePath = pasteText.replace(IMAGE_PREFIX, "");
							sendImageMessage(imagePath);
						}
					}
				} else if (conversation.getMsgCount() > 0) {
					adapter.refresh();
					setResult(RESULT_OK);
				} else if (requestCode == REQUEST_CODE_TWENTY_ONE) {
					adapter.refresh();
				}
			}
		}
	}

	private void resendPendingMessage() {
		// Sets the stored message's status back to CREATE, refreshes, then scrolls to that index.
		conversation.getMessage(pendingMessagePosition).status = EMMessage.Status.CREATE;
		adapter.refresh();
		listView.setSelection(pendingMessagePosition);
	}

	private void sendImageFromUriScheme(Uri imageUri) {
		// sendImageFromUriScheme handles REQUEST_CODE_PICK_IMAGE results.
		String filePath = null;
		// "content" URIs are resolved through the "_data" column and "file" URIs use their path.
		// Any other scheme, or a failed query, leaves filePath null and sends nothing.
		if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(imageUri, projection, null, null, null);
				// A null cursor makes this line throw; the catch below then leaves filePath null,
				// so nothing is sent.
				int columnIndex = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(columnIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			filePath = imageUri.getPath();
		}
		if (filePath != null)
			sendImageMessage(filePath);
	}

	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Group messages belong to the conversation named by their recipient, single messages
			// to their sender.
			String from = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			String conversationId = "";
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				conversationId = message.getTo();
			} else {
				conversationId = from;
			}
			// A message for another conversation raises a notification; one for this conversation
			// refreshes the list and scrolls to the end.
			if (!conversationId.equals(chatTargetId)) {
				IMNotification.showNotification(ChatAct.this, message);
			} else {
				adapter.refresh();
				listView.setSelection(listView.getCount() - 1);
			}
		}
	}

	private class ScrollLoadListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Loads only when scrolling stops with the first row visible, no load is marked
				// running and more history may exist.
				if (view.getFirstVisiblePosition() == 0 && !loadingMore && hasMoreMessages) {
					List<EMMessage> messages;
					try {
						if (chatType == CHAT_TYPE_SINGLE) {
							// Older messages are fetched from the local database before the id of
							// the oldest loaded message; any exception, e.g. from an empty
							// adapter, ends the load silently.
							messages = conversation.loadMoreMsgFromDB(adapter.getMessage(0).getMsgId(), maxLoadCount);
						} else {
							messages = conversation.loadMoreGroupMsgFromDB(adapter.getMessage(0).getMsgId(), maxLoadCount);
						}
					} catch (Exception e) {
						return;
					}
					try {
						// Waits 300 ms on the calling thread before updating the list.
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
					if (messages.size() != 0) {
						adapter.notifyDataSetChanged();
						// Selects row messages.size() - 1, e.g. row 19 after a full page of 20.
						listView.setSelection(messages.size() - 1);
						// A shorter page, e.g. 12 of 20, or an empty page stops further loading.
						if (messages.size() != maxLoadCount) {
							hasMoreMessages = false;
						}
					} else {
						hasMoreMessages = false;
					}
					loadingMore = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	}

	@Override
	protected void onDestroy() {
		// Hides the keyboard from the list's window before the activity is torn down.
		CommonUtil.hideKeyboard(this, listView);
		super.onDestroy();
	}

	@Override
	public void finish() {
		CommonUtil.hideKeyboard(this, listView);

		// When the application reports ready, MainAct is started with "from" set to true; every
		// close path in this class goes through here, including the unknown-group exit.
		if (SkiApplication.getInstance().getReady()) {
			Intent intent = new Intent(this, MainAct.class);
			intent.putExtra("from", true);
			startActivity(intent);
		}

		super.finish();

	}

	final void hideKeyboard() {
		// The whole softInputMode value, adjust bits included, is compared with
		// SOFT_INPUT_STATE_HIDDEN, so the ALWAYS_HIDDEN state set in initData does not match and
		// hiding goes ahead when a view has focus.
		if (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN != getWindow().getAttributes().softInputMode) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
