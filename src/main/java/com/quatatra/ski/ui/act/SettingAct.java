/*
 * Shows and edits the signed-in user's profile: avatar, nickname, city and equipment level, with
 * links to the QR-code, password and about screens. Each edit happens in a child activity started
 * for a result, and onActivityResult copies its answer into account and the matching label. The
 * avatar path runs from gallery pick or camera, through the system crop screen, to an upload of
 * the cropped bitmap. finish sends the nickname and avatar URL back to the caller when they are
 * set, and stores account as JSON in UserPrefs.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.NetWorkUtils;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.CircleImageView;
import com.quatatra.ski.view.PicSelectDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

public class SettingAct extends BaseAct implements View.OnClickListener {
	
	/**
	 * Request codes tell onActivityResult which child screen answered, so each one must be
	 * distinct.
	 */
	private static final int REQUEST_CAMERA = 123;
	private static final int REQUEST_PICK = 124;
	private static final int REQUEST_CROP = 125;
	private static final int REQUEST_CITY = 6;
	private static final int REQUEST_EQUIPMENT = 7;
	private static final int REQUEST_NICKNAME = 8;
	private ImageView backButton;
	private TextView titleText;
	CircleImageView avatarView;
	private TextView nameText, cityText, levelText;
	/**
	 * Set by takePhoto before the camera starts. onActivityResult reads it back as the crop
	 * source.
	 */
	File tempPhotoFile;
	/**
	 * The cropped image taken from the crop screen's "data" extra, which uploadAvatar sends.
	 */
	Bitmap avatarBitmap;
	private Uri cropUri;
	Handler handler = new SettingHeadHandler(this);
	/**
	 * Edited in place by onActivityResult and saved on finish. It is null when neither the intent
	 * nor UserPrefs supplies an account, and fillData is then skipped.
	 */
	AccountModel account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		initViews();
		bindListeners();
		// Without the "data" extra (the centre had no answer yet) the stored account stands in.
		account = (AccountModel) getIntent().getSerializableExtra("data");
		if (account == null) account = UserPrefs.getAccount(this);
		if (account != null) {
			fillData();
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		avatarView = (CircleImageView) findViewById(R.id.setting_img);
		nameText = (TextView) findViewById(R.id.setting_account_name);
		cityText = (TextView) findViewById(R.id.setting_account_city);
		levelText = (TextView) findViewById(R.id.setting_account_equipment_level);
		titleText.setText("设置");
	}
	
	private void fillData() {
		// small_defualt is passed as the placeholder avatar. A null nickname shows as empty, and
		// CommonUtil turns the city and level ids into display names.
		ImageDisplayer.getInstance().displayAvatar(this.avatarView, this.account.getHeadImg(), R.drawable.small_defualt);
		this.nameText.setText(this.account.getNickName() == null ? "" : this.account.getNickName());
		this.cityText.setText(CommonUtil.getCityName(this.account.getCityID(), this));
		this.levelText.setText(CommonUtil.getEquipmentLevelName(this.account.getEquipmentLevel(), this));
	}

	private void bindListeners() {
		findViewById(R.id.setting_img_rl).setOnClickListener(this);
		findViewById(R.id.setting_name_rl).setOnClickListener(this);
		findViewById(R.id.setting_code_rl).setOnClickListener(this);
		findViewById(R.id.setting_city_rl).setOnClickListener(this);
		findViewById(R.id.setting_level_rl).setOnClickListener(this);
		findViewById(R.id.setting_exit_rl).setOnClickListener(this);
		findViewById(R.id.setting_about_rl).setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	public void exitClick(View view) {
		// SettingExitCallback handles the result of the logout.
		SkiApplication.getInstance().logout(new SettingExitCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.setting_img_rl:
			new PicSelectDialog(this, new SettingOptionListener(this)).show();
			break;
		case R.id.setting_name_rl:
			Intent intent = new Intent(this, SettingNicknameAct.class);
			// The nickname currently shown is passed in. The edited value comes back under the
			// same "nickname" key with REQUEST_NICKNAME.
			intent.putExtra("nickname", this.nameText.getText().toString());
			this.startActivityForResult(intent, REQUEST_NICKNAME);
			break;
		case R.id.setting_code_rl:
			Intent codeIntent = new Intent(this, SettingCodeAct.class);
			// SettingCodeAct reads these extras as "url" and "name".
			codeIntent.putExtra("url", this.account.getQrcode());
			codeIntent.putExtra("name", this.account.getNickName());
			startActivity(codeIntent);
			break;
		case R.id.setting_city_rl:
			Intent cityIntent = new Intent(this, SettingCityAct.class);
			// The city id goes out as "city" and comes back under the same key.
			cityIntent.putExtra("city", this.account.getCityID());
			startActivityForResult(cityIntent, REQUEST_CITY);
			break;
		case R.id.setting_level_rl:
			Intent levelIntent = new Intent(this, SettingEquipmentAct.class);
			// The level goes out under "equipment", but the answer is read back under
			// "equipmentLevel".
			levelIntent.putExtra("equipment", this.account.getEquipmentLevel());
			startActivityForResult(levelIntent, REQUEST_EQUIPMENT);
			break;
		case R.id.setting_exit_rl:
			startActivity(new Intent(this, ModifyPwdAct.class));
			break;
		case R.id.setting_about_rl:
			startActivity(new Intent(this, AboutAct.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String value;
		// Branches test data or tempPhotoFile; the camera branch also tests resultCode.
		switch (requestCode) {
		// The picked image's URI becomes the crop source, cropped to 320 by 320.
		case REQUEST_PICK:// 相册
			if (data != null) {
				this.cropUri = data.getData();
				if (data != null) {
					cropImage(cropUri, 320, 320, REQUEST_CROP);
				}
			}
			break;
		case REQUEST_CAMERA:
			// A null tempPhotoFile means no camera file was prepared, so a retry toast shows. If
			// the camera was cancelled (resultCode not OK), nothing happens.
			if (this.tempPhotoFile == null) {
				showToast("图片保存失败,请重试!");
			} else if (resultCode == RESULT_OK) {
				this.cropUri = Uri.fromFile(this.tempPhotoFile);
				cropImage(this.cropUri, 320, 320, REQUEST_CROP);
			}
			break;
		// The crop answer starts the upload through handleCropResult.
		case REQUEST_CROP:
			if (data != null)
				handleCropResult(data);
			break;
		case REQUEST_CITY:
			if (data != null) {
				// Each edit branch ignores a missing extra, so cancelling a child screen leaves
				// account and its label unchanged.
				value = data.getStringExtra("city");
				if (value != null) {
					this.account.setCityID(value);
					this.cityText.setText(CommonUtil.getCityName(this.account.getCityID(), this));
				}
			}
			break;
		case REQUEST_EQUIPMENT:
			if (data != null) {
				value = data.getStringExtra("equipmentLevel");
				if (value != null) {
					this.account.setEquipmentLevel(value);
					this.levelText.setText(CommonUtil.getEquipmentLevelName(value, this));
				}
			}
			break;
		case REQUEST_NICKNAME:
			if (data != null) {
				value = data.getStringExtra("nickname");
				if (value != null) {
					this.account.setNickName(value);
					this.nameText.setText(value);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理裁切的头像结果
	 */
	private void handleCropResult(Intent intent) {
		// With no extras, nothing is uploaded.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			this.avatarBitmap = extras.getParcelable("data");
			uploadAvatar();
		}
	}
	
	
	private void uploadAvatar() {
		// Without a network a toast shows, and the bitmap is kept but not sent.
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			showProgress();
			ArrayList<BasicNameValuePair> valueList = new ArrayList<BasicNameValuePair>();
			// userID comes from UserPrefs rather than from account.
			valueList.add(new BasicNameValuePair("userID", UserPrefs
					.getUserId(this)));
			NetWorkUtils netWorkUtils = new NetWorkUtils(this);
			// The bitmap goes to the updateUserInfo action as field "headImg" in jpg form,
			// alongside userID. SettingCallback handles the reply.
			netWorkUtils.uploadImage(this,
					"http://api.snowclub.example/app.php?action="
							+ "updateUserInfo", this.avatarBitmap, "headImg", "jpg",
					false, valueList, new SettingCallback(this));
		}
	}

	public void pickImage() {
		// Opens the gallery filtered to images. The choice arrives under REQUEST_PICK.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}
	
	/**
	 * 拨打照相机获取图片,并得到图片的Uri地址
	 */

	public void takePhoto() {
		// Photos go into a "ski" folder on external storage, created if it is absent. Each photo
		// gets a random UUID name from createImageName, so shots do not overwrite each other.
		File file = new File(Environment.getExternalStorageDirectory() + "/ski/");
		if (!file.exists()) {
			file.mkdirs();
		}
		this.tempPhotoFile = new File(file, createImageName());
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the image to tempPhotoFile and may return no result
		// intent. That is why the camera branch tests the file and resultCode, not data.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.tempPhotoFile));
		startActivityForResult(openCameraIntent, REQUEST_CAMERA);
	}
	
	/**
	 * 裁切照片,调用系统裁切工具
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Uses the system crop action with a 1:1 aspect. Setting "return-data" to true makes the
		// cropped bitmap come back in the "data" extra that handleCropResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);// 若为false则表示不返回数据
		startActivityForResult(intent, requestCode);
	}
	
	private String createImageName() {
		return UUID.randomUUID().toString() + ".jpg";
	}
	
	/**
	 * Reads the DATA column of the first row. It returns "" for a null URI, a null cursor or an
	 * empty result.
	 */
	public String getPathFromUri(Uri contentUri) {
		if (contentUri == null)
			return "";
		String path = "";
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, projection,
			null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
			cursor.close();
		}
		return path;
	}
	
	/**
	 * 通过uri获取图片
	 */
	public Bitmap getBitmapFromUri(Uri uri) {
		// Returns null when uri is null or the stream cannot be opened; decodeStream also gives
		// null for data it cannot decode.
		Bitmap bitmap = null;
		if (uri != null) {
			try {
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(uri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		// Extras are added only when present, and the result is RESULT_OK in every case, including
		// a back press.
		Intent intent = new Intent();
		if (this.account != null && this.account.getNickName() != null) {
			intent.putExtra("nickname", this.account.getNickName());
		}
		if (this.account != null && this.account.getHeadImg() != null) {
			intent.putExtra("url", this.account.getHeadImg());
		}
		setResult(RESULT_OK ,intent);
		// The account is saved on every close, so edits read in onActivityResult persist locally.
		UserPrefs.putString(this, "quatatra_account", (new Gson()).toJson(this.account));
		super.finish();
	};
}
