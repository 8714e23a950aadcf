/*
 * Shows a loading dialog whose image starts spinning without end as soon as onCreate builds its
 * views.
 */
package com.game.alarm.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.game.alarm.R;

public class AuthLoadingDialog extends Dialog {

    ImageView loadingImage;

    ObjectAnimator rotateAnimator;

    public AuthLoadingDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auth_loading);
        initViews();
    }

    private void initViews() {
        // An outside tap does not close it. Cancelable is left at the Dialog default, so the back
        // key still can.
        setCanceledOnTouchOutside(false);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        startRotation(loadingImage);
    }


    private void startRotation(View view){
        // Ten full turns (3600 degrees) over 20 seconds is one turn every 2 seconds. Each repeat
        // restarts at 0, which lines up seamlessly because 3600 is a whole number of turns.
        rotateAnimator = ObjectAnimator.ofFloat(view,"rotation", 0f, 3600f);
        rotateAnimator.setDuration(20 * 1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

}
