/*
 * Lets the user edit an earlier service question and send it again. onCreateView inflates the
 * layout once and reuses it on later calls, then binds the views and sets up the action bar. When
 * the fragment becomes visible, loadData copies the stored question into the edit fields and puts
 * its id on the submit button's tag. onClick validates the trimmed inputs, builds the request
 * through UtilsUrl and posts it; a status of 1 pops back with a success toast, and any other
 * status shows the server's info text. The submit button stays unclickable from the post until a
 * response or error arrives while the fragment is still present.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务 -> 修改问题
 */

public class Fragment_Quesiton_Modify extends BaseFragment {


    /**
     * The annotated view fields are filled when ButterKnife.bind runs in onCreateView and set back
     * to null when the binding is unbound, so they can only be used between those two points.
     */
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_game_name)
    EditText etGameName;
    @BindView(R.id.et_area)
    EditText etArea;
    @BindView(R.id.et_role)
    EditText etRole;
    @BindView(R.id.et_level)
    EditText etLevel;
    @BindView(R.id.et_qq)
    EditText etQq;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.bt_sumbit)
    Button btSumbit;
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    /**
     * Kept across onCreateView calls so the fragment reuses the same view tree, and the text
     * already in it, when its view is created again.
     */
    private View rootView;
    /**
     * The question being edited. loadData only fills the form when this is non-null, and nothing
     * in this class assigns it, so it has to be set from outside before the fragment becomes
     * visible.
     */
    MyQuestionReply.DataBean question;

    public Fragment_Quesiton_Modify() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            Logout.log(getLogTag(), "新的");
            rootView = inflater.inflate(R.layout.fragment_question_modify, container, false);
        } else {
            Logout.log(getLogTag(), "复用的");
        }
        // A reused rootView can still be attached to its old container, and Android refuses to add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        initActionBar();
        return rootView;
    }

    private void initActionBar() {
        actionbar.addLeftTextView(R.string.service_modify_ques, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        // Passing this sends back-button clicks to onClick, where the actionbar_left_view_click
        // case handles them.
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData(boolean visible) {
        // Runs on each visibility change. With visible true and a question set, it overwrites the
        // fields with the stored values, so unsent edits are replaced; the account field is never
        // filled here.
        if (visible && question != null) {
            etGameName.setText(question.getGame());
            etArea.setText(question.getGame_server());
            etRole.setText(question.getGame_role());
            etLevel.setText(question.getGame_grade());
            etQq.setText(question.getQq());
            etContent.setText(question.getContent());
            // The id travels on the button's tag and is read back in onClick; with no tag, an
            // empty id string is sent.
            btSumbit.setTag(question.getId());
        }
    }

    @Override
    public void onNavigate(int what, Bundle bundle) {

    }

    @OnClick(R.id.bt_sumbit)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.bt_sumbit:
                String account = etAccount.getText().toString().trim();
                String gameName = etGameName.getText().toString().trim();
                String gameArea = etArea.getText().toString().trim();
                String gameRole = etRole.getText().toString().trim();
                String gameLevel = etLevel.getText().toString().trim();
                String gameQqContact = etQq.getText().toString().trim();
                String gameContent = etContent.getText().toString().trim();
                boolean isValid = validateInput(account, gameName, gameArea, gameRole, gameContent);
                if (isValid) {
                    cancelRequest();

                    String questionId = "";
                    if (v.getTag() != null) {
                        // The value that loadData put on the tag is read back here as a String.
                        questionId = (String) v.getTag();
                    }
                    // The helper returns a map from request URL to its sorted parameter map, and
                    // the loop posts once for each entry; level and QQ are sent as typed, even
                    // when they are empty.
                    Map<String, TreeMap<String, String>> request = UtilsUrl.getModifyQuestionParams(questionId,gameName, gameArea, gameRole, gameContent, gameLevel, gameQqContact);
                    Set<String> urls = request.keySet();
                    for (String url : urls) {
                        // The button stays unclickable until a callback enables it again, so a
                        // second tap cannot post a duplicate update meanwhile.
                        btSumbit.setClickable(false);
                        HttpManager.postString(url, request.get(url), new SimpleRequestCallback(true,this){

                            @Override
                            public void onResponse(Object o) {
                                // postString hands the reply over as an Object, and it is cast to
                                // the String it carries.
                                handleResponse((String) o);
                            }

                            public void handleResponse(String response) {
                                super.onResponse(response);
                                Logout.log(getLogTag(), response);
                                // isGone is checked before touching btSumbit, so no view work is
                                // done for a fragment that is no longer shown.
                                if (isGone())
                                    return;
                                btSumbit.setClickable(true);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    int status = object.getInt("status");
                                    String info = object.getString("info");
                                    // Status 1 means the update was accepted: the fragment pops
                                    // itself off the back stack and a success toast follows. Any
                                    // other status shows the server's info message and leaves the
                                    // form open for correction.
                                    if (status == 1) {
                                        // 返回修改我的问题
                                        UtilsFragment.getInstance().popBackFragment(getActivity());
                                        UtilsToast.showShortToast(R.string.service_modify_sc);
                                    } else {
                                        UtilsToast.showShortToast(info);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError e) {
                                super.onErrorResponse(e);
                                if (isGone())
                                    return;
                                btSumbit.setClickable(true);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so at most one toast
     * appears per attempt. Only game, area, role and content are examined.
     */
    private boolean validateInput(String account, String gameName, String gameArea, String gameRole, String gameContent) {
        boolean isValid = true;
        if (TextUtils.isEmpty(gameName)) {
            UtilsToast.showShortToast(App.getStringFormatted(R.string.service_cannot_empty, getString(R.string.service_game)));
            isValid = false;
        } else if (TextUtils.isEmpty(gameArea)) {
            UtilsToast.showShortToast(App.getStringFormatted(R.string.service_cannot_empty, getString(R.string.service_area)));
            isValid = false;
        } else if (TextUtils.isEmpty(gameRole)) {
            UtilsToast.showShortToast(App.getStringFormatted(R.string.service_cannot_empty, getString(R.string.service_role)));
            isValid = false;
        } else if (TextUtils.isEmpty(gameContent)) {
            UtilsToast.showShortToast(App.getStringFormatted(R.string.service_cannot_empty, getString(R.string.service_ques_desc)));
            isValid = false;
        } else if (TextUtils.isEmpty(gameContent)) {
            UtilsToast.showShortToast(App.getStringFormatted(R.string.service_cannot_empty, getString(R.string.service_ques_desc)));
            isValid = false;
        } else if (gameContent.getBytes().length < 30) {
            UtilsToast.showShortToast(R.string.service_ques_len_limit);
            isValid = false;
        }
        return isValid;
    }
}
