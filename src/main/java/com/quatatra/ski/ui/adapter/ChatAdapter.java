/*
 * Feeds one chat conversation's messages to a ListView. It reads the count and the rows live from
 * the EMConversation fetched by id in the constructor, so refresh() or notifyDataSetChanged()
 * rebinds against the conversation's current contents. getView reuses a ChatViewHolder per row,
 * sends read receipts, shows group nicknames, binds text or image bodies, wires a resend click on
 * outgoing rows and decides whether to show a timestamp. Outgoing messages whose status is none of
 * SUCCESS, FAIL or INPROGRESS are sent during binding; in-progress images are polled by a 500 ms
 * Timer kept per message id in timers. The context must be an Activity.
 */
package com.quatatra.ski.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.im.task.LoadImageTask;
import com.easemob.im.utils.ImageCache;
import com.easemob.im.utils.ImageUtils;
import com.easemob.im.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.quatatra.ski.R;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.CircleImageView;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

public class ChatAdapter extends BaseAdapter {

    /**
     * Relative directory passed to loadImage as the remote directory for sent images whose local
     * file is missing.
     */
    public static final String IMAGE_DIR = "chat/image/";
    public static final String AUDIO_DIR = "chat/audio/";
    public static final String VIDEO_DIR = "chat/video";

    /**
     * View types returned by getItemViewType: received rows use 0 and all others 1, both below the
     * 3 reported by getViewTypeCount, as the adapter contract requires.
     */
    private static final int TYPE_RECEIVE = 0;
    private static final int TYPE_SEND = 1;

    private Context context;
    /**
     * Package-private so ResendClickListener can launch the confirm dialog for a result; it is the
     * constructor's context cast to Activity.
     */
    Activity activity;
    private String conversationId;

    private LayoutInflater inflater;

    private EMConversation conversation;

    /**
     * One Timer per in-progress outgoing image, keyed by message id, so binding the same row again
     * does not start a second poller; Hashtable's methods are synchronized.
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();

    public ChatAdapter(Context context, String conversationId) {
        this.context = context;
        this.conversationId = conversationId;

        inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException for a context that is not an Activity; refreshMessage
        // and LoadImageTask both use this activity.
        activity = (Activity) context;

        // The conversation is looked up once, and getCount and getMessage query it on every call
        // rather than keeping their own copy of the messages.
        conversation = EMChatManager.getInstance().getConversation(conversationId);
    }

    @Override
    public int getCount() {
        return conversation.getMsgCount();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * Rebinds every visible row from the conversation.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public EMMessage getMessage(int position) {
        return conversation.getMessage(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Item ids are positions, so an id belongs to a different message once earlier messages are
     * inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The list only recycles a view into a row of the same type, so left and right layouts
        // from inflateItem never get swapped.
        EMMessage message = conversation.getMessage(position);
        if (message != null) {
            return message.direct == EMMessage.Direct.RECEIVE ? TYPE_RECEIVE : TYPE_SEND;
        }

        // The adapter's ignore type: such views are never recycled.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * Must exceed the largest type returned; 3 leaves room above TYPE_SEND.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Picks the left-side layout for received messages and the right-side one for all other
     * directions; attachToRoot false lets the list attach the row itself while still using the
     * parent's layout params.
     */
    private View inflateItem(EMMessage message, int position, ViewGroup parent) {
        if (message.direct == EMMessage.Direct.RECEIVE) {
            return inflater.inflate(R.layout.chat_text_left_item, parent, false);
        } else {
            return inflater.inflate(R.layout.chat_text_right_item, parent, false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getMessage(position);
        EMMessage.ChatType chatType = message.getChatType();

        ChatViewHolder viewHolder;
        // The holder is built once per inflated view. Every row looks up the same ids, so a
        // recycled view fits any type.
        if (convertView == null) {
            viewHolder = new ChatViewHolder();
            convertView = inflateItem(message, position, parent);
            if (message.getType() == EMMessage.Type.IMAGE) {

                try {
                    viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.chat_icon);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.chat_img);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.chat_content);
                    viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_pb);
                    viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.chat_status);
                    viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.chat_text_nickname);

                } catch (Exception e) {
                }

            } else {

                try {
                    viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.chat_icon);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.chat_img);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.chat_content);
                    viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_pb);
                    viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.chat_status);
                    viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.chat_text_nickname);
                } catch (Exception e) {
                }
            }

            // The holder rides on the view's tag so a recycled convertView reaches its views
            // without another findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatViewHolder) convertView.getTag();
        }

        // Read receipts go only to messages that are not outgoing, in one-to-one chat, of type TXT
        // or LOCATION, not yet acked and without a true is_voice_call attribute; a received group
        // TXT passes this outer test but fails the inner one.
        if ((message.direct != EMMessage.Direct.SEND || chatType == EMMessage.ChatType.GroupChat)
                && ((message.getType() == EMMessage.Type.TXT) || (message.getType() == EMMessage.Type.LOCATION))) {
            if (((!message.isAcked) && (chatType != EMMessage.ChatType.GroupChat)) && (!message.getBooleanAttribute("is_voice_call", false))) {
                try {
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    // Marking the message acked stops later binds of the row from sending the
                    // receipt again; if the call throws, the flag stays false and the next bind
                    // tries again.
                    message.isAcked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Only received group messages show a sender name, taken from the second ';'-separated
        // field of the params attribute, so "a;Tom;b" yields "Tom". With fewer than two fields the
        // index throws, is caught, and no text is set.
        if (chatType == EMMessage.ChatType.GroupChat && message.direct == EMMessage.Direct.RECEIVE) {

            viewHolder.nicknameView.setVisibility(View.VISIBLE);

            try {
                String param = message.getStringAttribute("params", "");
                String nickname = param.split(";")[1];
                viewHolder.nicknameView.setText(nickname);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.nicknameView.setVisibility(View.GONE);
        }

        // Only IMAGE and TXT bodies are bound here; text flagged as a voice call, and every other
        // type, gets only the nickname, resend and timestamp handling.
        switch (message.getType()) {
            case IMAGE:
                bindImage(message, viewHolder, position, convertView);
                break;
            case TXT:
                if (!message.getBooleanAttribute("is_voice_call", false)) {
                    bindText(message, viewHolder, position);
                }
                break;
            default:
                break;
        }

        // A new listener is built on every bind so it carries this row's current position and
        // message rather than those of the row the view was recycled from.
        if (message.direct == EMMessage.Direct.SEND) {
            View statusView = convertView.findViewById(R.id.chat_status);
            statusView.setOnClickListener(new ResendClickListener(this, position, message));
        }

        // The first row always shows its time. Later rows show it only when
        // DateUtils.isCloseEnough finds it not close to the previous message's time, so a run of
        // nearby messages shares one timestamp.
        TextView timeStampView = (TextView) convertView.findViewById(R.id.timestamp);
        if (position == 0) {
            timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timeStampView.setVisibility(View.VISIBLE);
        } else {
            EMMessage prevMessage = conversation.getMessage(position - 1);
            if (DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timeStampView.setVisibility(View.GONE);
            } else {
                timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timeStampView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Shows the text body, loads the avatar and sets the send progress. Received rows use an
     * avatar URL built from the sender id, and sent rows use the logged-in account's head image.
     */
    private void bindText(EMMessage message, ChatViewHolder viewHolder, int position) {
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        SmileUtils.getSmiledText(context, txtBody.getMessage());
        viewHolder.imageView.setVisibility(View.GONE);
        viewHolder.textView.setVisibility(View.VISIBLE);
        viewHolder.textView.setText(txtBody.getMessage());

        if (message.direct == EMMessage.Direct.RECEIVE) {

            ImageDisplayer.getInstance().displayAvatar(viewHolder.avatarView, CommonUtil.buildPicUrl(message.getFrom()), R.drawable.small_defualt);

        } else {
            ImageDisplayer.getInstance().displayAvatar(viewHolder.avatarView, UserPrefs.getAccount(context).getHeadImg(), R.drawable.small_defualt);
        }

        // Hidden up front so received rows never show a spinner left over from a recycled view.
        viewHolder.progressBar.setVisibility(View.GONE);

        if (message.direct == EMMessage.Direct.SEND) {

            // SUCCESS and FAIL keep the bar hidden and INPROGRESS shows it; any other status means
            // the message has not been handed to the SDK, so binding sends it now.
            switch (message.status) {
                case SUCCESS:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    break;
                case FAIL:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    break;
                case INPROGRESS:
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    sendText(message, viewHolder);
            }
        }
    }

    /**
     * 发送消息
     *
     * @param message
     * @param viewHolder
     */
    public void sendText(EMMessage message, final ChatViewHolder viewHolder) {
        // The spinner shows before sending; the TextSendCallback is given this adapter, the
        // message and the holder.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        EMChatManager.getInstance().sendMessage(message, new TextSendCallback(this, message, viewHolder));
    }

    /**
     * Runs a MessageRefreshTask on the UI thread through the activity, so code on another thread
     * can trigger a rebind of the whole list.
     */
    final void refreshMessage(final EMMessage message, final ChatViewHolder viewHolder) {
        activity.runOnUiThread(new MessageRefreshTask(this, message));
    }

    /**
     * Binds an image row. Received images show a placeholder and then either a download-progress
     * hook or the thumbnail; sent images load their thumbnail from the local path and then follow
     * the send status.
     */
    private void bindImage(final EMMessage message, final ChatViewHolder viewHolder, final int position, View convertView) {
        viewHolder.progressBar.setTag(position);
        viewHolder.textView.setVisibility(View.GONE);
        viewHolder.imageView.setVisibility(View.VISIBLE);
        if (message.direct == EMMessage.Direct.RECEIVE) {

            ImageDisplayer.getInstance().displayAvatar(viewHolder.avatarView, CommonUtil.buildPicUrl(message.getFrom()), R.drawable.small_defualt);
            // While the download is still in progress only the placeholder shows, and a download
            // callback is attached to the body.
            if (message.status == EMMessage.Status.INPROGRESS) {
                viewHolder.imageView.setImageResource(R.drawable.big_defualt);
                showDownloadProgress(message, viewHolder);

            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.imageView.setImageResource(R.drawable.big_defualt);

                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                // Full-size and thumbnail paths are derived from the remote URLs; the local URL
                // only decides whether loading is tried at all.
                if (imgBody.getLocalUrl() != null) {
                    String remotePath = imgBody.getRemoteUrl();
                    String filePath = ImageUtils.getImagePath(remotePath);
                    String thumbRemoteUrl = imgBody.getThumbnailUrl();
                    String thumbnailPath = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                    loadImage(thumbnailPath, viewHolder.imageView, filePath, imgBody.getRemoteUrl(), message);
                }
            }

        } else {
            ImageDisplayer.getInstance().displayAvatar(viewHolder.avatarView, UserPrefs.getAccount(context).getHeadImg(), R.drawable.small_defualt);

            ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
            String filePath = imgBody.getLocalUrl();
            // When the local file exists, the thumbnail path is derived from it and no remote
            // directory is passed; otherwise IMAGE_DIR goes to loadImage as the remote directory.
            if (filePath != null && new File(filePath).exists()) {

                String thumbnailPath = ImageUtils.getThumbnailImagePath(filePath);
                loadImage(thumbnailPath, viewHolder.imageView, filePath, null, message);

            } else {
                String thumbnailPath = ImageUtils.getThumbnailImagePath(filePath);
                loadImage(thumbnailPath, viewHolder.imageView, filePath, ChatAdapter.IMAGE_DIR, message);
            }

            switch (message.status) {
                case SUCCESS:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.textView.setVisibility(View.GONE);

                    break;
                case FAIL:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.textView.setVisibility(View.GONE);
                    break;
                case INPROGRESS:
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setVisibility(View.VISIBLE);

                    // A timer already registered for this message id means a poller is running, so
                    // binding stops here. Otherwise a new Timer runs SendStatusTimerTask at once
                    // and then every 500 ms, and the task is given the Timer itself.
                    if (timers.containsKey(message.getMsgId()))
                        return;
                    Timer timer = new Timer();
                    timers.put(message.getMsgId(), timer);
                    timer.schedule(new SendStatusTimerTask(this, viewHolder, message, timer), 0, 500);

                    break;
                default:
                    // Any other status sends the image from inside getView.
                    sendImage(message, viewHolder);
            }
        }
    }

    /**
     * Shows the spinner, then sends with an ImageSendCallback built from this adapter and the
     * holder; an exception from sending is printed.
     */
    private void sendImage(final EMMessage message, final ChatViewHolder viewHolder) {
        try {
            message.getTo();
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            EMChatManager.getInstance().sendMessage(message, new ImageSendCallback(this, viewHolder));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the thumbnail path up in ImageCache. On a hit, the bitmap is shown at once and clicks
     * go to an ImageClickListener given the full-size path, message and remote directory. On a
     * miss, a LoadImageTask receives those values plus the chat type, view and activity.
     */
    private boolean loadImage(String thumbnailPath, ImageView imageView, String localFullSizePath, String remoteDir, final EMMessage message) {
        Bitmap bitmap = ImageCache.getInstance().get(thumbnailPath);
        if (bitmap != null) {
            // thumbnail image is already cached, reuse the bitmap
            imageView.setImageBitmap(bitmap);
            imageView.setClickable(true);
            imageView.setOnClickListener(new ImageClickListener(this, localFullSizePath, message, remoteDir));
            return true;
        } else {
            new LoadImageTask().execute(thumbnailPath, localFullSizePath, remoteDir, message.getChatType(), imageView, activity, message);
            return true;
        }
    }

    /**
     * Makes the bar visible when present and registers an ImageDownloadCallback for this message
     * and holder on the body, cast to FileMessageBody.
     */
    private void showDownloadProgress(final EMMessage message, final ChatViewHolder viewHolder) {

        FileMessageBody fileMessageBody = (FileMessageBody) message.getBody();
        if (viewHolder.progressBar != null) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }

        fileMessageBody.setDownloadCallback(new ImageDownloadCallback(this, message, viewHolder));
    }

    /**
     * Views found once per inflated row; all six ids are looked up whatever the message type.
     */
    class ChatViewHolder {
        CircleImageView avatarView;
        ImageView imageView;
        TextView textView;
        ProgressBar progressBar;
        ImageView statusIcon;

        TextView nicknameView;
    }
}
