/*
 * Builds a user feedback screen where the user types feedback and contact text, attaches up to
 * five gallery images, and posts everything as multipart form data. Picking goes through the
 * system image picker and onActivityResult. The picked file is resolved to a path, decoded at
 * reduced size, saved to a new file, and shown as an 80-pixel tile. selectedImagePaths is the
 * shared state: its size decides which placeholder tiles the container shows, and submitFeedback
 * uploads every path in it. The server's JSON reply either closes the screen or shows its message.
 */
package com.game.alarm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsImage;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Fragment_User_Feedback extends BaseFragment {

	@BindView(R.id.actionbar)
    ActionBar actionbar;
	@BindView(R.id.feedback_et)
    EditText feedbackEt;
	@BindView(R.id.image_container)
    LinearLayout imageContainer;
	@BindView(R.id.num_tip)
    View imageNumTips;
	@BindView(R.id.contact_et)
    EditText contactEt;

    /**
     * Paths of the saved copies of picked images, in pick order. Size 0 shows the initial tile,
     * sizes 1 to 4 show an add tile after the images, and size 5 shows no add tile.
     */
    private List<String> selectedImagePaths = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_feedback, null);
        ButterKnife.bind(this, view);
        actionbar.addLeftTextView(R.string.Mine_systemsetting17, R.drawable.back);
		actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        return view;
    }
    public static Fragment_User_Feedback newInstance() {
		return new Fragment_User_Feedback();
    }
	@Override
    protected void loadData(boolean isFromCache) {
    }
	@Override
	@OnClick({R.id.image_container, R.id.btn_submit})
	public void onClick(View v) {
		// The back button reaches this method through setLeftViewListener, while the container and
		// submit button reach it through the OnClick binding.
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				UtilsFragment.getInstance().popBackFragment(getActivity());
				break;
			case R.id.btn_submit:
				UtilsInputMethod.hideSoftInput(getActivity());
				// Trimmed feedback under 4 characters blocks submission. The contact field is
				// checked only after the feedback passes, so each tap shows at most one toast.
				if (feedbackEt.getText().toString().trim().length() < 4) {
					UtilsToast.showShortToast("请先输入4-200字反馈内容!");
					feedbackEt.requestFocus();
				} else if (contactEt.getText().toString().trim().length() == 0) {
					UtilsToast.showShortToast("请输入您的联系方式！");
					contactEt.requestFocus();
				} else {
					submitFeedback();
				}
				break;
			case R.id.image_container:
				//开启图片选择
				if (selectedImagePaths.size() == 0) {
					openImagePicker();
				}
				break;
		}
	}
	ProgressDialog progressDialog;
	private void submitFeedback() {
		progressDialog = ProgressDialog.show(getActivity(), null, "正在提交，请稍候...");
		// Each key of the map is an upload URL mapped to its own sorted form parameters, and one
		// POST is enqueued per key.
		final Map<String, TreeMap<String, String>> map = UtilsUrl.buildFeedbackRequest(feedbackEt.getText().toString(), contactEt.getText().toString());
		// MediaType  设置Content-Type 标头中包含的媒体类型值
		MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
		OkHttpClient client = new OkHttpClient();
		MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

		for (String url : map.keySet()) {
			for(String key: map.get(url).keySet()){
				multipartBodyBuilder.addFormDataPart(key, map.get(url).get(key));
			}
			// Every selected image is attached under the same repeated field name and labelled
			// image/png whatever its real format.
			for (String imagePath : selectedImagePaths) {
				File file = new File(imagePath);
				multipartBodyBuilder.addFormDataPart("File_Resources[]", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
			}
			RequestBody requestBody = multipartBodyBuilder.build();
			Request request = new Request.Builder().url(url).post(requestBody).build();
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, IOException e) {
					// OkHttp calls back on a worker thread. The dialog is dismissed only while
					// isGone() is false, and toasts are posted to the UI thread.
					if (!isGone()) {
						progressDialog.dismiss();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UtilsToast.showShortToast("提交失败，请检查网络或重试！");
							}
						});
					}
				}

				@Override
				public void onResponse(final Call call, final Response response) throws IOException {
					if (!isGone()) {
						progressDialog.dismiss();
						// The body is read here, off the UI thread, because string() performs I/O
						// and consumes the body, so it can be read only once.
						final String responseBody = response.body().string();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Status 1 means success and pops the screen, and any other status
								// shows the server's info text. A missing key, bad JSON or a
								// non-numeric status throws a RuntimeException, which falls back
								// to the generic failure toast.
								try {
								JSONObject jsonObject = JSONObject.parseObject(responseBody);
								String info = jsonObject.get("info").toString();
								int status = Integer.parseInt(jsonObject.get("status").toString());
								if (status == 1) {
									UtilsToast.showShortToast("提交成功");
									UtilsFragment.getInstance().popBackFragment(getActivity());
								} else {
									UtilsToast.showShortToast(info);
								}
								} catch (RuntimeException e) {
									UtilsToast.showShortToast("提交失败，请检查网络或重试！");
								}
							}
						});
					}
				}
			});
		}
	}
	public void openImagePicker() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 257 is the value onActivityResult matches to recognise this pick.
        startActivityForResult(intent, 257);
    }
	@Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only the request code and a non-null intent are checked; the picked content URI is turned
      // into a file path and decoded to about 275 pixels wide before being added.
      if (requestCode == 257 && data != null) {
			Uri   mPhotoUri = data.getData();
			String imagePath = getImagePath(mPhotoUri);
			addImageThumbnail(decodeThumbnail(imagePath, 550));
        }
	}

	/**
	 * Keeps the container's tiles in step with selectedImagePaths: image tiles stay ahead of a
	 * trailing add tile, and that add tile is dropped at five images.
	 */
	private void addImageThumbnail(Bitmap bitmap) {
		// the picked image could not be decoded
		if (bitmap == null) {
			return;
		}
		final Bitmap thumbnail = createThumbnail(bitmap);
		// The full decoded bitmap is saved under a name taken from uptimeMillis; a null path means
		// the save failed and nothing is added.
		final String path = UtilsImage.saveBitmap(bitmap, "" + SystemClock.uptimeMillis());
		if (path != null) {
			final FrameLayout frameLayout = (FrameLayout) View.inflate(getContext(), R.layout.feedback_image_layout, null);
			frameLayout.setTag(path);
			ImageView imageView = (ImageView) frameLayout.getChildAt(0);
			ImageView imageDelete = (ImageView) frameLayout.getChildAt(1);
			imageView.setImageBitmap(thumbnail);
			imageDelete.setVisibility(View.VISIBLE);
			// 给删除按钮设置点击事件
			imageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageContainer.removeView(frameLayout);
					String tag = (String) frameLayout.getTag();
					// The size is read before the tag is removed, so 1 means the last image is
					// going and the initial tile and tip come back. A size of 5 means the add tile
					// was hidden and is appended again.
					if (selectedImagePaths.size() == 1) {
						imageContainer.removeAllViews();
						imageContainer.addView(createInitialImageView());
						imageNumTips.setVisibility(View.VISIBLE);
					} else if (selectedImagePaths.size() == 5) {
						imageContainer.addView(createAddImageView());
					}
					selectedImagePaths.remove(tag);
				}
			});
			// The first image replaces the initial tile with the add tile and hides the count tip.
			if (selectedImagePaths.size() == 0) {
				imageContainer.removeAllViews();
				imageContainer.addView(createAddImageView());
				imageNumTips.setVisibility(View.GONE);
			}
			selectedImagePaths.add(path);
			// Inserting before the last child keeps the add tile at the end of the row.
			imageContainer.addView(frameLayout, imageContainer.getChildCount() - 1);
			// Once the fifth image is added, the trailing add tile is removed, so no sixth can be
			// picked from the row.
			if (selectedImagePaths.size() >=5) {
				imageContainer.removeViewAt(imageContainer.getChildCount() - 1);
			}
		}
	}

	private View createInitialImageView() {
		FrameLayout frameLayout = (FrameLayout) View.inflate(getContext(), R.layout.feedback_image_layout, null);
		ImageView imageView = (ImageView) frameLayout.getChildAt(0);
		imageView.setImageResource(R.drawable.tickling_photo_initial);
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImagePicker();
			}
		});
		return frameLayout;
	}

    private View createAddImageView() {
		FrameLayout frameLayout = (FrameLayout) View.inflate(getContext(), R.layout.feedback_image_layout, null);
		ImageView imageView = (ImageView) frameLayout.getChildAt(0);
		imageView.setImageResource(R.drawable.tickling_photo_add);
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImagePicker();
			}
		});
		return frameLayout;
    }

	/**
	 * Reads the MediaStore DATA column for the URI; returns null when the column is absent, the
	 * cursor has no row, or the query throws IllegalArgumentException.
	 */
	public String getImagePath(Uri uri) {
		String path = null;
		try {
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
			cursor.close();
		} catch (IllegalArgumentException e) {
		}
		return path;
	}
	/**
	 * The first decode reads only the dimensions. The sample size is width*2/target; for example a
	 * 2200-pixel-wide image with a 550 target samples by 8, giving a real width of 275. The target
	 * drops to 275, and the height becomes 275 times the height/width ratio. OPTIONS_RECYCLE_INPUT
	 * recycles the intermediate decoded bitmap.
	 */
	private Bitmap decodeThumbnail(String path, int expectThumbnailWidth) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;

		int imageHeight = opts.outHeight;
		int imageWidth = opts.outWidth;
		float ratio = (float) imageHeight / imageWidth;

		opts.inSampleSize = imageWidth * 2 / expectThumbnailWidth;
		int realThumbnailWidth = (int) (1.0F / opts.inSampleSize * imageWidth);
		if (expectThumbnailWidth > realThumbnailWidth) {
			expectThumbnailWidth = realThumbnailWidth;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		return ThumbnailUtils.extractThumbnail(bitmap, expectThumbnailWidth, (int) (expectThumbnailWidth * ratio), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	private Bitmap createThumbnail(Bitmap bitmap) {
		// Fixes the width at 80 and keeps the aspect ratio; for example a 275x550 bitmap becomes
		// 80x160.
		return ThumbnailUtils.extractThumbnail(bitmap, 80, (int) (80 * ((float) bitmap.getHeight() / bitmap.getWidth())));
	}

	@Override
	public void onNavigate(int requestCode, Bundle data) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
