/*
 * Shows the signed-in user's account page, fills it from App.getUserInfo(), and sends row taps to
 * sub-screens, phone bind or unbind, third-party binding, an avatar change and logout. The avatar
 * change is a chain of activity results. The popup starts a camera capture (request 1) or a
 * gallery pick (request 0), then onActivityResult passes the image to cropImage. The crop returns
 * with request 2 or 3, and saveAvatar writes the bitmap to a file that uploadAvatar posts as a
 * multipart form. imageUri, picturePath and cropRequestCode carry state between these steps, and
 * logout completes through finishLogout once the fragment is not stopped.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ThirdBindActivity;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.UcenterBean;
import com.game.alarm.dialog.HcbDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.FileManager;
import com.game.alarm.utils.UtilsImage;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.CircleImageView;
import com.game.alarm.widget.SelectPicPopupWindow;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.IOException;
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

public class Fragment_NumberManager extends BaseFragment {

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.rl_user_numbermanager1)
    RelativeLayout rlUserNumbermanager1;
    @BindView(R.id.rl_user_numbermanager2)
    RelativeLayout rlUserNumbermanager2;
    @BindView(R.id.rl_user_numbermanager3)
    RelativeLayout rlUserNumbermanager3;

    @BindView(R.id.rl_user_numbermanager5)
    RelativeLayout rlUserNumbermanager5;

    @BindView(R.id.account_manage_info_rl)
    RelativeLayout mAccountInfoRL;

    @BindView(R.id.accout_manage_small_rl)
    RelativeLayout mAccountSmallRL;

    @BindView(R.id.accout_manage_third_rl)
    RelativeLayout mAccountThirdRL;


    @BindView(R.id.iv_user)
    CircleImageView ivUser;
    @BindView(R.id.tv_user_numbermanager)
    TextView tvUserNumbermanager;
    @BindView(R.id.tv1_user_numbermanager)
    TextView tv1UserNumbermanager;
    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    @BindView(R.id.iv_user_numbermanager)
    ImageView ivUserNumbermanager;
    @BindView(R.id.userinfo_bt)
    TextView userinfoBt;

    /**
     * Root view cached across onCreateView calls, so the layout is inflated only while this is
     * still null.
     */
    private View view;
    private String defaultText = "";
    private SelectPicPopupWindow selectPicPopupWindow;
    /**
     * Current image location: the camera output file or the picked gallery item. The popup and
     * onActivityResult set it; the crop result cases and saveAvatar read it.
     */
    private Uri imageUri;
    /**
     * Path of the local file saveAvatar wrote; uploadAvatar sends it and the success callback
     * deletes it.
     */
    private String picturePath;
    /**
     * Static, so it is shared by every instance of this fragment; set when an upload starts and
     * dismissed in either upload callback.
     */
    private static ProgressDialog progressDialog;
    /**
     * Set when the server answers the logout request. It stays true until finishLogout runs while
     * the fragment is not stopped, so a logout answered in the background completes on the next
     * onResume.
     */
    private boolean logoutPending;

    /**
     * Handles the photo source popup: it dismisses the popup first, then starts the camera or
     * gallery with the request code that onActivityResult switches on.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 在这里实现与按钮无关的逻辑,例如当单击对话框时关闭菜单

            selectPicPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    // The camera writes to a file on external storage, so capture is offered only
                    // when that storage is mounted.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        try {
                            // Same fixed file each time, so a new capture overwrites the last one;
                            // createImageUri returns null if building it fails.
                            imageUri = createImageUri();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // Request 1: the full picture is written to imageUri rather than
                            // returned in the result intent.
                            startActivityForResult(intent, 1);

                        } catch (Exception e) {
                            UtilsToast.showShortToast("没有找到存储目录");
                        }

                    } else {
                        UtilsToast.showShortToast("没有储存卡");
                    }


                    break;
                case R.id.pickPhotoBtn:
                    // Request 0: the chosen image's uri comes back as the result intent's data.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, 0);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Request code of the crop in progress: 2 after a camera capture, 3 after a gallery pick; set
     * in cropImage.
     */
    private int cropRequestCode;

    public Fragment_NumberManager() {
    }

    public static Fragment_NumberManager newInstance() {
        return new Fragment_NumberManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_user_numbermanager, container, false);
        }
        // Binding runs on every call, including when the cached view is reused, so the fields
        // point at the current view tree.
        ButterKnife.bind(this, view);
        initActionBar();

        // Fills avatar, name and phone state now; onNavigate refreshes again when notified with
        // code 10 or 11.
        refreshUserInfo();

        return view;
    }


    @Override
    protected void loadData(boolean fromCache) {

    }

    @Override
    public void onNavigate(int which, Bundle bundle) {
        // 10 and 11 re-read the user info (logged as phone unbind and bind). 1002 behaves like the
        // back button: with an empty back stack the host activity is finished, otherwise this
        // fragment is popped.
        if (which == 10) {
            Logout.log("解绑手机 更新界面");
            refreshUserInfo();
        } else if (which == 11) {
            Logout.log("绑定手机 更新界面");
            refreshUserInfo();
        } else if (which == 1002) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                getActivity().finish();
            } else {
                UtilsFragment.getInstance().popBackFragment(getActivity());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @OnClick({R.id.rl_user_numbermanager1, R.id.rl_user_numbermanager2
            , R.id.account_manage_info_rl, R.id.rl_user_numbermanager3,
            R.id.rl_user_numbermanager5, R.id.accout_manage_small_rl,
            R.id.accout_manage_third_rl
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Not in the @OnClick list; this case is reached because initActionBar registers this
            // fragment as the action bar's left-view listener.
            case R.id.actionbar_left_view_click:
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
            // 修改头像
            case R.id.rl_user_numbermanager1:
                // A new popup is built on each tap, wired to popupClickListener, and anchored to
                // mainLayout.
                selectPicPopupWindow = new SelectPicPopupWindow(getActivity(), popupClickListener);
                // 显示窗口
                selectPicPopupWindow.showAtLocation((View) this.view.findViewById(R.id.mainLayout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.rl_user_numbermanager2:
                UtilsFragment.getInstance().addFragment(getActivity(), new Fragment_Modify_Username(), true);
                break;
            case R.id.account_manage_info_rl:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_UserInfo.newInstance(), true);

                break;
            case R.id.rl_user_numbermanager3:
                // A null or empty mobile opens the bind screen; any stored number opens the unbind
                // screen.
                if (TextUtils.isEmpty(App.getUserInfo().getMobile())) {
                    openMobileBind();
                } else {
                    openMobileUnbind();
                }
                break;

            case R.id.rl_user_numbermanager5:
                App.startSignActivity(getActivity(), 3);
                break;
            case R.id.accout_manage_small_rl:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Account_Small.newInstance(), true);
                break;
            case R.id.accout_manage_third_rl:
                startActivity(new Intent(getActivity(), ThirdBindActivity.class));
                break;
                default:
                break;

        }
    }

    //打开解绑手机界面
    private void openMobileUnbind() {
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Mobile_Unbind.newInstance(), true);
    }

    //打开绑定手机界面
    private void openMobileBind() {
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Mobile_Bind.newInstance(), true);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logout.log("number123", "requestCode:" + requestCode);
        Logout.log("number123", "resultCode:" + resultCode);
        Logout.log("number123", "Intent:" + data);
        // 0 is a gallery pick, 1 a camera capture, 2 the crop of a capture and 3 the crop of a
        // pick, as set by popupClickListener and cropImage.
        switch (requestCode) {
            case 0:
                // A cancelled pick gives null data and stops here. Otherwise the picked uri
                // replaces imageUri and the crop starts as type 0, which later returns request 3.
                if (data != null) {
                    try {
                        imageUri = data.getData();
                        cropImage(imageUri, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 1:
                // Only resultCode is checked because the picture was written to imageUri; the
                // result intent itself may be null.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try {
                    // If imageUri is null here, it is rebuilt from the same fixed path the capture
                    // wrote to.
                    if (imageUri == null) {
                        imageUri = createImageUri();
                    }
                    if (imageUri != null) {
                        cropImage(imageUri, 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                // Both crop cases require imageUri because saveAvatar falls back to loading it
                // when the "data" extra holds no bitmap.
                if (imageUri != null && data != null) {
                    final Bitmap bundle = data.getParcelableExtra("data");
                    saveAvatar(bundle);
                }

                break;
            case 3:
                if (imageUri != null && data != null) {
                    Bitmap bundle = data.getParcelableExtra("data");
                    saveAvatar(bundle);
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a file uri for takePhoto_af/head_af under external storage, creating the directory
     * first. Any exception is swallowed and null is returned, so callers must check the result.
     */
    private Uri createImageUri() {
        Uri imageUri = null;

        try {
            File outDir = new File(Environment.getExternalStorageDirectory()
                    + "/takePhoto_af");
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            File outFile = new File(outDir, "head_af");
            imageUri = Uri.fromFile(outFile);
        } catch (Exception e) {
            // pass
        }
        return imageUri;
    }


    /**
     * Prefers the cropped bitmap and, if it is null, decodes imageUri through loadBitmap. If both
     * are null it returns with no message; otherwise the bitmap is saved under the name
     * user_photo, its path kept in picturePath, and the upload started.
     */
    private void saveAvatar(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = Fragment_NumberManager.loadBitmap(imageUri, getActivity());
        }
        if (bitmap == null) {
            return;
        }


        picturePath = UtilsImage.saveBitmap(bitmap, "user_photo");
        Logout.log(getLogTag(), "保存图片完成");
        uploadAvatar();
    }


    /**
     * Decodes the image behind the uri through MediaStore; any failure is printed and yields null.
     */
    public static Bitmap loadBitmap(Uri imageFilePath, Context context) {
        Bitmap image = null;
        try {
            image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageFilePath);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return image;
    }


    private void uploadAvatar() {
        // Uploads only when a path is set and the file exists; otherwise it returns with no dialog
        // or message.
        if (!TextUtils.isEmpty(picturePath)) {
            File file = new File(picturePath);
            if (file.exists()) {

                Logout.log(getLogTag(), "上传的图像path：" + picturePath);
                progressDialog = ProgressDialog.show(getActivity(), null, "正在上传图片，请稍候...");
                // Each map entry pairs a url with its form fields; the TreeMap keeps the fields in
                // key order.
                Map<String, TreeMap<String, String>> map = UtilsUrl.buildAvatarRequest();
                final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
                OkHttpClient client = new OkHttpClient();
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                try {

                    // One request per url: its fields are appended to the single builder created
                    // above, then the body is built and posted to that url.
                    for (String url : map.keySet()) {
                        for (String key : map.get(url).keySet()) {
                            builder.addFormDataPart(key, map.get(url).get(key));
                            Logout.log(getLogTag(), key + "---------=" + map.get(url).get(key));

                        }
                        // The image goes in form part File_Resources with file name temphead.jpg
                        // and media type image/png.
                        builder.addFormDataPart("File_Resources", "temphead.jpg",
                                RequestBody.create(MEDIA_TYPE_PNG, file));
                        RequestBody requestBody = builder.build();
                        final Request request = new Request.Builder().url(url).post(requestBody).build();

                        Call call = client.newCall(request);
                        // enqueue runs the call off the main thread and both callbacks arrive on
                        // an OkHttp worker thread, hence the runOnUiThread hops for toasts and
                        // views.
                        call.enqueue(new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                // isGone() guards against the fragment having left while the
                                // upload ran; in that case nothing is shown.
                                if (!isGone()) {
                                    progressDialog.dismiss();
                                    Logout.log(getLogTag(), "头像上传失败" + request.url().toString());
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UtilsToast.showShortToast("上传失败~！");
                                        }
                                    });
                                }

                            }


                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                if (!isGone()) {
                                    progressDialog.dismiss();
                                    // A response body can be read only once, so it is kept in data
                                    // for both the log line and the JSON parse.
                                    String data = response.body().string();
                                    Logout.log(getLogTag(), "头像上传成功" + data);
                                    UcenterBean ucenterBean = UtilsJson.fromJson(data, UcenterBean.class);

                                    // Only status 1 with a data object counts as success; any
                                    // other reply closes the dialog with no message.
                                    if (ucenterBean != null && 1 == ucenterBean.getStatus()) {
                                        if (ucenterBean.getData() != null) {
                                            // The new avatar url is written into the shared user
                                            // info and stored back through App.setUserInfo before
                                            // the UI thread updates the views.
                                            App.getUserInfo().setAvatar(ucenterBean.getData().getAvatar());
                                            App.setUserInfo(App.getUserInfo());
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FileManager.deleteFile(picturePath);
                                                    UtilsToast.showShortToast("上传成功~！");

                                                    ImageLoaderHelper.getInstance().displayImage(ivUser, App.getUserInfo().getAvatar());
                                                    // Fragment_Home is notified with code 8 once the new
                                                    // avatar is stored and shown.
                                                    UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 8, null);
                                                }
                                            });

                                        }
                                    }

                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void cropImage(Uri uri, int crossType) {

        Logout.log(getLogTag(), "剪裁的时候:" + uri);
        // System crop action with a 1:1 aspect and 300x300 output. Because return-data is true,
        // the cropped bitmap comes back in the result's "data" extra, which onActivityResult
        // reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        // crossType 1 (capture) maps to request 2 and crossType 0 (pick) to 3; any other value
        // reuses the previous cropRequestCode.
        if (crossType == 1) {
            cropRequestCode = 2;
        } else if (crossType == 0) {
            cropRequestCode = 3;
        }
        startActivityForResult(intent, cropRequestCode);

    }

    @OnClick(R.id.userinfo_bt)
    public void onClick() {
        // Asks for confirmation; only onConfirm calls logout, and onKey returns false so key
        // events are not consumed.
        final HcbDialog hcbDialog = new HcbDialog(getActivity(), getResources().getString(R.string.Mine_numbermanager11), getResources().getString(R.string.sure_exit), 0, getResources().getString(R.string.cancel), getResources().getString(R.string.determine));

        hcbDialog.show();
        hcbDialog.setOnDialogClick(new HcbDialog.OnDialogClick() {
            @Override
            public boolean onKey(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onConfirm() {
                logout();
            }

            @Override
            public void onCancel() {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Completes a logout whose server reply arrived while the fragment was stopped.
        finishLogout();
    }

    private void finishLogout() {
        // Acts only while the inherited stopped flag is false, and in that case it always clears
        // logoutPending. The uid is read for the push alias unbind before App.setUserInfo(null),
        // which must come after it. Fragment_Home gets code 15 with follow "0" before the reset
        // and code 4 after it, then this fragment is popped.
        if (!stopped) {
            if (logoutPending) {
                PushManager.getInstance().unBindAlias(getActivity(), App.getUserInfo().getUid(), true);

                Bundle bundle = new Bundle();
                bundle.putString("follow", "0");
                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 15, bundle);
                App.setUserInfo(null);

                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 4, null);
                UtilsFragment.getInstance().popBackFragment(getActivity());
            }

            logoutPending = false;
        }
    }

    /**
     * Stored user data is cleared before the request is sent, so it is gone even if the call
     * fails. A response only sets logoutPending and calls finishLogout.
     */
    private void logout() {
        UtilsShared.clearUserInfo(getActivity());
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildLogoutRequest();
        for (String url : map.keySet()) {
            // The call is kept in the inherited request field, and the callback is constructed
            // with this fragment.
            request = HttpManager.postString(url, map.get(url), new SimpleRequestCallback<String>(true, this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    // Skips the logout completion if the fragment has already gone.
                    if (isGone()) {
                        return;
                    }
                    logoutPending = true;
                    finishLogout();
                }
            });
        }
    }

    /**
     * Registering this fragment as the left-view listener routes back taps to onClick's
     * actionbar_left_view_click case.
     */
    private void initActionBar() {
        actionbar.addLeftTextView(R.string.number_manager, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
    }

    private void refreshUserInfo() {
        // Guarded because the avatar view may not be bound yet when refresh runs.
        if (ivUser != null) {
            ImageLoaderHelper.getInstance().displayImage(ivUser, App.getUserInfo().getAvatar());
        }

        Logout.log("Fragment_NumberManager0:" + App.getUserInfo().getMobile());
        tvUserNumbermanager.setText(App.getUserInfo().getUsername());
        // A stored number is shown masked by UtilsApp in grey; otherwise an underlined "not bound"
        // label is shown in the accent colour.
        if (!TextUtils.isEmpty(App.getUserInfo().getMobile())) {
            String mobile = UtilsApp.getMaskedMobile();
            tv1UserNumbermanager.setText(mobile);
            tv1UserNumbermanager.setTextColor(App.getAppResources().getColor(R.color.c_999999));
            Logout.log("Fragment_NumberManager1:" + App.getUserInfo().getMobile());
        } else {
            tv1UserNumbermanager.setText(Html.fromHtml("<u>未绑定</u>"));
            tv1UserNumbermanager.setTextColor(App.getAppResources().getColor(R.color.c_f65579));
            Logout.log("Fragment_NumberManager2:" + App.getUserInfo().getMobile());
        }
        // username_edit "0" hides the row's arrow and makes the rename row unclickable.
        if (App.getUserInfo().getUsername_edit() != null && App.getUserInfo().getUsername_edit().equals("0")) {
            ivUserNumbermanager.setVisibility(View.GONE);
            rlUserNumbermanager2.setClickable(false);
        }

    }
}
