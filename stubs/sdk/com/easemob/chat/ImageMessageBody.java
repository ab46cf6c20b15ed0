// Stand-in for the Easemob chat SDK, written from the app's calls: a picture message. Sending copies the picture
// to the chat service, which fills the remote and thumbnail URLs and the secret.
package com.easemob.chat;

import com.easemob.util.PathUtil;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	String thumbnailUrl;
	boolean sendOriginalImage;

	private ImageMessageBody() {
	}

	public ImageMessageBody(File file) {
		localUrl = file.getAbsolutePath();
	}

	public void setSendOriginalImage(boolean sendOriginalImage) {
		this.sendOriginalImage = sendOriginalImage;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * The receiver's body: the same remote files, and a local path in the chat image folder where the
	 * picture goes once downloaded.
	 */
	ImageMessageBody received() {
		ImageMessageBody body = new ImageMessageBody();
		body.remoteUrl = remoteUrl;
		body.thumbnailUrl = thumbnailUrl;
		body.secret = secret;
		body.localUrl = new File(PathUtil.getInstance().getImagePath(), remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1)).getPath();
		return body;
	}
}
