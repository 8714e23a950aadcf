/*
 * Shows a list of image strings in an AdsShowView, starting at a chosen index, and backs out of
 * the screen on click. newInstance stores the list and index in the arguments, onCreateView reads
 * them back, and loadData passes them to the view on first load.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.widget.AdsShowView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_dislay_Image extends BaseFragment {

    @BindView(R.id.adsshouview)
    AdsShowView adsshouview;

    private List<String> images;
    private int position;

    public static Fragment_dislay_Image newInstance(List<String> images,int position){
        Fragment_dislay_Image fragment_dislay_image = new Fragment_dislay_Image();
        Bundle args = new Bundle();
        // putStringArrayList takes an ArrayList, so a non-null list is copied into one, while null
        // is stored as null.
        args.putStringArrayList("images", images == null ? null : new ArrayList<String>(images));
        args.putInt("position", position);
        fragment_dislay_image.setArguments(args);
        return fragment_dislay_image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, images stays null and position stays 0.
        if (args != null) {
            images = args.getStringArrayList("images");
            position = args.getInt("position");
        }
        View mViewRoot = inflater.inflate(R.layout.fragment_dislay_image, container, false);
        ButterKnife.bind(this, mViewRoot);
        return mViewRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadData(boolean isFirst) {
        // Only the first load sets up the view; later calls do nothing.
        if(isFirst){
            adsshouview.setImageDefaultBgColor(R.color.c_000000);
            adsshouview.setData(images, true, this);
            adsshouview.stop();
            // Runs after setData so the index applies to the pages that were just set.
            adsshouview.getViewPager().setCurrentItem(position);
        }
    }

    @Override
    public void onNavigate(int event, Bundle data) { }

    @Override
    public void onClick(View v) {
        //点击图片即退出
        this.getActivity().onBackPressed();
    }
}
