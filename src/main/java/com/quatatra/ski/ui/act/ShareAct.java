/*
 * Builds a post from text plus images and uploads it with NetWorkUtils.uploadImages. imagePaths
 * holds the picked image paths followed by one marker entry, the class name, which stands for the
 * add tile. New paths from the gallery (request 1) or the camera (request 2) are inserted before
 * the marker, and refreshImages redraws the grid from the list after each change. Camera photos
 * are written under random names to a "ski" folder on external storage, and deleteCachedImages
 * removes listed files from that folder. submitShare requires a network, non-blank text and at
 * least one real image.
 */
package com.quatatra.ski.ui.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.NetWorkUtils;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

public class ShareAct extends BaseAct implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleText;
	private TextView publishText;
	private EditText contentEdit;
	private LinearLayout imageContainer;
	/**
	 * Target file of the last camera launch. onActivityResult request 2 adds its path once the
	 * capture returns RESULT_OK.
	 */
	private File cameraFile;
	private Bitmap photoBitmap;
	private Uri pickedUri;
	/**
	 * Side length of each square tile in pixels, computed once in onCreate.
	 */
	private int imageSize;

	private static final int imagesPerRow = 4;

	List<String> imagePaths;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		backButton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		publishText = (TextView) findViewById(R.id.share_publish);
		contentEdit = (EditText) findViewById(R.id.share_et);
		imageContainer = (LinearLayout) findViewById(R.id.share_img_ll);
		backButton.setOnClickListener(this);
		publishText.setOnClickListener(this);
		imagePaths = new ArrayList<String>();
		// Insertions go at size() - 1, which keeps this marker last. That makes size() - 1 the
		// count of real images.
		imagePaths.add(ShareAct.class.getName());
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Subtracts 40dp and 20dp from the screen width and splits the rest four ways. For
		// example, 1080 px at a density of 3 gives (1080 - 120 - 60) / 4 = 225 px, assuming
		// dipToPx scales by density.
		imageSize = (screenWidth - CommonUtil.dipToPx(getResources(), 20 * 2) - CommonUtil
				.dipToPx(getResources(), 5 * 4)) / imagesPerRow;
		refreshImages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.share_publish:
			submitShare();
			break;
		}
	}

	/**
	 * 增加图片
	 */
	private View createImageItem(String path, int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.share_img_item,
				null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.share_img_item_img);
		ImageView deleteView = (ImageView) view
				.findViewById(R.id.share_img_item_delete);
		deleteView.setOnClickListener(new ShareRemoveClickListener(this, path));
		// The marker path becomes the add tile, with no delete icon and a click listener for
		// adding. Any other non-null path shows a decoded thumbnail and the delete icon.
		if (path != null && path.equals(ShareAct.class.getName())) {
			deleteView.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.add_img_selector);
			imageView.setOnClickListener(new ShareAddImageClickListener(this));
		} else if (path != null) {
			deleteView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(CommonUtil.decodeThumbnail(path));
		}

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				imageSize, imageSize);
		imageParams.rightMargin = CommonUtil.dipToPx(getResources(), 5 * 2);
		// position is the column within the row, so the fourth tile drops its right margin and
		// ends flush.
		if (position == imagesPerRow - 1) {
			imageParams.rightMargin = 0;
		}
		view.setLayoutParams(imageParams);

		return view;
	}

	final void refreshImages() {
		if (imageContainer.getChildCount() > 0) {
			imageContainer.removeAllViews();
		}
		int imagesCount = imagePaths.size();
		// The row count is the entry count divided by four, rounded up. For example, 6 entries
		// give 1 + 1 = 2 rows, and the last row holds 6 - 4 = 2 tiles.
		int maxRow = imagesCount / imagesPerRow
				+ (imagesCount % imagesPerRow == 0 ? 0 : 1);
		for (int i = 0; i < maxRow; i++) {
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(rowParams);
			int maxCol = 0;
			if (i == maxRow - 1) {
				if (imagesCount - i * imagesPerRow > imagesPerRow) {
					maxCol = imagesPerRow;
				} else {
					maxCol = imagesCount - i * imagesPerRow;
				}
			} else {
				maxCol = imagesPerRow;
			}
			for (int j = 0; j < maxCol; j++) {

				// Only the first nine entries get tiles. Once nine images are listed, the marker
				// at index 9 gets no tile and the add tile is not shown.
				if (i * imagesPerRow + j < 9) {
					layout.addView(createImageItem(
							imagePaths.get(i * imagesPerRow + j), j));
				}
			}
			imageContainer.addView(layout);
		}
	}

	/**
	 * 弹出选择对话框
	 */
	final void showPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择方式")
				.setNegativeButton("图库", new ShareGalleryDialogListener(this))
				.setPositiveButton("拍照", new ShareCameraDialogListener(this)).show();
	}

	public void pickFromGallery() {
		CommonUtil.hideKeyboard(this, contentEdit);
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	public void takePhoto() {
		CommonUtil.hideKeyboard(this, contentEdit);
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/ski/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		cameraFile = new File(dir, newPhotoFileName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to cameraFile rather than returning it in the result
		// Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, 2);
	}

	private String newPhotoFileName() {
		// A random UUID name gives each capture its own file, so the duplicate check in
		// onActivityResult sees a new path each time.
		return UUID.randomUUID().toString() + ".jpg";
	}

	public String getPathFromUri(Uri uri) {
		String path = "";
		// A null Uri yields an empty string rather than null.
		if (uri == null) {
			path = "";
		} else {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, filePathColumn,
					null, null, null);
			// Without a cursor or a row there is no path; null, which addImage skips.
			if (cursor == null)
				return null;
			path = null;
			if (cursor.moveToFirst()) {
				// MediaStore.Images.Media.DATA is the "_data" column, which holds the file path of
				// the picked image.
				int columnIndex = cursor.getColumnIndexOrThrow("_data");
				path = cursor.getString(columnIndex);
			}
			cursor.close();
		}

		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:// 相册
			// Request 1 is the gallery pick, whose result Intent carries the chosen image's
			// content Uri.
			if (data != null) {
				addImage(data.getData());
			}
			break;
		case 2:// 拍照
			// A cancelled capture, or a photo whose path is already listed, is ignored.
			if (cameraFile != null && resultCode == RESULT_OK
					&& !imagePaths.contains(cameraFile.getAbsolutePath())) {
				imagePaths.add(imagePaths.size() - 1,
						cameraFile.getAbsolutePath());
				refreshImages();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void addImage(Uri uri) {
		String path = getPathFromUri(uri);
		if (path != null && !imagePaths.contains(path)) {
			// Duplicate paths are ignored, and inserting before the last entry keeps the marker at
			// the end.
			imagePaths.add(imagePaths.size() - 1, path);
			refreshImages();
		}
	}

	private void submitShare() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			showToast(R.string.comment_input_null);
		} else if (imagePaths == null || imagePaths.size() < 2) {
			showToast("没有图片，挑一张啦");
		} else {
			showProgress();
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("userID", UserPrefs
					.getUserId(this)));
			params.add(new BasicNameValuePair("content", contentEdit.getText()
					.toString().trim()));
			// The full list, marker included, is passed along with userID and the trimmed content
			// as form fields.
			new NetWorkUtils(this).uploadImages(this,
					"http://api.skiapp.example/app.php?action=pubShare", imagePaths,
					false, params, new ShareRequestListener(this));
		}

	}

	final void deleteCachedImages() {
		// Stops before the last entry so the marker is skipped. Only paths containing "/ski/", the
		// folder takePhoto writes to, are deleted, so gallery originals are left in place.
		for (int i = 0; i < imagePaths.size() - 1; i++) {
			File image = new File(imagePaths.get(i));
			if (image != null && image.getAbsolutePath().contains("/ski/")) {
				image.delete();
			}
		}
	}

	Handler handler = new ShareHandler(this);

}
