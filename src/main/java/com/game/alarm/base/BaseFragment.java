/*
 * Base class for the app's fragments. It tracks lifecycle flags so that subclasses receive
 * loadData with a visibility flag. It cancels the pending network request once the view is
 * destroyed, and it reports page start and end to the analytics agent. onActivityCreated,
 * onViewCreated and setUserVisibleHint each call tryLoadData, so loadData can run several times
 * for one fragment and must tolerate repeated calls. It also routes a slide entry's numeric type
 * code to a new fragment added through UtilsFragment or to an activity. handleSlide and
 * handleSlideParams share codes 1 to 11, and handleSlide also handles codes 18 to 26.
 */
package com.game.alarm.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.app.App;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Activity;
import com.game.alarm.fragment.Fragment_FirstPay;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Game_Gift;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.fragment.Fragment_Home;
import com.game.alarm.fragment.Fragment_Hot_Gift;
import com.game.alarm.fragment.Fragment_My_Game;
import com.game.alarm.fragment.Fragment_Sort_New;
import com.game.alarm.fragment.Fragment_Task_Center;
import com.game.alarm.http.HttpManager;
import com.game.alarm.listener.OnNavigationLitener;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,OnNavigationLitener {

    /**
     * True only while the fragment is both visible and usable. setUserVisibleHint sets it only
     * when the hint is true, the activity is created and the view is not destroyed.
     * onActivityCreated copies the current hint into it.
     */
    protected boolean userVisible;// 记录用户是否可见
    /**
     * Set once in onActivityCreated and never reset here, so after the first creation it stays
     * true.
     */
    protected boolean created;// 标记fragment是否已经onActivityCreated
    /**
     * Set before the view is torn down and cleared again in onActivityCreated, so a recreated view
     * can become visible again.
     */
    protected boolean viewDestroyed;//Fragment的View是否已销毁
    /**
     * True between onStop and the next onResume; this class never reads it.
     */
    protected boolean stopped;// 是否已onStop

    /**
     * Assigned by subclasses; only its tag is used, to cancel requests in onDestroyView.
     */
    protected Request request;//网络请求


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logout.log(getLogTag(), "onActivityCreated:");
        // created must be set before tryLoadData runs, or a hint that arrived earlier could never
        // turn into a load.
        created = true;
        userVisible = getUserVisibleHint();
        Logout.log(getLogTag(), "可以加载数据了");
        viewDestroyed = false;
        // Runs after the flags are settled, so loadData sees the corrected visibility.
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logout.log(getLogTag(),"setUserVisibleHint:"+isVisibleToUser);
        if (isVisibleToUser) {
            Logout.log(getLogTag(), "用户可见");
        }
        super.setUserVisibleHint(isVisibleToUser);
        // A hint can arrive before onActivityCreated. For example, true arriving first gives
        // created=false, so userVisible=false and loadData(false) runs; the later
        // onActivityCreated then reads the hint and calls loadData(true).
        userVisible = isVisibleToUser && created && !viewDestroyed;
        tryLoadData();
    }

    /**
     * Always calls loadData, whether userVisible is true or false; the subclass decides what to do
     * in each case.
     */
    protected void tryLoadData() {
        if (userVisible) {
            Logout.log(getLogTag(), "可以加载数据了");
        }
        loadData(userVisible);
    }

    /**
     * 子类实现该方法，用来加载数据，isVisibleToUser表示用户界面是否可见
     *
     * @param isVisibleToUser
     */
    protected abstract void loadData(boolean isVisibleToUser);
    @Override
    public void onDestroy() {
        Logout.log(getLogTag(), "onDestroy");
        super.onDestroy();
    }

    /**
     * Cancels every request in HttpManager.requestQueue that carries the same tag, not only this
     * one. It does nothing when no request was set, and the field is not cleared afterwards.
     */
    protected void cancelRequest() {
        if (request != null){
            Logout.log(getLogTag(), "取消网络请求");
            HttpManager.requestQueue.cancelAll(request.getTag());
        }
    }

    protected String getLogTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logout.log(getLogTag(), "onHiddenChanged:"+hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logout.log(getLogTag(), "onCreate:");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logout.log(getLogTag(), "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logout.log(getLogTag(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so on the first creation userVisible is
        // still false here and loadData(false) is called.
        tryLoadData();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logout.log(getLogTag(), "onViewStateRestored:");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        Logout.log(getLogTag(), "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logout.log(getLogTag(), "onResume");
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name, so each resume/pause
        // span counts as one page visit.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        stopped = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logout.log(getLogTag(), "onSaveInstanceState");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        Logout.log(getLogTag(), "onPause");
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        Logout.log(getLogTag(), "onStop");
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroyView() {
        Logout.log(getLogTag(), "onDestroyView");
        // Set before super so that any later setUserVisibleHint computes userVisible as false for
        // a view that no longer exists.
        viewDestroyed = true;
        super.onDestroyView();
        // The pending request is cancelled only after the view is gone.
        cancelRequest();
    }

    @Override
    public void onDetach() {
        Logout.log(getLogTag(), "onDetach");
        super.onDetach();
    }

    protected BaseFragment getSelf(){
        return this;
    }

    /**
     * Returns true when the fragment is no longer attached to an activity or its view has been
     * destroyed. It logs only when the fragment is still present.
     */
    public boolean isGone(){
        if (getSelf()==null||getActivity()==null||viewDestroyed){
            return true;
        }	else{
            Logout.log(getLogTag(), "fragment存在");
            return false;
        }
    }

    /**
     * Builds a detail bean from a download bean by copying name, cover, file size, version and
     * firstpay. Publish time and grade are fixed to "0".
     */
    public GameDetailBean.DataBean convertAppBean(AppBeasBean infoBean){
        GameDetailBean.DataBean dataBean = new GameDetailBean.DataBean();
        dataBean.setName(infoBean.getName());
        dataBean.setCover(infoBean.getCover());
        dataBean.setFilesize(infoBean.getFilesize());
        dataBean.setVersion(infoBean.getVersion());
        dataBean.setPublish_time("0");
        dataBean.setGrade("0");
        dataBean.setFirstpay(infoBean.getFirstpay());
        return dataBean;
    }

    /**
     * The slide's type string is parsed to an int. A null or non-numeric type throws, leaves type
     * at 0, and matches no case, so nothing opens.
     */
    public void handleSlide(FragmentActivity activity, IndexBean.IndexInfo.SlidesBean slidesBean){
        int type = 0;
        try{
            type = Integer.parseInt(slidesBean.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        switch (type){
            case 1:
                // Type 1 opens the slide URL in a web fragment with an empty title.
                Fragment fragment1 = FragmentWeb.newInstance(slidesBean.getUrl() , "");
                UtilsFragment.getInstance().addFragment(activity, fragment1,true);
                break;
            case 2:
                // Type 2 passes the game id and a minimal bean built from the slide title, so the
                // detail page has a name to show.
                Bundle bundle = new Bundle();
                bundle.putString("game_id", slidesBean.getData());
                bundle.putSerializable("infoBean", slideToBean(slidesBean));
                Fragment fragment2 = Fragment_Game_Detail.newInstance();
                UtilsFragment.getInstance().addFragment(activity,fragment2,true,bundle);
                break;
            case 3:
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", slidesBean.getData());
                // Type 3 with empty data opens the hot gift list. Otherwise it opens that game's
                // gift list, with the data passed as "id".
                if(TextUtils.isEmpty(slidesBean.getData())){
                    UtilsFragment.getInstance().addFragment(activity, Fragment_Hot_Gift.newInstance(),true);
                }else{
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(),true, bundle1);
                }
                break;
            case 4:
                Bundle bundle1_2 = new Bundle();
                bundle1_2.putString("id", slidesBean.getData());
                Fragment fragment3 = Fragment_Gift_Detail.newInstance();
                UtilsFragment.getInstance().addFragment(activity, fragment3,true,bundle1_2);
                break;
            case 5:
                // Types 5, 18, 20 and 25 require this fragment to be a child of Fragment_Home. Any
                // other parent throws ClassCastException, and no parent throws
                // NullPointerException.
                Fragment_Home fmHome = (Fragment_Home)getParentFragment();
                fmHome.showGameTab();
                break;
            case 6:
                // Type 6 opens a web fragment that also gets the slide's data and title.
                Fragment fragment6= FragmentWeb.newInstanceWithIcon(slidesBean.getUrl(), "",
                        slidesBean.getData(), slidesBean.getTitle(),null);
                UtilsFragment.getInstance().addFragment(activity, fragment6,true);
                break;
            case 7:
                FragmentWeb webFragment7 = FragmentWeb.newInstance(slidesBean.getUrl(),
                        getString(R.string.index_hot_activity));
                UtilsFragment.getInstance().addFragment(activity, webFragment7, true);
                break;
            case 8:
                // Types 8, 9, 22, 23, 24 and 26 act only when App.checkSignedIn passes. Its second
                // argument is true here.
                if (App.checkSignedIn(activity,true)){
                    Fragment fragment8 = Fragment_Task_Center.newInstance();
                    UtilsFragment.getInstance().addFragment(activity, fragment8,true);
                }
                break;
            case 9:
                if(App.checkSignedIn(activity, true)) {
                    Intent shareIntent = new Intent(activity, ShareActivity.class);
                    startActivity(shareIntent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case 10:
                Fragment fragment10 = Fragment_FirstPay.newInstance();
                UtilsFragment.getInstance().addFragment(activity, fragment10,true);
                break;
            case 11:
                Fragment fragment11 = FragmentWeb.newInstance(slidesBean.getUrl(),"");
                UtilsFragment.getInstance().addFragment(activity, fragment11, true);
                break;
            case 18:
                Fragment_Home fmHome18 = (Fragment_Home)getParentFragment();
                fmHome18.showGameTabRefresh();
                break;
            case 19:
                Fragment_Sort_New fragment_sort_new = Fragment_Sort_New.newInstance();
                UtilsFragment.getInstance().addFragment(getActivity(), fragment_sort_new, true);
                break;
            case 20:
                Fragment_Home fragment_home20 = (Fragment_Home)getParentFragment();
                fragment_home20.showGameTabAlt();
                break;
            case 21:
                Fragment_Activity fragment_activity = Fragment_Activity.newInstance();
                UtilsFragment.getInstance().addFragment(getActivity(), fragment_activity, true);
                break;
            case 22:
                if (App.checkSignedIn(getActivity(), true)) {
                    Bundle bundle22 = new Bundle();
                    // Puts an explicit null under "myGames".
                    bundle22.putSerializable("myGames", null);
                   UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Game.newInstance(), true, bundle22);
                }
                break;
            case 23:
                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance("https://gm.gamesite.example", ""), true, null);
                }
                break;
            case 24:
                if (App.checkSignedIn(getActivity(), true)) {
                    Intent intentCharge = new Intent(getActivity(), ChargeActivity.class);
                    // Started from the activity with request code 300, so the result goes to the
                    // activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intentCharge,300);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case 25:
                Fragment_Home fmHome25 = (Fragment_Home)getParentFragment();
                fmHome25.showGiftTab();
                break;
            case 26:
                if (App.checkSignedIn(getActivity(), true)) {
                    // The sign URL gets token and uidcode query parameters, for example base +
                    // "?token=T&uidcode=U". Nothing opens when the URL is empty.
                    String cmmbUrl = UtilsUrl.getSignUrl();
                    if (!TextUtils.isEmpty(cmmbUrl)){
                        cmmbUrl += "?token=" + App.getUserInfo().getToken()+ "&uidcode=" + App.getUserInfo().getUidcode();
                        UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(cmmbUrl, ""), true);
                    }
                }
                break;
        }
    }

    /**
     * Same routing as handleSlide for codes 1 to 11, but it takes the raw fields instead of a
     * slide bean. An unparsable type becomes 0 and does nothing.
     */
    public void handleSlideParams(FragmentActivity activity, String type,String url,String data,String title){
        int mType = 0;
        try{
            mType = Integer.parseInt(type);
        }catch (Exception e){
            e.printStackTrace();
        }
        switch (mType){
            case 1:
                Fragment fragment1 = FragmentWeb.newInstance(url , "");
                UtilsFragment.getInstance().addFragment(activity, fragment1,true);
                break;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("game_id", data);
                // The bean's name comes from the title argument rather than a slide.
                bundle2.putSerializable("infoBean",nameToBean(title));
                Fragment fragment2 = Fragment_Game_Detail.newInstance();
                UtilsFragment.getInstance().addFragment(activity,fragment2,true,bundle2);
                break;
            case 3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("id", data);
                if(TextUtils.isEmpty(data)){
                    UtilsFragment.getInstance().addFragment(activity, Fragment_Hot_Gift.newInstance(),true);
                }else{
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(),true, bundle3);
                }
                break;
            case 4:
                Bundle bundle1_2 = new Bundle();
                bundle1_2.putString("id", data);
                Fragment fragment3 = Fragment_Gift_Detail.newInstance();
                UtilsFragment.getInstance().addFragment(activity, fragment3,true,bundle1_2);
                break;
            case 5:
                Fragment_Home fmHome = (Fragment_Home)getParentFragment();
                fmHome.showGameTab();
                break;
            case 6:
                Fragment fragment6= FragmentWeb.newInstanceWithIcon(url, "",
                        data, title,null);
                UtilsFragment.getInstance().addFragment(activity, fragment6,true);
                break;
            case 7:
                Fragment fragment7 = FragmentWeb.newInstance(url,
                        getString(R.string.index_hot_activity));
                UtilsFragment.getInstance().addFragment(activity, fragment7, true);
                break;
            case 8:
                if(App.checkSignedIn(activity, true)){
                    Fragment fragment8 = Fragment_Task_Center.newInstance();
                    UtilsFragment.getInstance().addFragment(activity, fragment8,true);
                }
                break;
            case 9:
                if(App.checkSignedIn(activity, true)) {
                    Intent shareIntent = new Intent(activity, ShareActivity.class);
                    startActivity(shareIntent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case 10:
                Fragment fragment10 = Fragment_FirstPay.newInstance();
                UtilsFragment.getInstance().addFragment(activity, fragment10,true);
                break;
            case 11:
                Fragment fragment11 = FragmentWeb.newInstance(url,"");
                UtilsFragment.getInstance().addFragment(activity, fragment11 , true);
                break;
        }
    }

    /**
     * Minimal detail bean: the slide title as the name, an empty cover, size "0", version "1", and
     * publish time and grade "0".
     */
    private GameDetailBean.DataBean slideToBean(IndexBean.IndexInfo.SlidesBean slidesBean) {
        GameDetailBean.DataBean dataBean = new GameDetailBean.DataBean();
        dataBean.setName(slidesBean.getTitle());
        dataBean.setCover("");
        dataBean.setFilesize("0");
        dataBean.setVersion("1");
        dataBean.setPublish_time("0");
        dataBean.setGrade("0");
        return dataBean;
    }

    /**
     * Same fixed fields as slideToBean, with the name taken from a plain string.
     */
    private GameDetailBean.DataBean nameToBean(String title) {
        GameDetailBean.DataBean dataBean = new GameDetailBean.DataBean();
        dataBean.setName(title);
        dataBean.setCover("");
        dataBean.setFilesize("0");
        dataBean.setVersion("1");
        dataBean.setPublish_time("0");
        dataBean.setGrade("0");
        return dataBean;
    }
}
