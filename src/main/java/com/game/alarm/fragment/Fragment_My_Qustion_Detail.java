/*
 * Shows one support question, identified by the id passed to newInstance, and switches the screen
 * and its single button between an answered layout and an unhandled layout. onCreateView inflates
 * the layout once, reuses it and shows a progress state; loadDetail posts the request built from
 * the id and either fills the views, arms a retry on a network error, or shows an empty state on a
 * bad reply. The button opens a Meiqia chat or, for an unhandled question, opens
 * Fragment_Quesiton_Modify with the loaded question. questionData and the button tag carry state
 * from loading to clicking, and showing the fragment again reloads it.
 */
package com.game.alarm.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.MyQuestionReply;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_My_Qustion_Detail extends BaseFragment {

    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_service_name)
    TextView tvServiceName;
    @BindView(R.id.tv_handle_date)
    TextView tvHandleDate;
    @BindView(R.id.bt_contact)
    Button btContact;
    @BindView(R.id.tv_handle_prompt)
    TextView tvHandlePrompt;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.ll_server_name)
    LinearLayout llServerName;
    /**
     * Cached root view, kept across view recreations so the layout is inflated only once per
     * fragment instance.
     */
    private View rootView;
    /**
     * Set only by a successful reply and stays null before that; it is handed to the modify
     * fragment when the edit button is used.
     */
    MyQuestionReply.DataBean questionData;

    /**
     * The fragment must be created here, because loadDetail reads the question id from the "id"
     * argument stored in the bundle.
     */
    public static Fragment_My_Qustion_Detail newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        Fragment_My_Qustion_Detail detailFragment = new Fragment_My_Qustion_Detail();
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            // Inflated without a parent; onCreateView's container attaches it, and this branch is
            // skipped on later calls.
            rootView = inflater.inflate(R.layout.fragment_my_question_detail, null);
        }
        // A reused view can still be attached to the old container, and Android throws if a view
        // that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        // Binding on every call points the fields at rootView's children again after each view
        // recreation.
        ButterKnife.bind(this, rootView);
        // The progress state stays until handleReply reveals the content or shows the empty state.
        fvFrame.setProgressShown(true);
        initView();
        return rootView;
    }


    private void initView() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(getString(R.string.service_ques_detail), R.drawable.ico_back);
        // The back item reports clicks to this fragment, so they arrive in onClick as
        // actionbar_left_view_click.
        actionbar.setLeftViewListener(this);
        btContact.setOnClickListener(this);
    }

    @Override
    @OnClick(R.id.bt_contact)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.bt_contact:
                // The tag holds the question status and is only set while the question is unhandled
                if (view.getTag() == null) {
                    contactService();
                } else {
                    // The tag is the parsed status from the unhandled branch of handleReply, so
                    // only status 0 opens the editor; for example status 2 stores tag 2, and the
                    // click does nothing.
                    if (((Integer) view.getTag()) == 0) {
                        Fragment_Quesiton_Modify modify = new Fragment_Quesiton_Modify();
                        // The editor gets the already loaded question through its field instead of
                        // fetching it again.
                        modify.question = questionData;
                        UtilsFragment.getInstance().addFragment(getActivity(), modify, true);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Without storage permission it only requests it with request code 1 and returns, so the user
     * has to tap again once it is granted.
     */
    private void contactService() {
        String uid = "";
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            // uid stays empty when the user is not signed in, and the chat is then opened without
            // a customized id.
            if (App.checkSignedIn(getActivity(), false)) {
                uid = App.getUserInfo().getUid();
            }
            MQIntentBuilder builder = new MQIntentBuilder(getActivity());
            if (!TextUtils.isEmpty(uid)) {
                builder.setCustomizedId(uid);
            }
            Intent intent = builder.build();
            startActivity(intent);
        }
    }

    private void loadDetail() {
        // The helper returns a map from request URL to sorted parameters, and each entry is posted
        // with the same callback.
        Map<String, TreeMap<String, String>> stringTreeMap = UtilsUrl.buildQuestionContentRequest(getArguments().getString("id"));
        for (String url : stringTreeMap.keySet()) {
            cancelRequest();
            HttpManager.postGson(url, stringTreeMap.get(url), MyQuestionReply.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleReply((MyQuestionReply) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Views are touched only while isGone() is false, so a reply that arrives
                    // after the fragment is gone changes nothing.
                    if (!isGone()) {
                        // The retry shows progress again before reloading, which mirrors what
                        // onCreateView does on the first load.
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadDetail();
                            }
                        });
                    }
                }

                // Not an override; onResponse casts the response to MyQuestionReply and forwards
                // it here.
                public void handleReply(MyQuestionReply reply) {
                    super.onResponse(reply);
                    Logout.log(getLogTag(), reply);
                    if (!isGone()) {
                        // A reply status of 1 means success; a null reply or any other status
                        // shows the empty state, and tapping it reloads.
                        if (reply != null && reply.getStatus() == 1) {
                            questionData = reply.getData();
                            // The question status arrives as a string; 1 means solved and every
                            // other value falls to the unhandled layout.
                            int status = Integer.valueOf(questionData.getStatus());
                            if (status == 1) {
                                tvContent.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                                // An update time of "0" means the question was never updated, so
                                // the creation time is shown instead.
                                String update_time = Long.valueOf(questionData.getUpdate_time()) == 0 ? questionData.getCreate_time() : questionData.getUpdate_time();
                                tvDate.setText(UtilsDate.formatDateTimeMinute(update_time));
                                tvStatus.setText(getString(R.string.service_already_solve));
                                tvStatus.setTextColor(getResources().getColor(R.color.c_999999));
                                tvTitle.setText(questionData.getContent());
                                // Only the solved branch reads the reply object and shows its
                                // text, admin name and date.
                                tvContent.setText(questionData.getReply().getContent());
                                tvServiceName.setText(questionData.getReply().getAdmin_name());
                                tvHandleDate.setText(UtilsDate.formatDate(questionData.getReply().getCreate_time()));
                                tvHandlePrompt.setText(R.string.service_help);
                                btContact.setBackgroundResource(R.drawable.btn_down_transparent);
                                btContact.setText(R.string.contact_service);
                                btContact.setTextColor(getResources().getColor(R.color.c_fd6f75));
                            } else {
                                tvContent.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                                String update_time = Long.valueOf(questionData.getUpdate_time()) == 0 ? questionData.getCreate_time() : questionData.getUpdate_time();
                                tvDate.setText(UtilsDate.formatDateTimeMinute(update_time));
                                tvStatus.setText(getString(R.string.service_no_handle));
                                tvStatus.setTextColor(getResources().getColor(R.color.c_fd6f75));
                                tvTitle.setText(questionData.getContent());
                                tvHandlePrompt.setText(R.string.service_handling);
                                btContact.setBackgroundResource(R.drawable.corner_red_bg);
                                btContact.setText(R.string.edit_question);
                                btContact.setTextColor(getResources().getColor(R.color.c_ffffff));
                                // Only this branch tags the button, which makes it an edit button;
                                // an untagged button contacts the service.
                                btContact.setTag(status);
                            }
                            // Switches the frame from progress to the filled content.
                            fvFrame.delayShowContainer(true);
                        } else {
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadDetail();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void loadData(boolean refresh) {
        // Only a refresh request triggers a load; a non-refresh call leaves the current content as
        // it is.
        if (refresh) {
            loadDetail();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs every time the fragment becomes visible, not only after an edit, so each return
        // fetches the question again.
        if (!hidden) {
            loadDetail(); // 从修改问题返回时显示修改后的问题
        }
    }

    @Override
    public void onNavigate(int id, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
